package com.obnerel.money.vending;

import com.obnerel.money.Config;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.registry.ModMenuTypes;

import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * One menu, two modes. When {@code owner} is true the four sample slots can be edited with the
 * cursor stack (the slot holds a copy, the held items are never consumed) and the machine inventory
 * is open below, so the owner restocks through the normal slot handling and shift-clicks stock in
 * from their pack. Customers only see the samples and their own inventory.
 */
public class VendingMenu extends AbstractContainerMenu {

    /** Price change per step button: 1, 10, 100, 1000, 10000, 100000, 1000000. */
    public static final long[] STEPS = {1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L};

    /**
     * The owner screen is 48 pixels taller than the customer screen, matching the player inventory
     * moving from y 130 to y 178 to make room for the two stock rows.
     */
    public static final int OWNER_HEIGHT = 260;
    public static final int CUSTOMER_HEIGHT = 212;
    public static final int WIDTH = 196;

    /** First sample row's top edge. */
    public static final int ROW_Y = 18;

    /** Vertical distance between sample rows. */
    public static final int ROW_H = 20;

    private final BlockPos pos;
    private final boolean owner;
    private final boolean canAdmin;
    /**
     * This is null on the client, and several checks below use that to tell the sides apart.
     */
    private final VendingBlockEntity machine; // server only

    private final Container samples;
    private final Container stock;

    /** Index of the first player-inventory slot; slots before it are samples and machine stock. */
    private final int stockEnd;

    public VendingMenu(int id, Inventory playerInventory, BlockPos pos, boolean owner, boolean canAdmin,
            VendingBlockEntity machine) {
        super(ModMenuTypes.VENDING_MACHINE.get(), id);
        this.pos = pos;
        this.owner = owner;
        this.canAdmin = canAdmin;
        this.machine = machine;
        // The client gets throwaway containers sized to the slot loops below (4 samples, 18
        // stock), so both sides build the same slot list.
        this.samples = machine != null ? machine.samples() : new SimpleContainer(VendingBlockEntity.OFFERS);
        this.stock = machine != null ? machine.stock() : new SimpleContainer(VendingBlockEntity.STOCK);

        // Slots 0 to 3 are always the samples; clicked and quickMoveStack rely on that fixed
        // range.
        for (int i = 0; i < VendingBlockEntity.OFFERS; i++) {
            addSlot(new SampleSlot(samples, i, 8, ROW_Y + 2 + i * ROW_H));
        }

        int invY;
        if (owner) {
            for (int r = 0; r < 2; r++) {
                for (int c = 0; c < 9; c++) {
                    // Stock slots map container indices 0 to 17 onto menu slots 4 to 21.
                    addSlot(new Slot(stock, c + r * 9, 18 + c * 18, 130 + r * 18));
                }
            }
            invY = 178;
        } else {
            invY = 130;
        }
        // For an owner this is 22 (4 samples plus 18 stock); for a customer it is 4.
        this.stockEnd = slots.size(); // customers get no machine inventory

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory indices 9 to 35 are the main pack, and the hotbar (0 to 8) is added
                // last at invY + 58, which is three rows of 18 plus a 4 pixel gap.
                addSlot(new Slot(playerInventory, c + r * 9 + 9, 18 + c * 18, invY + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            addSlot(new Slot(playerInventory, c, 18 + c * 18, invY + 58));
        }
    }

    /** Client construction from the synced position and flags. */
    public static VendingMenu fromNetwork(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // These must be read in the same order the server wrote them: position, owner flag, admin
        // flag.
        BlockPos pos = buf.readBlockPos();
        boolean owner = buf.readBoolean();
        boolean canAdmin = buf.readBoolean();
        return new VendingMenu(id, inv, pos, owner, canAdmin, null);
    }

    public BlockPos pos() {
        return pos;
    }

    public boolean owner() {
        return owner;
    }

    public boolean canAdmin() {
        return canAdmin;
    }

    // ---- sample slots (owner only) ------------------------------------------------

    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // The sample slots are clipboards, not storage: place/replace with the cursor stack, emptied
        // by picking up with nothing held — shift, double-click and hotbar swap are ignored outright.
        if (slotId >= 0 && slotId < VendingBlockEntity.OFFERS) {
            // On the client, where machine is null, the edit is applied locally only as a
            // prediction; the server repeats it with the canEdit check.
            if (owner && type == ClickType.PICKUP && (machine == null || machine.canEdit(player))) {
                setSample(slotId, button);
            }
            return;
        }
        super.clicked(slotId, button, type, player);
    }

