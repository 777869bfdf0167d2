package com.obnerel.money.vending;

import com.obnerel.money.Config;
import com.obnerel.money.account.Economy;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The one place that moves money and goods for a vending machine trade.
 */
public final class VendingTrade {

    /** What happened, rich enough for the client to say *why* a click did nothing. */
    public enum Outcome {
        /**
         * Each name, lowercased, is the suffix of a translation key (for example
         * money.vending.result.no_stock), so renaming one also means renaming its language entry.
         */
        OK, OFF, NO_OFFER, OWN_MACHINE, NO_STOCK, NO_ROOM, NO_FUNDS, NO_CASH,
        NO_ITEMS, MACHINE_FULL, OWNER_BROKE, CHANGED
    }

    private VendingTrade() {}

    /** A trade clicked on screen, refused while the offer has changed recently. */
    public static Outcome tradeClicked(VendingBlockEntity machine, Player player, int line, boolean cashOut,
            long now) {
        // The cooldown applies only while vending is enabled; when it is disabled, trade returns
        // OFF anyway.
        if (Config.VENDING.get() && machine.changedRecently(line, now)) {
            return Outcome.CHANGED;
        }
        return trade(machine, player, line, cashOut);
    }

    /** Performs a sale (or buy-offer) for {@code player}; {@code cashOut} routes payment or payout
     *  through physical cash. */
    public static Outcome trade(VendingBlockEntity machine, Player player, int offer, boolean cashOut) {
        if (!Config.VENDING.get()) return Outcome.OFF;
        if (offer < 0 || offer >= VendingBlockEntity.OFFERS) return Outcome.NO_OFFER;
        ItemStack sample = machine.sample(offer);
        long price = machine.price(offer);
        var server = player.getServer();
        if (server == null) return Outcome.OFF;
        // Admin machines have no owner account, so owner stays null for them.
        AccountId owner = machine.admin() ? null : machine.currentAccount(server);
        if (sample.isEmpty() || price <= 0 || (!machine.admin() && owner == null)) return Outcome.NO_OFFER;
        // Owners can't trade with their own machine.
        if (!machine.admin() && (player.getUUID().equals(machine.owner())
                || MoneyAPI.accountOf(player).equals(owner))) return Outcome.OWN_MACHINE;

        Outcome result = machine.buying(offer)
                ? buy(server, machine, owner, player, sample, price, cashOut)
                : sell(server, machine, owner, player, sample, price, cashOut);
        if (result == Outcome.OK) {
            machine.changed();
            // Pulse the block only for a completed trade.
            if (machine.getBlockState().getBlock() instanceof VendingBlock vb && machine.getLevel() != null) {
                vb.pulse(machine.getLevel(), machine.getBlockPos(), machine.getBlockState());
            }
        }
        return result;
    }

    /** Sell-offer: a round flows machine stock -> player and the player pays the owner (minus tax). */
    private static Outcome sell(MinecraftServer server, VendingBlockEntity machine,
            AccountId owner, Player player, ItemStack sample, long price, boolean cashOut) {
        int want = sample.getCount();
        // Admin machines skip the stock check and removal, so their stock is never used up.
        if (!machine.admin() && count(machine.stock(), sample) < want) return Outcome.NO_STOCK;
        // Room is checked before any money moves, so a player is never charged for goods they
        // cannot hold.
        if (room(player.getInventory().items, sample) < want) return Outcome.NO_ROOM;
        if (cashOut) {
            if (MoneyAPI.cleanCashCarried(player) < price) return Outcome.NO_CASH;
            if (!MoneyAPI.payCash(player, price, true)) return Outcome.NO_CASH;
        } else {
            var charged = MoneyAPI.charge(player, price, "money:vending");
            if (!charged.success()) return Outcome.NO_FUNDS;
        }
        // Goods move only after payment has succeeded.
        if (!machine.admin()) remove(machine.stock(), sample, want);
        give(player, sample, want);
        if (!machine.admin()) {
            // The owner receives price minus fee. With a price of 100 and a fee of 5, the owner
            // gets 95 and the state gets 5; if the fee reaches the price, nothing is deposited.
            long fee = Economy.vendingTax(price);
            if (price - fee > 0) MoneyAPI.deposit(server, owner, price - fee, "money:vending");
            Economy.toState(server, fee, "money:tax", owner);
        }
        return Outcome.OK;
    }

