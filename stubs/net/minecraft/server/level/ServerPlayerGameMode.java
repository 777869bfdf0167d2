// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and the vanilla order of using and breaking.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Changing game mode only sets a field here; Minecraft's version also updates the player's
 * abilities and tells clients.
 */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    protected ServerLevel level;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType gameMode) {
        if (gameMode == gameModeForPlayer) {
            return false;
        }
        gameModeForPlayer = gameMode;
        return true;
    }

    public boolean isCreative() {
        return gameModeForPlayer.isCreative();
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // No item-cooldown check here, unlike Minecraft, which passes while the item is on
        // cooldown; creative mode also does not restore the used stack's count.
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        ItemStack out = result.getObject();
        if (out != stack || out.getCount() != count) {
            player.setItemInHand(hand, out);
        }
        if (out.isEmpty()) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        return result.getResult();
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hitResult) {
        // A spectator always gets PASS here; Minecraft instead opens the menu of a block that
        // provides one.
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        boolean holdsSomething = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && holdsSomething)) {
            ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), level, player, hand, hitResult);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hitResult);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        // The host's items act on blocks only by placing them.
        if (!stack.isEmpty() && stack.getItem() instanceof BlockItem blockItem) {
            int count = stack.getCount();
            InteractionResult placed = blockItem.useOn(new UseOnContext(player, hand, hitResult));
            if (isCreative()) {
                stack.setCount(count);
            }
            return placed;
        }
        return InteractionResult.PASS;
    }

    // Breaking as the player: NeoForge's onDestroyedByPlayer, then destroy; no loot tables in the host.
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        Block block = state.getBlock();
        boolean removed = block.onDestroyedByPlayer(state, level, pos, player, !isCreative(), level.getFluidState(pos));
        if (removed) {
            block.destroy(level, pos, state);
        }
        return removed;
    }
}