    private void setSample(int offer, int button) {
        ItemStack carried = getCarried();
        ItemStack current = samples.getItem(offer);
        ItemStack result;
        if (carried.isEmpty()) {
            // Right-click with an empty cursor takes one off; left-click clears the sample.
            result = button != 0 && current.getCount() > 1
                    ? current.copyWithCount(current.getCount() - 1)
                    : ItemStack.EMPTY;
        } else if (button != 0) {
            // Right-click adds one of the same item to the sample, or replaces it with a single.
            result = ItemStack.isSameItemSameComponents(carried, current)
                    ? current.copyWithCount(Math.min(current.getMaxStackSize(), current.getCount() + 1))
                    : carried.copyWithCount(1);
        } else {
            // Left-click replaces the sample with a copy of the whole held stack.
            result = carried.copy();
        }
        samples.setItem(offer, result);
    }

    /**
     * Returning false here keeps double-click collection from gathering the samples.
     */
    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        // Double-click collection would otherwise suck samples into the cursor.
        return slot.container != samples && super.canTakeItemForPickAll(carried, slot);
    }

    public boolean canDragTo(Slot slot) {
        return slot.container != samples;
    }

    // ---- server-side controls -----------------------------------------------------

    /**
     * 500..507   trade offer {@code (id - 500) / 2}, odd ids in cash (anyone)
     * 900..903   toggle buy-mode for offer {@code id - 900} (owner)
     * 999        toggle admin mode (op + creative)
     * 1000..1399 price of offer {@code (id - 1000) / 100}: step {@code (id - 1000) % 100 / 2},
     *            odd ids raise, even ids lower (owner)
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server acts on buttons; the client returns false.
        if (machine == null || player.level().isClientSide || !stillValid(player)) return false;

        // For example, id 500 is offer 0 paid from the account, and 507 is offer 3 paid in cash.
        if (id >= 500 && id < 508) {
            int offer = (id - 500) / 2;
            VendingTrade.Outcome result = VendingTrade.tradeClicked(machine, player, offer,
                    (id - 500) % 2 == 1, player.level().getGameTime());
            // A little feedback in the action bar — cheaper than a whole result screen.
            var sample = machine.sample(offer);
            player.displayClientMessage(Component.translatable(
                    "money.vending.result." + result.name().toLowerCase(Locale.ROOT),
                    sample.getCount(), sample.getHoverName(), MoneyAPI.format(machine.price(offer))), true);
            return true;
        }
        // Every id below this line needs edit rights on the machine.
        if (!machine.canEdit(player)) return false;
        if (id >= 900 && id < 904) {
            int offer = id - 900;
            machine.setBuying(offer, !machine.buying(offer));
            return true;
        }
        if (id == 999) {
            // Creative plus operator, and server-checked regardless of what the client shows.
            if (!player.hasPermissions(Commands.LEVEL_GAMEMASTERS) || !player.isCreative()) return false;
            machine.setAdmin(!machine.admin());
            return true;
        }
        // For example, id 1105 gives offer 1 and step 5, so index 2 with an odd step, which raises
        // the price by 100. Id 1014 gives index 7, which is past STEPS and is refused.
        if (id >= 1000 && id < 1400) {
            int offer = (id - 1000) / 100;
            int step = (id - 1000) % 100;
            int index = step / 2;
            if (index >= STEPS.length) return false;
            long delta = (step % 2 == 1) ? STEPS[index] : -STEPS[index];
            // A price at or below zero makes VendingTrade.trade report NO_OFFER.
            machine.setPrice(offer, machine.price(offer) + delta);
            return true;
        }
        return false;
    }

    // ---- shift-click: pack ↔ machine, only meaningful to the owner ----------------

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Samples never move by shift-click, and customers have no stock slots to move into.
        if (!owner || index < VendingBlockEntity.OFFERS) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack moving = slot.getItem();
        ItemStack before = moving.copy();

        if (index < stockEnd) {
            // The last argument is true, so filling starts from the end of the list, which is the
            // hotbar.
            if (!moveItemStackTo(moving, stockEnd, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(moving, VendingBlockEntity.OFFERS, stockEnd, false)) {
            return ItemStack.EMPTY;
        }
        if (moving.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // A non-empty return makes the caller retry while the slot still holds the same item; the
        // EMPTY returns above end that loop once nothing moves.
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        if (machine == null) return true; // client side: trust
        // A squared distance of 64 is 8 blocks. Disabling vending in the config or losing edit
        // rights closes the menu.
        return !machine.isRemoved()
                && machine.getLevel() != null
                && machine.getLevel().getBlockEntity(pos) == machine
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64
                && Config.VENDING.get()
                && (!owner || machine.canEdit(player));
    }

    /** Display-only; nothing ever gets taken from or put into these slots. */
    private static final class SampleSlot extends Slot {
        SampleSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // clicked already intercepts slots 0 to 3; these refusals cover the remaining slot
            // paths.
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
