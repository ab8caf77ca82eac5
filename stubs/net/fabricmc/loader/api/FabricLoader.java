// Stand-in for the host: the mod loader; reads fabric.mod.json files from the classpath and makes their entry points.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");
    private final Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft"));
    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Set<String> getNamespaces() {
        return Collections.unmodifiableSet(namespaces);
    }

    /** Reads every fabric.mod.json on the classpath and creates the entry point objects it names. */
    public void load(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    namespaces.add(mod.get("id").getAsString());
                    JsonObject points = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                    for (String key : points.keySet()) {
                        // Only plain class-name strings are read here; Fabric also accepts objects
                        // with an adapter and value, and Class::member references.
                        for (JsonElement name : points.getAsJsonArray(key)) {
                            // Each entry point is created here, while its file is read; Fabric
                            // creates them when getEntrypoints first asks.
                            entrypoints.computeIfAbsent(key, k -> new ArrayList<>()).add(create(name.getAsString()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entry point " + className, e);
        }
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypoints.getOrDefault(key, List.of()).stream().map(type::cast).toList();
    }
}
