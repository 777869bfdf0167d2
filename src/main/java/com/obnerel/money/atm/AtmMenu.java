package com.obnerel.money.atm;

import com.obnerel.money.account.Income;
import com.obnerel.money.account.Ledger;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.cash.CashItem;
import com.obnerel.money.cash.CashRegistry;
import com.obnerel.money.cash.CashValues;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.cash.DirtyCash;
import com.obnerel.money.cash.PurseItem;
import com.obnerel.money.registry.ModBlocks;
import com.obnerel.money.registry.ModItems;
import com.obnerel.money.registry.ModMenuTypes;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * --- Server-side backend of the ATM. ---
 *
 * Deposits and withdrawals are booked through the Ledger. The one intake slot is
 * a convenience: cash dropped into it is deposited, and a purse dropped into it
 * deposits everything it holds and is handed back.
 */
public class AtmMenu extends AbstractContainerMenu {
    /**
     * Our preset quick-amount buttons.
     */
    public static final long[] QUICK = {1_000L, 2_000L, 5_000L, 10_000L, 20_000L, 50_000L};

    /**
     * Where the intake slot sits, and the window height to open at.
     */
    public static final int SLOT_X = 151;
    /**
     * The intake slot's screen position; it must match the texture the screen draws.
     */
    public static final int SLOT_Y = 112;
    public static final int GUI_HEIGHT = 222;

    private final ContainerLevelAccess access;
    private final SimpleContainer intake = new SimpleContainer(1);
    private final Player player;

    public AtmMenu(int id, Inventory inv) {
        // the client-side instance has no level access
        this(id, inv, ContainerLevelAccess.NULL);
    }

    public AtmMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(ModMenuTypes.ATM.get(), id);
        this.access = access;
        this.player = inv.player;

