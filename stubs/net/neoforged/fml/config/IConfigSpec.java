// Stand-in for FML's IConfigSpec: what ModContainer.registerConfig takes (ModConfigSpec here).
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    // Stand-in: takes the values from the file when it exists.
    void load(Path file);
}
