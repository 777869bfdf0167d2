// Stand-in for Minecraft's Inventory: 36 main slots (hotbar 0-8), 4 armour (36-39) and the offhand (40).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    /** Merges into stacks of the same item (selected slot, offhand, then main), then fills empty main slots; shrinks the stack. */
    public boolean add(ItemStack stack) {
        // No creative case here; Minecraft deletes a stack that fits nowhere and returns true for
        // a player with infinite materials.
        if (stack.isEmpty()) {
            return false;
        }
        for (int index = -2; index < 36; index++) {
            ItemStack held = getItem(index == -2 ? selected : index == -1 ? SLOT_OFFHAND : index);
            if (ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < getMaxStackSize(held)) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(held) - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
            if (stack.isEmpty()) {
                return true;
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(getMaxStackSize(stack)));
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    public void dropAll() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.isEmpty()) {
                    player.drop(stack, true);
                    list.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    // The list holding index (0-35 items, 36-39 armor, 40 offhand), or null past the end.
    private List<ItemStack> compartment(int index) {
        return index < 0 ? null : index < 36 ? items : index < 40 ? armor : index == 40 ? offhand : null;
    }

    private int local(int index) {
        return index < 36 ? index : index < 40 ? index - 36 : 0;
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public boolean isEmpty() {
        return compartments.stream().allMatch(list -> list.stream().allMatch(ItemStack::isEmpty));
    }

    @Override
    public ItemStack getItem(int index) {
        List<ItemStack> list = compartment(index);
        return list == null ? ItemStack.EMPTY : list.get(local(index));
    }

    @Override
    public ItemStack removeItem(int index, int amount) {
        List<ItemStack> list = compartment(index);
        return list == null ? ItemStack.EMPTY : ContainerHelper.removeItem(list, local(index), amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        List<ItemStack> list = compartment(index);
        return list == null ? ItemStack.EMPTY : ContainerHelper.takeItem(list, local(index));
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        List<ItemStack> list = compartment(index);
        if (list != null) {
            list.set(local(index), stack);
        }
    }

    /**
     * Does nothing here; Minecraft counts each change.
     */
    @Override
    public void setChanged() {
    }

    /**
     * Always true here; Minecraft answers false once the owning player is removed.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        compartments.forEach(NonNullList::clear);
    }
}
