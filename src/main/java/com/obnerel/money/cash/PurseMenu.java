package com.obnerel.money.cash;

import com.obnerel.money.registry.ModMenuTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The purse GUI. The player withdraws by piece — a click fetches one coin, shift-click fetches
 * a full stack, "take all" empties the purse — and deposits through the intake slot, which
 * absorbs as much of the stack as the purse can hold. Coins go to the player's inventory; when
 * it is full they drop at the player's feet.
 *
 * <p>The open purse's slot is locked: it cannot be picked up, replaced or swapped (see
 * {@link LockedSlot} and {@link #clicked}).
 */
public class PurseMenu extends AbstractContainerMenu {

    /** Size of the purse panel. */
    public static final int GUI_WIDTH = 176;
    /**
     * The panel is 210 high so the player inventory fits below the denomination grid, the amount
     * field and the deposit button.
     */
    public static final int GUI_HEIGHT = 210;

    /** Where the intake slot and the denomination grid sit inside the panel. */
    public static final int INTAKE_X = 152;
    public static final int INTAKE_Y = 49;
    public static final int PIECES_X = 8;
    public static final int PIECES_Y = 40;
    public static final int PIECES_PER_ROW = 6;

    /** Ids for {@link #clickMenuButton}. The piece ids are the denomination ordinals. */
    public static final int BUTTON_STACK = 100;

    /**
     * These sit above the stack range (100 plus the denomination count), so there must be fewer
     * than 100 denominations or the ranges overlap.
     */
    public static final int BUTTON_DEPOSIT_ALL = 200;
    public static final int BUTTON_WITHDRAW_ALL = 201;

    /** Player-inventory index of the offhand, which has no hotbar slot to point at. */
    public static final int OFFHAND_INDEX = Inventory.SLOT_OFFHAND;

    private final Player player;
    private final InteractionHand hand;
    private final int purseIndex;
    /** The purse as opened; matched against the inventory by reference. */
    private final ItemStack purse;

    /** One slot: coins dropped here are deposited by {@link #slotsChanged}. */
    private final SimpleContainer intake = new SimpleContainer(1);

    /** The locked slot's index in {@link #slots}, for the screen to grey it out. */
    private int lockedSlot = -1;

    /**
     * Client entry point: the purse hand rides in the extra data.
     */
    public static PurseMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        return new PurseMenu(containerId, inventory, buf.readEnum(InteractionHand.class));
    }

    public PurseMenu(int containerId, Inventory inventory, InteractionHand hand) {
        super(ModMenuTypes.PURSE.get(), containerId);
        this.player = inventory.player;
        this.hand = hand;
        // An offhand purse has no hotbar slot (hotbar is 0-8, offhand is 40), so the offhand
        // index is used directly.
        this.purseIndex = hand == InteractionHand.MAIN_HAND ? inventory.selected : OFFHAND_INDEX;
        // Captured once. purse() later compares the slot's stack against this reference, so moving
        // or swapping the purse makes the menu see no purse.
        this.purse = inventory.getItem(purseIndex);

        // Registered before the slot is added, so every change to the intake slot reaches
        // slotsChanged and is deposited.
        intake.addListener(this::slotsChanged);
        addSlot(new Slot(intake, 0, INTAKE_X, INTAKE_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return CashValues.isCash(stack);
            }
        });

        // Slot layout: 0 is the intake, 1-27 are inventory indices 9-35, 28-36 are the hotbar 0-8,
        // and 37 is the parked offhand slot if there is one. quickMoveStack relies on this
        // numbering.
        int playerY = 128;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addInventorySlot(inventory, 9 + row * 9 + col, 8 + col * 18, playerY + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            addInventorySlot(inventory, col, 8 + col * 18, playerY + 58);
        }

        // The offhand has no visible slot, so its locked slot is parked off the panel.
        if (purseIndex == OFFHAND_INDEX) {
            // Taking the size before addSlot gives the new slot's index.
            lockedSlot = slots.size();
            addSlot(new LockedSlot(inventory, OFFHAND_INDEX, -10000, -10000));
        }
    }

    private void addInventorySlot(Inventory inventory, int index, int x, int y) {
        if (index == purseIndex) {
            lockedSlot = slots.size();
            addSlot(new LockedSlot(inventory, index, x, y));
        } else {
            addSlot(new Slot(inventory, index, x, y));
        }
    }

    /**
     * The purse's inventory slot: visible, but nothing goes in or out. These three methods are
     * what make clicks, shift-move and quick-replace skip it.
     */
    private static final class LockedSlot extends Slot {
        LockedSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean allowModification(Player player) {
            return false;
        }
    }

    /** The locked slot's index in the menu's slot list, or -1. */
    public int lockedSlot() {
        return lockedSlot;
    }

    /**
     * The purse this menu is operating on — only while it is still in the slot it was opened from
     * and the matching hand; empty otherwise.
     */
    public ItemStack purse() {
        if (purse.isEmpty() || !(purse.getItem() instanceof PurseItem)) {
            return ItemStack.EMPTY;
        }
        Inventory inventory = player.getInventory();
        // Both checks must pass. The stack has to be the same object in the opened slot and in the
        // opening hand, so a lookalike purse put back in the slot does not count.
        return inventory.getItem(purseIndex) == purse && player.getItemInHand(hand) == purse
                ? purse
                : ItemStack.EMPTY;
    }

    /**
     * The purse the panel shows: whatever purse is in the slot, without the identity check of
     * {@link #purse}.
     */
    public ItemStack displayPurse() {
        // With no identity check the panel still shows a balance when the slot holds a different
        // purse stack than the one opened. Withdrawals still go through purse().
        ItemStack held = player.getInventory().getItem(purseIndex);
        return held.getItem() instanceof PurseItem ? held : ItemStack.EMPTY;
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // Deposits run only on the server. The client's intake slot just mirrors the server's.
        if (container != intake || player.level().isClientSide) {
            return;
        }
        absorb();
    }

    /**
     * Empty the intake stack into the purse. Deposits as much as fits and returns the rest to the
     * player; when the purse is full or missing, that means all of it.
     */
    private void absorb() {
        ItemStack dropped = intake.getItem(0);
        if (!CashValues.isCash(dropped)) {
            return;
        }
        ItemStack bag = purse();
        // Only whole pieces go in: as many as the purse's headroom covers at face value. The
        // stack's dirtiness is carried into the deposit.
        int taken = 0;
        if (!bag.isEmpty()) {
            int piece = ((CashItem) dropped.getItem()).denomination().cents;
            // Integer division drops any partial piece. With 50-cent pieces and 120 cents of
            // headroom, 2 pieces go in. The cast is in range because the result is at most the
            // stack count.
            taken = (int) Math.min(dropped.getCount(), PurseItem.headroom(bag) / piece);
            if (taken > 0) {
                PurseItem.deposit(bag, (long) taken * piece, DirtyCash.isDirty(dropped));
            }
        }
        // Anything that did not fit goes back to the player.
        ItemStack rest = intake.removeItemNoUpdate(0);
        rest.shrink(taken);
        giveBack(rest);
        if (taken > 0) {
            sound(1.4F);
        }
    }

    /**
     * Withdraw up to {@code cents} from the purse, or everything for -1. Only what the inventory
     * can hold (see {@link Room}) leaves the purse. Dirty money comes out first. Returns the
     * amount actually paid out.
     */
    public long withdrawAmount(long cents) {
        ItemStack bag = purse();
        // -1 is the only negative accepted, and it means "everything".
        if (bag.isEmpty() || cents == 0 || cents < -1) {
            return 0;
        }
        // For -1 the amount becomes the whole balance.
        long amount = Math.min(cents < 0 ? Long.MAX_VALUE : cents, PurseItem.balance(bag));
        if (amount <= 0) {
            return 0;
        }
        long dirty = Math.min(amount, PurseItem.dirtyBalance(bag));
        long clean = amount - dirty;
        // One Room serves both passes, so clean coins only get the space left after the dirty
        // ones.
        Room room = new Room(player.getInventory());
        List<ItemStack> reserved = new ArrayList<>();
        long paidDirty = room.fit(DirtyCash.stacks(dirty, true), reserved);
        long paid = paidDirty + room.fit(DirtyCash.stacks(clean, false), reserved);
        if (paid <= 0) {
            return 0;
        }
        // Only the value that actually fitted leaves the purse. Coins that did not fit stay as
        // balance.
        PurseItem.withdrawDirty(bag, paidDirty);
        PurseItem.withdrawClean(bag, paid - paidDirty);
        reserved.forEach(this::giveBack);
        sound(0.9F);
        return paid;
    }

    /**
     * A copy of the player's main inventory, filled slot by slot, so several stacks can be
     * checked for room without touching the real inventory.
     */
    public static final class Room {
        /**
         * Main inventory indices 0-35: the hotbar and the three rows. Armour and offhand are not
         * filled.
         */
        private final ItemStack[] slots = new ItemStack[Inventory.INVENTORY_SIZE];

        public Room(Inventory inventory) {
            for (int i = 0; i < slots.length; i++) {
                slots[i] = inventory.getItem(i).copy();
            }
        }

        /** Reserve room for up to {@code count} items matching {@code template}; returns how many fit. */
        int reserve(ItemStack template, int count) {
            // Partial matching stacks are topped up first, then empty slots are used. With a max
            // of 64, a slot at 60 and 10 requested, 4 go in that slot, 6 start a new one, and 10
            // is returned.
            int max = template.getMaxStackSize();
            int left = count;
            for (ItemStack slot : slots) {
                if (left <= 0) {
                    break;
                }
                if (!slot.isEmpty() && slot.getCount() < max
                        && ItemStack.isSameItemSameComponents(slot, template)) {
                    int n = Math.min(left, max - slot.getCount());
                    slot.grow(n);
                    left -= n;
                }
            }
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i].isEmpty()) {
                    int n = Math.min(left, max);
                    slots[i] = template.copyWithCount(n);
                    left -= n;
                }
            }
            return count - left;
        }

        /**
         * How many pieces of {@code denomination} fit, marked dirty when {@code dirty} is set so
         * dirty and clean pieces stack separately.
         */
        int fitPieces(Denomination denomination, int count, boolean dirty) {
            if (count <= 0) {
                return 0;
            }
            ItemStack template = CashRegistry.stackOf(denomination, 1);
            return reserve(dirty ? DirtyCash.mark(template) : template, count);
        }

        /**
         * Reserve room for each stack in turn. Returns the value that fits; {@code out} gets the
         * parts that fit.
         */
        public long fit(List<ItemStack> stacks, List<ItemStack> out) {
            long fitted = 0;
            for (ItemStack stack : stacks) {
                int n = reserve(stack, stack.getCount());
                if (n > 0) {
                    ItemStack placed = stack.copyWithCount(n);
                    out.add(placed);
                    // The value counts only the part that fitted, not the whole stack.
                    fitted += CashValues.valueOf(placed);
                }
            }
            return fitted;
        }
    }

    /**
     * Take out up to {@code count} pieces of one denomination. Dirty pieces come first, then
     * clean ones, then pieces paid partly from each balance. Only what the inventory can hold
     * leaves the purse. Returns the amount paid out.
     */
    public long withdrawPieces(Denomination denomination, int count) {
        ItemStack bag = purse();
        if (bag.isEmpty() || count <= 0) {
            return 0;
        }
        long value = denomination.cents;
        long balance = PurseItem.balance(bag);
        // Pieces are capped by what the total balance covers. A balance of 250 allows 2 pieces of
        // 100.
        int pieces = (int) Math.min(count, balance / value);
        if (pieces <= 0) {
            return 0;
        }
        // Pieces neither balance covers alone are "mixed" and paid from both.
        long dirty = PurseItem.dirtyBalance(bag);
        // Example with 100-cent pieces, 300 balance and 150 of it dirty: 1 dirty piece, 1 clean
        // piece, and 1 mixed piece paid 50 from each balance.
        int dirtyPieces = (int) Math.min(pieces, dirty / value);
        int cleanPieces = (int) Math.min(pieces - dirtyPieces, (balance - dirty) / value);
        int mixed = pieces - dirtyPieces - cleanPieces;

        Room room = new Room(player.getInventory());
        // Mixed pieces are handed out dirty, so they are reserved together with the dirty ones.
        int dirtyFit = room.fitPieces(denomination, dirtyPieces + mixed, true);
        // Reserved after the dirty pieces, so clean pieces only get the room that is left.
        cleanPieces = room.fitPieces(denomination, cleanPieces, false);
        // Mixed pieces come out dirty, so they only get the room left after the dirty ones.
        dirtyPieces = Math.min(dirtyPieces, dirtyFit);
        mixed = dirtyFit - dirtyPieces;
        pieces = dirtyPieces + mixed + cleanPieces;
        if (pieces <= 0) {
            return 0;
        }
        // int times long is computed in long, so large piece counts do not overflow.
        PurseItem.withdrawDirty(bag, dirtyPieces * value);
        PurseItem.withdrawClean(bag, cleanPieces * value);
        // Each mixed piece takes what it can from the dirty balance and the rest from the clean.
        for (int i = 0; i < mixed; i++) {
            // The return value is used as the amount actually taken from the dirty balance. The
            // clean balance covers the remainder of the piece.
            long fromDirty = PurseItem.withdrawDirty(bag, value);
            PurseItem.withdrawClean(bag, value - fromDirty);
        }
        give(denomination, dirtyPieces + mixed, true);
        give(denomination, cleanPieces, false);
        sound(0.9F);
        return pieces * value;
    }

    /**
     * Hand out pieces in full stacks, marked dirty or clean.
     */
    private void give(Denomination denomination, int count, boolean dirty) {
        while (count > 0) {
            ItemStack stack = CashRegistry.stackOf(denomination, 1);
            // The loop stops if the denomination yields no stack.
            if (stack.isEmpty()) {
                return;
            }
            int batch = Math.min(count, stack.getMaxStackSize());
            stack.setCount(batch);
            giveBack(dirty ? DirtyCash.mark(stack) : stack);
            count -= batch;
        }
    }

    /** Deposit all cash from the player's inventory into the purse. */
    public boolean depositAll() {
        ItemStack bag = purse();
        if (bag.isEmpty() || !PurseItem.depositEverything(player, bag)) {
            return false;
        }
        sound(1.4F);
        return true;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        ItemStack bag = purse();
        if (bag.isEmpty()) {
            return false;
        }
        Denomination[] all = Denomination.values();
        if (id >= 0 && id < all.length) {
            // Ids 0 to n-1 each withdraw one piece of that denomination's ordinal.
            return withdrawPieces(all[id], 1) > 0;
        }
        if (id >= BUTTON_STACK && id < BUTTON_STACK + all.length) {
            Denomination denomination = all[id - BUTTON_STACK];
            // "A stack" means the denomination item's own max stack size.
            int max = CashRegistry.stackOf(denomination, 1).getMaxStackSize();
            return withdrawPieces(denomination, max) > 0;
        }
        if (id == BUTTON_DEPOSIT_ALL) {
            return depositAll();
        }
        if (id == BUTTON_WITHDRAW_ALL) {
            // Take as much as the inventory will hold.
            return withdrawAmount(-1) > 0;
        }
        return false;
    }

    /**
     * Hand back a stack: inventory first, drop when that is full.
     */
    private void giveBack(ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // add leaves in the stack whatever did not fit, and that remainder is what gets dropped.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private void sound(float pitch) {
        if (!player.level().isClientSide) {
            // A null player sends the sound to everyone nearby, including this player.
            player.level().playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS,
                    0.5F, pitch);
        }
    }

    // Besides LockedSlot: ignore any click on the locked slot, and number-key swaps that would
    // move the purse out of its hotbar slot.
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The slotId >= 0 check matters because lockedSlot is -1 when unset, and -1 is also the id
        // of a click outside the panel.
        if (slotId >= 0 && slotId == lockedSlot) {
            return;
        }
        // For SWAP the button is the hotbar index 0-8, or 40 for the offhand key. purseIndex uses
        // the same numbering, so one comparison guards both hands.
        if (clickType == ClickType.SWAP && button == purseIndex) {
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= this.slots.size() || index == lockedSlot) {
            return ItemStack.EMPTY;
        }
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        if (index == 0) {
            // The intake returns its stack to slots 1-36, filling from the end, so the hotbar is
            // filled first. The parked offhand slot (37) is outside the range.
            this.moveItemStackTo(stack, 1, 37, true);
        } else if (CashValues.isCash(stack)) {
            // Moving cash into the intake fires the listener, which deposits it at once.
            this.moveItemStackTo(stack, 0, 1, false);
        }
        slot.setChanged();
        // Always returns empty, so the base class does not call this again for the same slot.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // On the server the menu closes once the purse is gone from its slot or hand.
        return player.level().isClientSide || !purse().isEmpty();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) {
            // Anything still in the intake goes back to the player, or is dropped, when the menu
            // closes.
            clearContainer(player, intake);
        }
    }
}
