/*
 * Holds the deferred registry of block entity types for the money namespace, which currently
 * contains the vending machine's type. Nothing is registered until register hooks the registry
 * into the mod event bus.
 */
package com.obnerel.money.registry;

import com.obnerel.money.vending.VendingBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "money");

    /**
     * The supplier runs only during registration, after the blocks exist, so
     * ModBlocks.VENDING_MACHINE.get() can resolve. The type is valid only on that block, and
     * build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VendingBlockEntity>> VENDING_MACHINE =
            BLOCK_ENTITIES.register("vending_machine", () -> BlockEntityType.Builder
                    .of(VendingBlockEntity::new, ModBlocks.VENDING_MACHINE.get())
                    .build(null));

    private ModBlockEntities() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
