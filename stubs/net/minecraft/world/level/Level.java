// Stand-in for Minecraft's Level: blocks, block entities, entities, time and rules of one world, kept in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public abstract class Level implements LevelAccessor {
    private static final FluidState NO_FLUID = new FluidState();
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final GameRules gameRules = new GameRules();
    protected long gameTime;
    protected long dayTime;

    // Stand-in constructor: the real one takes level data, dimension and registries.
    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    /**
     * Gives null even on a server-side level here, where Minecraft's server level returns its
     * server.
     */
    public MinecraftServer getServer() {
        return null;
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * No fluid at any position here, where Minecraft reads the fluid of the block state at pos.
     */
    @Override
    public FluidState getFluidState(BlockPos pos) {
        return NO_FLUID;
    }

    // As the chunk does it: the old state's onRemove (drops a block entity of another block), then
    // onPlace, then the new block's entity is created or the existing one gets the new state.
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
            state.onPlace(this, pos, old, false);
        } else if (!old.is(state.getBlock()) && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (state.hasBlockEntity()) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) {
            old.setRemoved();
        }
    }

    /**
     * Does nothing here, where Minecraft passes the change on to clients or the renderer.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /**
     * Plays nothing here, unlike Minecraft.
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    // Stand-in: every entity added to this level and not removed since.
    public List<Entity> entities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }

    // Real on LevelAccessor; only a server level runs them.
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }
}
