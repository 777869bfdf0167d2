/*
 * Registers the three menu types under the money namespace: ATM, purse and vending machine. Each
 * is created through the NeoForge extension, so a client-side factory receives the extra buffer
 * the server sends when it opens the menu.
 */
package com.obnerel.money.registry;

import com.obnerel.money.atm.AtmMenu;
import com.obnerel.money.cash.PurseMenu;
import com.obnerel.money.vending.VendingMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "money");

    /**
     * The ATM's client factory ignores the buffer and builds the menu from the container id and
     * inventory alone.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AtmMenu>> ATM = MENUS.register("atm",
            () -> IMenuTypeExtension.create((containerId, inventory, buffer) -> new AtmMenu(containerId, inventory)));

    /**
     * The purse and vending factories read their extra data from the buffer through fromNetwork.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PurseMenu>> PURSE = MENUS.register("purse",
            () -> IMenuTypeExtension.create(PurseMenu::fromNetwork));

    public static final DeferredHolder<MenuType<?>, MenuType<VendingMenu>> VENDING_MACHINE = MENUS.register("vending_machine",
            () -> IMenuTypeExtension.create(VendingMenu::fromNetwork));

    private ModMenuTypes() {
    }

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