        // Without this listener, nothing in the intake slot would ever be deposited.
        intake.addListener(this::slotsChanged);
        // intake slot: accepts cash and purses, deposited as soon as they land
        addSlot(new Slot(intake, 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return CashValues.isCash(stack) || stack.is(ModItems.PURSE.get());
            }
        });

        // Player inventory slots.
        int inv_top = 140; // top corner for player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9..35 are the main grid, three rows of 18-pixel cells starting
                // at y=140.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, inv_top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0..8 are the hotbar, placed below the grid at y=198.
            addSlot(new Slot(inv, col, 8 + col * 18, 198));
        }
    }

    public Player player() {
        return player;
    }

    // React to intake slots changing.
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // Only the server books money. The client copy of this menu only mirrors slot contents.
        if (container != intake || player.level().isClientSide) return;
        ItemStack in = intake.getItem(0);
        if (in.isEmpty()) return;

        // A purse deposits its whole balance and is always handed back, even when empty or when
        // booking fails.
        if (in.is(ModItems.PURSE.get())) {
            long cents = PurseItem.balance(in);
            // Read before the purse is emptied, because withdraw consumes the dirty portion first.
            long dirty = PurseItem.dirtyBalance(in);
            if (cents > 0 && Ledger.put(player.getServer(), MoneyAPI.accountOf(player), cents, "money:atm").success()) {
                // The purse is only debited after the ledger accepts the credit, so a failed
                // booking leaves it intact.
                PurseItem.withdraw(in, cents);
                reportDirty(dirty);
            }
            giveBack(in);
            intake.setItem(0, ItemStack.EMPTY);
            return;
        }
        long cents = CashValues.valueOf(in);
        // If booking fails the cash stays in the slot; removed() returns it when the menu closes.
        if (cents > 0 && Ledger.put(player.getServer(), MoneyAPI.accountOf(player), cents, "money:atm").success()) {
            // Deposit was successful
            intake.setItem(0, ItemStack.EMPTY);
            // `in` still refers to the removed stack, so its dirty value can be read after the
            // slot is cleared.
            reportDirty(DirtyCash.valueOf(in));
        }
    }

    /**
     * Logs dirty cash deposited here at the ATM's position (or the player's, if the
     * menu has no level access) and records it as dirty-cash income.
     */
    private void reportDirty(long dirtyCents) {
        if (dirtyCents > 0 && this.player instanceof ServerPlayer sp) {
            // With ContainerLevelAccess.NULL there is no block position, so the player's position
            // is used.
            BlockPos pos = access.evaluate((level, blockPos) -> blockPos).orElse(player.blockPosition());
            DirtyCash.deposited(sp, pos, dirtyCents);
            Income.earned(sp.getServer(), MoneyAPI.accountOf(sp), dirtyCents, "money:dirty_cash");
        }
    }

    /**
     * Deduct `cents` (capped at the balance; negative means everything) and hand
     * it out as cash. Returns how much was dispensed.
     */
    public long withdraw(long cents) {
        long balance = MoneyAPI.balance(player);
        // For example, cents=-1 with a $50 balance withdraws $50, and cents=$80 with a $50 balance
        // also withdraws $50.
        long amount = Math.min(cents < 0 ? balance : cents, balance);
        if (amount <= 0) return 0;
        // The debit happens before any cash is created, so a failed take hands nothing out.
        if (!Ledger.take(player.getServer(), MoneyAPI.accountOf(player), amount, "money:atm").success()) return 0;
        for (Map.Entry<Denomination, Integer> e : CashValues.breakdown(amount).entrySet()) {
            for (int left = e.getValue(); left > 0; ) {
                ItemStack probe = CashRegistry.stackOf(e.getKey(), 1);
                // Splits each count into stacks no larger than the item allows; for example, 130
                // pieces at max 64 become 64, 64 and 2.
                int take = Math.min(left, probe.getMaxStackSize());
                giveBack(CashRegistry.stackOf(e.getKey(), take));
                left -= take;
            }
        }
        return amount;
    }

    /**
     * Take up to `maxCents` (negative means no limit) of the cash the player is
     * carrying and credit it. If the booking fails, the cash is handed back.
     */
    public long deposit(long maxCents) {
        long limit = maxCents < 0 ? Long.MAX_VALUE : maxCents;
        if (limit <= 0) return 0;
        Inventory inv = player.getInventory();
        long total = 0;
        long taintedTotal = 0;
        // Largest denominations first; within each, clean bills before dirty ones.
        for (Denomination d : Denomination.descending()) {
            if (total >= limit) break;
            // Pass false collects clean cash, pass true collects dirty cash, so clean bills are
            // used first for each denomination.
            for (boolean pass : new boolean[]{false, true}) {
                for (int i = 0; i < inv.getContainerSize() && total < limit; i++) {
                    ItemStack slot = inv.getItem(i);
                    if (!CashValues.isCash(slot) || DirtyCash.isDirty(slot) != pass) continue;
                    if (((CashItem) slot.getItem()).denomination() != d) continue;
                    long room = limit - total;
                    // Only whole pieces that fit the remaining limit are taken. With a $150 limit,
                    // one $100 bill is taken, then two $20s, and a $50 is skipped.
                    int take = (int) Math.min(slot.getCount(), room / d.cents);
                    if (take > 0) {
                        total += (long) take * d.cents;
                        if (pass) taintedTotal += (long) take * d.cents;
                        // Stacks shrink before booking; a failed booking refunds by value, not by
                        // the original stacks.
                        slot.shrink(take);
                    }
                }
            }
        }
        if (total > 0 && !Ledger.put(player.getServer(), MoneyAPI.accountOf(player), total, "money:atm").success()) {
            // Clean and dirty totals are refunded separately so that the dirty tag survives the
            // refund.
            DirtyCash.stacks(total - taintedTotal, false).forEach(this::giveBack);
            DirtyCash.stacks(taintedTotal, true).forEach(this::giveBack);
            return 0;
        }
        reportDirty(taintedTotal);
        return total;
    }

    private void giveBack(ItemStack stack) {
        if (stack.isEmpty()) return;
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        if (index == 0) {
            // Index 0 is the intake; inventory slots are 1 to the end, and the stack is moved from
            // the end backwards.
            this.moveItemStackTo(stack, 1, this.slots.size(), true);
        } else {
            this.moveItemStackTo(stack, 0, 1, false);
        }
        slot.setChanged();
        // Returning EMPTY stops the repeated shift-click transfer after one move.
        return ItemStack.EMPTY;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Returns anything left in the intake slot to the player, so closing the menu never loses
        // items.
        this.clearContainer(player, intake);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(this.access, player, ModBlocks.ATM.get());
    }
}
