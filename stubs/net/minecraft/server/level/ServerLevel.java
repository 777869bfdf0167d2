// Stand-in for Minecraft's ServerLevel: the overworld; runs time and scheduled block ticks, keeps saved data, saves its blocks.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    private record ScheduledTick(BlockPos pos, Block block, long triggerTick) {
    }

    // Stand-in constructor: a level of this server whose saved data lives in dataFolder.
    public ServerLevel(MinecraftServer server, Path dataFolder) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder, registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Duplicates are kept, so one block can be ticked twice, while the game drops a schedule
        // when that block already has one pending at that position.
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    // One tick: time goes on, then the due block ticks run if their block is still there.
    public void tick() {
        gameTime++;
        // Day time advances on every tick here, while the game stops it when the doDaylightCycle
        // rule is off.
        dayTime++;
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> t.triggerTick() <= gameTime && due.add(t));
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) {
                state.tick(this, t.pos(), random);
            }
        }
    }

    // Every non-air block with its properties and block entity, plus the times.
    public void saveBlocks(Path file) throws IOException {
        // All blocks go to one gzipped file here, while the game stores blocks in chunks inside
        // region files.
        ListTag list = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("pos", pos.asLong());
            entry.putString("block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            CompoundTag properties = new CompoundTag();
            state.getValues().forEach((property, value) -> properties.putString(property.getName(), String.valueOf(value)));
            entry.put("properties", properties);
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) {
                entry.put("block_entity", blockEntity.saveWithoutMetadata(registryAccess()));
            }
            list.add(entry);
        });
        CompoundTag tag = new CompoundTag();
        tag.put("blocks", list);
        // Pending block ticks are not saved, while the game keeps them with each chunk.
        tag.putLong("game_time", gameTime);
        tag.putLong("day_time", dayTime);
        Files.createDirectories(file.getParent());
        NbtIo.writeCompressed(tag, file);
    }

    public void loadBlocks(Path file) throws IOException {
        if (!Files.exists(file)) {
            return;
        }
        CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        gameTime = tag.getLong("game_time");
        dayTime = tag.getLong("day_time");
        ListTag list = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(entry.getString("block")));
            CompoundTag properties = entry.getCompound("properties");
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(block.defaultBlockState().getValues());
            for (Property<?> property : values.keySet()) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    if (String.valueOf(value).equals(properties.getString(property.getName()))) {
                        values.put(property, value);
                    }
                }
            }
            BlockState state = block.getStateDefinition().state(values);
            BlockPos pos = BlockPos.of(entry.getLong("pos"));
            blocks.put(pos, state);
            if (state.hasBlockEntity()) {
                BlockEntity blockEntity = ((net.minecraft.world.level.block.EntityBlock) block).newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.loadWithComponents(entry.getCompound("block_entity"), registryAccess());
                    setBlockEntity(blockEntity);
                }
            }
        }
    }
}
