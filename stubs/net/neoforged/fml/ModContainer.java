// Stand-in for FML's ModContainer: one loaded mod with its mod bus, configs and extension points.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    // The spec takes its values from config/<modid>-<type>.toml when that file exists.
    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        ModConfig config = new ModConfig(type, configSpec, this);
        configs.add(config);
        configSpec.load(Path.of(config.getFileName()));
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<? extends T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }

    // Stand-in: the configs registered through registerConfig, in order.
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
