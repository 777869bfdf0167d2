// Stand-in for Minecraft's DimensionDataStorage: SavedData by name, read from and written to <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    // Stand-in constructor: the real one takes a File, a DataFixer and the registries.
    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".dat");
            if (Files.exists(file)) {
                try {
                    CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                    data = factory.deserializer().apply(tag.getCompound("data"), registries);
                } catch (IOException e) {
                    // A failed read throws here; Minecraft logs it and builds fresh data instead.
                    throw new UncheckedIOException("Could not load data " + name, e);
                }
            } else {
                data = factory.constructor().get();
            }
            cache.put(name, data);
        }
        return data;
    }

    // Writes every dirty data, as the real storage does on save.
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag tag = new CompoundTag();
                // No data version is written, unlike Minecraft, and a failed write throws instead
                // of being logged.
                tag.put("data", data.save(new CompoundTag(), registries));
                try {
                    Files.createDirectories(dataFolder);
                    NbtIo.writeCompressed(tag, dataFolder.resolve(name + ".dat"));
                } catch (IOException e) {
                    throw new UncheckedIOException("Could not save data " + name, e);
                }
                data.setDirty(false);
            }
        });
    }
}
