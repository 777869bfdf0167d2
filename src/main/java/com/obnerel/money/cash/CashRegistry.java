package com.obnerel.money.cash;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Lets the purse mint change without the purse knowing anything about item
 * registration.
 */
public final class CashRegistry {

    /**
     * Empty until bind is called. An unbound denomination gives null from itemOf and an empty
     * stack from stackOf.
     */
    private static final Map<Denomination, Item> ITEMS = new EnumMap<>(Denomination.class);

    private CashRegistry() {
    }

    /** Binds the item that represents a denomination. */
    public static void bind(Denomination denomination, Item item) {
        // Binding the same denomination again replaces its item.
        ITEMS.put(denomination, item);
    }

    public static Item itemOf(Denomination denomination) {
        return ITEMS.get(denomination);
    }

    public static ItemStack stackOf(Denomination denomination, int count) {
        Item item = ITEMS.get(denomination);
        return item == null ? ItemStack.EMPTY : new ItemStack(item, count);
    }
}
