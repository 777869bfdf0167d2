/*
 * Declares one deferred item per denomination plus a purse that stacks to one, all under the money
 * namespace. The static block fills the holder map when the class loads. register then attaches
 * the items to the mod bus and queues a setup task that binds each denomination to its resolved
 * item in CashRegistry.
 */
package com.obnerel.money.registry;

import com.obnerel.money.cash.CashItem;
import com.obnerel.money.cash.CashRegistry;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.cash.PurseItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("money");

    /**
     * EnumMap keeps keys in Denomination declaration order, so the later forEach binds
     * denominations in that order.
     */
    public static final Map<Denomination, DeferredItem<Item>> CASH = new EnumMap<>(Denomination.class);

    static {
        for (Denomination denomination : Denomination.values()) {
            // Straps stack to 16, every other denomination to 64.
            int stackSize = denomination == Denomination.STRAP_100 ? 16 : 64;
            // Each denomination.id becomes a registry path, so ids must stay unique and must not
            // clash with purse.
            CASH.put(denomination, ITEMS.register(denomination.id,
                    () -> new CashItem(denomination, new Item.Properties().stacksTo(stackSize))));
        }
    }

    public static final DeferredItem<Item> PURSE = ITEMS.register("purse",
            () -> new PurseItem(new Item.Properties().stacksTo(1)));

    private ModItems() {}

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);

        // Binds each denomination to its registered item during common setup.
        modEventBus.addListener(FMLCommonSetupEvent.class,
                event -> event.enqueueWork(() -> CASH.forEach(
                        (denomination, holder) -> CashRegistry.bind(denomination, holder.get()))));
    }
}
