/*
 * Implements a purse item whose contents are two numbers stored as data components on its stack: a
 * cent balance and the dirty part of that balance. Static helpers move cents in and out, and every
 * write goes through setBalance and setDirty, which clamp the balance at zero and the dirty part
 * between zero and the balance. Deposits stop at a capacity read from config. Using the item
 * either opens a purse menu or, while sneaking, sweeps carried cash into it; the tooltip and fill
 * bar show the stored values.
 */
package com.obnerel.money.cash;

import com.obnerel.money.Config;
import com.obnerel.money.registry.ModDataComponents;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A wallet: a bag holding a cent count under `PURSE_CENTS` (and the dirty part
 * of it under `PURSE_DIRTY_CENTS`), saving you from carrying a pocketful of bills.
 */
public class PurseItem extends Item {

    public PurseItem(Properties props) {
        super(props);
    }

    public static long balance(ItemStack stack) {
        Long cents = stack.get(ModDataComponents.PURSE_CENTS.get());
        // A stack without the component holds nothing.
        return cents == null ? 0 : cents;
    }

    private static void setBalance(ItemStack stack, long cents) {
        // Clamps at zero only; the capacity limit is enforced by deposit, not here.
        stack.set(ModDataComponents.PURSE_CENTS.get(), Math.max(0, cents));
    }

    public static long dirtyBalance(ItemStack stack) {
        Long cents = stack.get(ModDataComponents.PURSE_DIRTY_CENTS.get());
        // Never reports more dirty cents than the balance, even if the stored value is larger.
        return cents == null ? 0 : Math.min(cents, balance(stack));
    }

    private static void setDirty(ItemStack stack, long cents) {
        // Reads the current balance, so callers must set the balance first. A zero result removes
        // the component instead of storing 0.
        long clamped = Math.max(0, Math.min(cents, balance(stack)));
        if (clamped == 0) stack.remove(ModDataComponents.PURSE_DIRTY_CENTS.get());
        else stack.set(ModDataComponents.PURSE_DIRTY_CENTS.get(), clamped);
    }

    /**
     * How many more cents the purse can take before reaching its capacity.
     * Capacity value is set in configuration.
     */
    public static long headroom(ItemStack stack) {
        // Floors at zero because the balance can exceed capacity, for example after the configured
        // capacity shrinks.
        return Math.max(0, capacity() - balance(stack));
    }

    private static long capacity() {
        // Read on every call, so a config change applies to existing purses.
        return Config.PURSE_CAPACITY_DOLLARS.get() * 100L;
    }

    /**
     * Deposit by cents
     */
    public static long deposit(ItemStack stack, long cents) {
        return deposit(stack, cents, false);
    }

    /**
     * Deposit, tagging how much of it is dirty.
     */
    public static long deposit(ItemStack stack, long cents, boolean dirty) {
        // Returns what was accepted, and the caller keeps the rest: with 1,000 cents of headroom,
        // depositing 5,000 takes 1,000. The dirty total grows only when dirty is true.
        long taken = Math.min(Math.max(0, cents), headroom(stack));
        if (taken > 0) {
            long dirtyBefore = dirtyBalance(stack);
            setBalance(stack, balance(stack) + taken);
            setDirty(stack, dirtyBefore + (dirty ? taken : 0));
        }
        return taken;
    }

    /**
     * Withdraw by cents
     */
    public static long withdraw(ItemStack stack, long cents) {
        long given = Math.min(Math.max(0, cents), balance(stack));
        if (given > 0) {
            // Dirty cents leave first: from a balance of 1,000 with 300 dirty, withdrawing 200
            // leaves 800 with 100 dirty, and withdrawing 500 leaves 500, all clean.
            long dirtyAfter = Math.max(0, dirtyBalance(stack) - given);
            setBalance(stack, balance(stack) - given);
            setDirty(stack, dirtyAfter);
        }
        return given;
    }

    /**
     * Withdraw the dirty portion of the balance.
     */
    public static long withdrawDirty(ItemStack stack, long cents) {
        long dirty = dirtyBalance(stack);
        // Balance and dirty part drop by the same amount, so clean cents are untouched.
        long given = Math.min(Math.max(0, cents), dirty);
        if (given > 0) {
            setBalance(stack, balance(stack) - given);
            setDirty(stack, dirty - given);
        }
        return given;
    }

