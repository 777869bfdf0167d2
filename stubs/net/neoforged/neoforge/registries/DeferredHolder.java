// Stand-in for NeoForge's DeferredHolder: a registry entry that answers get() once its register has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation key) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, key));
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    /**
     * Here only DeferredRegister sets the value; NeoForge's holder instead looks its value up in
     * the registry by key.
     */
    @SuppressWarnings("unchecked")
    void bind(Object value) {
        this.value = (T) value;
    }
}
