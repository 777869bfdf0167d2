/*
 * Mod entry point: the constructor receives the mod event bus and attaches each deferred register
 * to it, so blocks, items, block entities, data components, menu types, the creative tab and a
 * recipe-condition codec are created when the registry events fire. It also registers the network
 * payload handlers, the common config SPEC, and a common-setup task that sets up the Intranet
 * bridge. The creative tab lists the purse, the ATM and vending machine block items, and one cash
 * item for each Denomination.
 */
package com.obnerel.money;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.obnerel.money.cash.Denomination;
import com.obnerel.money.compat.IntranetBridge;
import com.obnerel.money.network.NetworkHandler;
import com.obnerel.money.registry.ModBlockEntities;
import com.obnerel.money.registry.ModBlocks;
import com.obnerel.money.registry.ModDataComponents;
import com.obnerel.money.registry.ModItems;
import com.obnerel.money.registry.ModMenuTypes;
import com.obnerel.money.vending.VendingEnabledCondition;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

@Mod(Money.MODID)
public class Money {
    public static final String MODID = "money";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The tab is placed after the vanilla combat tab, and its icon is given as a supplier because
     * ModItems.PURSE has no value until item registration has run.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB = CREATIVE_MODE_TABS.register(
        "main",
        () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.money"))
            .withTabsBefore(CreativeModeTabs.COMBAT)
            .icon(() -> ModItems.PURSE.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                output.accept(ModItems.PURSE.get());
                output.accept(ModBlocks.ATM_ITEM.get());
                output.accept(ModBlocks.VENDING_MACHINE_ITEM.get());

                // One entry for each Denomination constant, in declaration order, each looked up
                // in ModItems.CASH.
                for (var denomination : Denomination.values()) {
                    output.accept(ModItems.CASH.get(denomination).get());
                }
            })
            .build()
    );

    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
        DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, MODID);

    static {
        // Registered in a static block so the codec is queued before CONDITIONS is attached to the
        // bus; recipe files can then name the condition as money:vending_enabled, which is how the
        // vending recipe is left out when the vending setting is false.
        CONDITIONS.register("vending_enabled", () -> VendingEnabledCondition.CODEC);
    }

    public Money(IEventBus modEventBus, ModContainer modContainer) {
        // Every register has to be attached here in the constructor, before the mod bus fires the
        // registry events it listens for.
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        CONDITIONS.register(modEventBus);

        modEventBus.addListener(RegisterPayloadHandlersEvent.class, NetworkHandler::register);
        // COMMON configs are loaded on both client and server; the bank-site setting is read on
        // the server for each request.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // enqueueWork runs IntranetBridge.register on the main thread once the parallel common
        // setup has finished.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(IntranetBridge::register));

        LOGGER.info("{} loaded", MODID);
    }
}
