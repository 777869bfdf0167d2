// Stand-in for FML's ModList: which mods are loaded (filled by the stand-in loader).
package net.neoforged.fml;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ModList {
    private static ModList instance;

    private final Set<String> loaded;
    private final Map<String, ModContainer> containers;

    public ModList(Set<String> loaded, Map<String, ModContainer> containers) {
        this.loaded = loaded;
        this.containers = containers;
        instance = this;
    }

    // Null until the mods are loaded.
    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }
}
