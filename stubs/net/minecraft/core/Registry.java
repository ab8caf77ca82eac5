// Stand-in for the host: an ordered id-to-value table.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    /** defaultId names the value returned for unknown ids (air for items and blocks), or null. */
    public Registry(ResourceKey<Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key.location(), value);
        return value;
    }

    /**
     * Adds are accepted at any time here, while the game's registries are frozen after bootstrap
     * and throw on later registration.
     */
    public Holder.Reference<T> add(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        if (holder == null) {
            holder = defaultId == null ? null : byId.get(defaultId);
        }
        return holder == null ? null : holder.value();
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? defaultId : holder.key().location();
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }
}
