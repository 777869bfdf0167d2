/*
 * Client-only entry point for the same mod id, loaded only on the physical client. Its constructor
 * offers NeoForge's generic ConfigurationScreen as this mod's config screen, built from the
 * registered spec. A mod-bus subscriber binds each of the three menu types to its screen class,
 * and a game-bus subscriber empties the cached balance and ATM status on logout.
 */
package com.obnerel.money;

import com.obnerel.money.client.AtmStatus;
import com.obnerel.money.client.ClientBalance;
import com.obnerel.money.client.screen.AtmScreen;
import com.obnerel.money.client.screen.PurseScreen;
import com.obnerel.money.client.screen.VendingScreen;
import com.obnerel.money.registry.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "money", dist = Dist.CLIENT)
public class MoneyClient {
    public MoneyClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * Bus.MOD makes these handlers receive mod lifecycle and registration events, not game events.
     */
    @EventBusSubscriber(modid = "money", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ClientModBusEvents {
        @SubscribeEvent
        static void onClientSetup(FMLClientSetupEvent event) {
            Money.LOGGER.info("{} client setup", "money");
        }

        @SubscribeEvent
        static void onRegisterScreens(RegisterMenuScreensEvent event) {
            // Each factory builds a fresh screen for the menu the server opened; a menu type
            // without a binding here could not be shown.
            event.register(ModMenuTypes.ATM.get(), (menu, inventory, title) -> new AtmScreen(menu, inventory, title));
            event.register(ModMenuTypes.PURSE.get(), (menu, inventory, title) -> new PurseScreen(menu, inventory, title));
            event.register(ModMenuTypes.VENDING_MACHINE.get(), (menu, inventory, title) -> new VendingScreen(menu, inventory, title));
        }
    }

    /**
     * No bus is named, so these handlers listen on the game event bus.
     */
    @EventBusSubscriber(modid = "money", value = Dist.CLIENT)
    public static class ClientGameEvents {
        @SubscribeEvent
        public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clears the cached values so figures from one server or world are not shown after
            // joining another.
            ClientBalance.clear();
            AtmStatus.clear();
        }
    }
}
