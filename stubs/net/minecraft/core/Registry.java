// Stand-in for Minecraft's Registry: values by id and ids by value, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * No frozen state is checked: Minecraft's built-in registries throw on new entries once frozen
     * after startup, while this stub accepts them at any time.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        if (registry.byId.containsKey(name) || registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate key '" + name + "' to registry " + registry.key.location());
        }
        registry.byId.put(name, value);
        registry.byValue.put(value, name);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    // Null when the value is not registered.
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    // Null when nothing is registered under the name.
    public T get(ResourceLocation name) {
        return byId.get(name);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