    /** Buy-offer: a round flows player's pack -> machine stock and pays the player out of the owner's account. */
    private static Outcome buy(MinecraftServer server, VendingBlockEntity machine,
            AccountId owner, Player player, ItemStack sample, long price, boolean cashOut) {
        // This counts only the main inventory list; armor and offhand are not included.
        int have = count(player.getInventory().items, sample);
        int want = sample.getCount();
        if (have < want) return Outcome.NO_ITEMS;
        if (!machine.admin() && room(machine.stock(), sample) < want) return Outcome.MACHINE_FULL;

        // Drain the owner only after the item and room checks pass.
        if (!machine.admin()) {
            var drawn = MoneyAPI.withdraw(server, owner, price, "money:vending");
            if (!drawn.success()) return Outcome.OWNER_BROKE;
        }

        removeFrom(player.getInventory().items, sample, want);
        if (!machine.admin()) insert(machine.stock(), sample, want);

        // An admin machine pays the full price with no withdrawal and no tax.
        long fee = machine.admin() ? 0 : Economy.vendingTax(price);
        long pay = price - fee;
        if (pay > 0) {
            if (cashOut) {
                // Bills that do not fit are dropped at the player's feet.
                for (ItemStack bill : MoneyAPI.cash(pay)) if (!player.getInventory().add(bill)) player.drop(bill, false);
            } else {
                MoneyAPI.deposit(server, MoneyAPI.accountOf(player), pay, "money:vending");
            }
        }
        if (fee > 0) Economy.toState(server, fee, "money:tax", MoneyAPI.accountOf(player));
        return Outcome.OK;
    }

    /** How many of {@code sample} a container holds. */
    static int count(Container container, ItemStack sample) {
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (ItemStack.isSameItemSameComponents(stack, sample)) total += stack.getCount();
        }
        return total;
    }

    /** How many of {@code sample} a raw inventory list holds. */
    static int count(List<ItemStack> stacks, ItemStack sample) {
        int total = 0;
        for (ItemStack stack : stacks) {
            if (ItemStack.isSameItemSameComponents(stack, sample)) total += stack.getCount();
        }
        return total;
    }

    /** Room for {@code sample} in a container, in items. */
    static int room(Container container, ItemStack sample) {
        // Room is limited by both the item's stack size and the container's per-slot cap.
        int stackCap = Math.min(sample.getMaxStackSize(), container.getMaxStackSize());
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) total += stackCap;
            else if (ItemStack.isSameItemSameComponents(stack, sample)) {
                total += Math.max(0, stackCap - stack.getCount());
            }
        }
        return total;
    }

    /** Room for {@code sample} in a raw inventory list, in items. */
    static int room(List<ItemStack> stacks, ItemStack sample) {
        int cap = sample.getMaxStackSize();
        int total = 0;
        for (ItemStack stack : stacks) {
            if (stack.isEmpty()) total += cap;
            else if (ItemStack.isSameItemSameComponents(stack, sample)) {
                total += Math.max(0, cap - stack.getCount());
            }
        }
        return total;
    }

    private static void remove(Container container, ItemStack sample, int want) {
        int left = want;
        for (int i = 0; i < container.getContainerSize() && left > 0; i++) {
            ItemStack stack = container.getItem(i);
            if (!ItemStack.isSameItemSameComponents(stack, sample)) continue;
            int take = Math.min(left, stack.getCount());
            container.removeItem(i, take);
            left -= take;
        }
        container.setChanged();
    }

    private static void removeFrom(List<ItemStack> stacks, ItemStack sample, int want) {
        int left = want;
        for (ItemStack stack : stacks) {
            if (left <= 0) break;
            if (!ItemStack.isSameItemSameComponents(stack, sample)) continue;
            int take = Math.min(left, stack.getCount());
            // This shrinks the list's stacks in place, so no setItem call is needed.
            stack.shrink(take);
            left -= take;
        }
    }

    /** Pours {@code want} items into the machine: matching stacks first, then empty slots. Callers
     *  have already proven there is room, so nothing spills. */
    private static void insert(Container container, ItemStack sample, int want) {
        // Partial stacks are topped up before empty slots are used. With a cap of 64, an existing
        // stack of 60 and 10 wanted, 4 go onto that stack and 6 start a new slot.
        int cap = Math.min(sample.getMaxStackSize(), container.getMaxStackSize());
        int left = want;
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < container.getContainerSize() && left > 0; i++) {
                ItemStack stack = container.getItem(i);
                if (pass == 0 && ItemStack.isSameItemSameComponents(stack, sample) && stack.getCount() < cap) {
                    int add = Math.min(left, cap - stack.getCount());
                    stack.grow(add);
                    left -= add;
                } else if (pass == 1 && stack.isEmpty()) {
                    int add = Math.min(left, cap);
                    container.setItem(i, sample.copyWithCount(add));
                    left -= add;
                }
            }
        }
        container.setChanged();
    }

    private static void give(Player player, ItemStack sample, int n) {
        int left = n;
        while (left > 0) {
            // Items are handed over in chunks no larger than one stack; for example, 100 items
            // with a stack size of 64 go as 64 then 36.
            int add = Math.min(left, sample.getMaxStackSize());
            ItemStack chunk = sample.copyWithCount(add);
            if (!player.getInventory().add(chunk) && !chunk.isEmpty()) player.drop(chunk, false);
            left -= add;
        }
    }
}
