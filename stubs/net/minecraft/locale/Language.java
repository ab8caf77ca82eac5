// Stand-in for the host: the en_us translation table, read from assets/<namespace>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Only en_us is read, straight from the classpath for every namespace, while the game loads the
 * chosen language through its resource manager.
 */
public final class Language {
    private static Language instance;

    private final Map<String, String> table = new HashMap<>();
    private final int namespaceCount = FabricLoader.getInstance().getNamespaces().size();

    private Language() {
        for (String namespace : FabricLoader.getInstance().getNamespaces()) {
            try {
                Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * The game keeps one Language that its resource reload sets, while this stub rebuilds its
     * table whenever the count of loader namespaces has changed.
     */
    public static synchronized Language getInstance() {
        // Read again once the loader knows more mods than when the table was built.
        if (instance == null || instance.namespaceCount != FabricLoader.getInstance().getNamespaces().size()) {
            instance = new Language();
        }
        return instance;
    }

    /** An unknown key shows itself. */
    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
