// Stand-in for FML's ModConfig: one registered config spec of a mod, with its type and file.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    // config/<modid>-<type>.toml, relative to the working directory.
    public String getFileName() {
        return Path.of("config", container.getModId() + "-" + type.extension() + ".toml").toString();
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
