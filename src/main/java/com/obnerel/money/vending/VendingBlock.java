package com.obnerel.money.vending;

import com.obnerel.money.Config;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The vending machine. Its shop lives in {@link VendingBlockEntity}; the block places it, opens
 * it, guards breaking it and gives a short redstone pulse after each completed trade.
 */
public class VendingBlock extends Block implements EntityBlock {

    /** On for a few ticks after a completed trade. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /** How long a pulse lasts, in ticks. */
    private static final int PULSE_TICKS = 4;

    public VendingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VendingBlockEntity(pos, state);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // While vending is off the machine cannot be placed.
        return Config.VENDING.get() ? defaultBlockState() : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof VendingBlockEntity machine) {
            machine.setOwner(player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // A machine standing while vending is off does not open.
        if (!Config.VENDING.get() || !(level.getBlockEntity(pos) instanceof VendingBlockEntity machine)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            boolean canEdit = machine.canEdit(player);
            // The same test as VendingMenu.clickMenuButton 999: operator and creative.
            boolean canAdmin = player.hasPermissions(Commands.LEVEL_GAMEMASTERS) && player.isCreative();
            // Written in the order VendingMenu.fromNetwork reads it.
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, p) -> new VendingMenu(id, inventory, pos, canEdit, canAdmin, machine),
                    getName()), buf -> {
                        buf.writeBlockPos(pos);
                        buf.writeBoolean(canEdit);
                        buf.writeBoolean(canAdmin);
                    });
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player,
            boolean willHarvest, FluidState fluid) {
        // Only the owner (or whoever canBreak allows) may break it.
        if (level.getBlockEntity(pos) instanceof VendingBlockEntity machine && !machine.canBreak(player)) {
            return false;
        }
        return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A pulse only changes the state, so the stock drops only when the block itself goes.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof VendingBlockEntity machine) {
            Containers.dropContents(level, pos, machine.stock());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** A short redstone pulse, given after a completed trade. */
    public void pulse(Level level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state.setValue(POWERED, true), Block.UPDATE_ALL);
        level.scheduleTick(pos, this, PULSE_TICKS);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.setBlock(pos, state.setValue(POWERED, false), Block.UPDATE_ALL);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(POWERED) ? 15 : 0;
    }
}
