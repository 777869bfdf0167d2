// Stand-in for Minecraft's AbstractContainerMenu: slots, the cursor stack and vanilla's click handling in plain form.
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Keeps vanilla's slot list, cursor stack and click rules, but has no data slots, listeners or
 * remote copies, so slot changes are neither tracked nor sent.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return true;
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    // The stand-in Minecraft's syncMenu keeps the client's copy equal, so nothing is sent here.
    public void broadcastChanges() {
    }

    public void removed(Player player) {
        if (!player.level().isClientSide && !carried.isEmpty()) {
            // Vanilla does this only for a server player, and drops the stack instead when that
            // player is dead or disconnected; this stub always tries the inventory first.
            if (!player.getInventory().add(carried)) {
                player.drop(carried, false);
            }
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        if (player.level().isClientSide) {
            return;
        }
        // Vanilla drops every stack when the player is dead or disconnected; this stub always
        // tries the inventory first.
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    /** PICKUP, QUICK_MOVE, SWAP (hotbar 0-8 or offhand 40) and PICKUP_ALL; clicks outside the slots do nothing. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Vanilla drops the carried stack, or one item of it, on a pickup click at id -999 outside
        // the menu; here any negative id does nothing. CLONE, THROW and QUICK_CRAFT fall through
        // every branch below and are ignored, though vanilla handles them.
        if (slotId < 0) {
            return;
        }
        Slot clickedSlot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE && (button == 0 || button == 1)) {
            if (clickedSlot.mayPickup(player)) {
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(clickedSlot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            }
        } else if (clickType == ClickType.PICKUP && (button == 0 || button == 1)) {
            pickup(clickedSlot, button, player);
        } else if (clickType == ClickType.SWAP && (button >= 0 && button < 9 || button == 40)) {
            swap(clickedSlot, player.getInventory(), button, player);
        } else if (clickType == ClickType.PICKUP_ALL && !carried.isEmpty()
                && (!clickedSlot.hasItem() || !clickedSlot.mayPickup(player))) {
            int start = button == 0 ? 0 : slots.size() - 1;
            int step = button == 0 ? 1 : -1;
            // First pass skips full stacks, the second takes them too.
            for (int pass = 0; pass < 2; pass++) {
                for (int i = start; i >= 0 && i < slots.size() && carried.getCount() < carried.getMaxStackSize(); i += step) {
                    Slot slot = slots.get(i);
                    ItemStack stack = slot.getItem();
                    if (ItemStack.isSameItemSameComponents(stack, carried) && canTakeItemForPickAll(carried, slot)
                            && (pass != 0 || stack.getCount() != stack.getMaxStackSize())) {
                        slot.tryRemove(stack.getCount(), carried.getMaxStackSize() - carried.getCount(), player).ifPresent(taken -> {
                            carried.grow(taken.getCount());
                            slot.onTake(player, taken);
                        });
                    }
                }
            }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    carried = taken;
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack placed = carried;
                    carried = inSlot;
                    slot.setByPlayer(placed);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player).ifPresent(taken -> {
                    carried.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    private void swap(Slot slot, Inventory inventory, int button, Player player) {
        ItemStack held = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (held.isEmpty() && inSlot.isEmpty()) {
            return;
        }
        if (held.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty() ? slot.mayPlace(held) : slot.mayPickup(player) && slot.mayPlace(held)) {
            // The host's slots all hold a full stack, so the whole hotbar stack trades places.
            inventory.setItem(button, inSlot);
            slot.setByPlayer(held);
            if (!inSlot.isEmpty()) {
                slot.onTake(player, inSlot);
            }
        }
    }

    /** Moves stack into slots start..end-1: first onto matching stacks, then into the first empty slot that takes it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack held = slot.getItem();
                if (!held.isEmpty() && ItemStack.isSameItemSameComponents(stack, held)) {
                    int max = slot.getMaxStackSize(held);
                    int total = held.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        held.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (held.getCount() < max) {
                        stack.shrink(max - held.getCount());
                        held.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