    // Withdraw only the clean portion of the balance.
    public static long withdrawClean(ItemStack stack, long cents) {
        long dirty = dirtyBalance(stack);
        // Limited to the clean part: from a balance of 1,000 with 300 dirty, a request for 900
        // gives 700 and leaves 300, all dirty. The dirty value is written back unchanged after the
        // balance drops.
        long given = Math.min(Math.max(0, cents), balance(stack) - dirty);
        if (given > 0) {
            setBalance(stack, balance(stack) - given);
            setDirty(stack, dirty);
        }
        return given;
    }

    /**
     * Right-click opens the purse; sneak-right-click dumps carried cash in.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level,
                                                  Player player,
                                                  InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak-use runs the sweep on both sides; the sound plays only from the server, and the
        // method returns pass when nothing moved.
        if (player.isShiftKeyDown()) {
            boolean changed = depositEverything(player, stack);
            if (changed && !level.isClientSide) {
                level.playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP,
                        SoundSource.PLAYERS, 0.6f, 1.4f);
            }
            return changed ? InteractionResultHolder.sidedSuccess(stack, level.isClientSide)
                    : InteractionResultHolder.pass(stack);
        }

        // The menu opens only on the server, and the hand is written into the extra data sent with
        // the opening.
        if (!level.isClientSide) {
            player.openMenu(
                    new SimpleMenuProvider((id, inv, p) -> new PurseMenu(id, inv, hand),
                            stack.getHoverName()),
                    buf -> buf.writeEnum(hand));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Put as much carried cash as the purse will hold.
     */
    public static boolean depositEverything(Player player, ItemStack stack) {
        Inventory inv = player.getInventory();
        boolean any = false;
        // Each slot gives up only whole pieces that fit the room left at that moment: with 2,500
        // cents of room, five 1,000-cent pieces give up two. Each stack keeps its own dirty tag.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack slot = inv.getItem(i);
            if (!CashValues.isCash(slot)) continue;
            int piece = ((CashItem) slot.getItem()).denomination().cents;
            long room = headroom(stack);
            int canTake = (int) Math.min(slot.getCount(), room / piece);
            if (canTake > 0) {
                deposit(stack, (long) canTake * piece, DirtyCash.isDirty(slot));
                slot.shrink(canTake);
                any = true;
            }
        }
        return any;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip,
                                TooltipFlag flag) {
        long cents = balance(stack);
        tooltip.add(Component.translatable("tooltip.money.purse_balance", CashValues.format(cents))
                .withStyle(ChatFormatting.GOLD));
        long dirty = dirtyBalance(stack);
        if (dirty > 0) {
            tooltip.add(Component.translatable("tooltip.money.purse_dirty", CashValues.format(dirty))
                    .withStyle(ChatFormatting.RED));
        }
        // Show how the balance breaks down into bills and coins.
        Map<Denomination, Integer> parts = CashValues.breakdown(cents);
        // An empty purse gives an empty breakdown and lists no pieces; entries follow enum order.
        if (!parts.isEmpty()) {
            for (Map.Entry<Denomination, Integer> e : parts.entrySet()) {
                tooltip.add(Component.literal("  " + e.getValue() + "x ")
                        .append(Component.translatable("item.money." + e.getKey().id))
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        tooltip.add(Component.translatable("tooltip.money.purse_capacity", CashValues.format(capacity()))
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.money.purse_use")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    // Fill bar showing how full the purse is.
    @Override
    public boolean isBarVisible(ItemStack stack) {
        return balance(stack) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 units wide: a non-positive capacity shows nothing, a balance over capacity
        // shows a full bar, and half full gives round(6.5) = 7.
        long cap = capacity();
        if (cap <= 0) return 0;
        return (int) Math.round(13.0 * Math.min(1.0, (double) balance(stack) / cap));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // A fixed colour, independent of the balance.
        return 0x4E9A5C;
    }
}
