/*
 * Declares the mod's blocks and their matching block items in two deferred registries under the
 * money namespace. The ATM and the vending machine each get a plain block item with the same name.
 * Both registries take effect only after register attaches them to the mod event bus.
 */
package com.obnerel.money.registry;

import com.obnerel.money.atm.AtmBlock;
import com.obnerel.money.vending.VendingBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("money");
    public static final DeferredRegister.Items BLOCK_ITEMS = DeferredRegister.createItems("money");

    /**
     * The ATM has hardness 4 and blast resistance 12, and drops only when mined with the correct
     * tool.
     */
    public static final DeferredBlock<Block> ATM = BLOCKS.register("atm", () -> new AtmBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL)
            .strength(4.0F, 12.0F)
            .requiresCorrectToolForDrops()
            .sound(SoundType.METAL)));

    public static final DeferredItem<BlockItem> ATM_ITEM = blockWithItem("atm", ATM);

    /**
     * The vending machine is harder than the ATM and has a far higher blast resistance of
     * 3,600,000. PushReaction.BLOCK stops pistons from moving it, and it also drops only with the
     * correct tool.
     */
    public static final DeferredBlock<VendingBlock> VENDING_MACHINE = BLOCKS.register("vending_machine",
            () -> new VendingBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(5.0F, 3_600_000.0F)
                    .requiresCorrectToolForDrops()
                    .pushReaction(PushReaction.BLOCK)
                    .sound(SoundType.METAL)));

    public static final DeferredItem<BlockItem> VENDING_MACHINE_ITEM = blockWithItem("vending_machine", VENDING_MACHINE);

    private ModBlocks() {
    }

    /**
     * Registers an item that places the given block, under the same registry name.
     */
    public static DeferredItem<BlockItem> blockWithItem(String name, DeferredBlock<? extends Block> block) {
        return BLOCK_ITEMS.registerSimpleBlockItem(name, block);
    }

    /**
     * Both registries are attached here because the block items refer to the blocks.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        BLOCK_ITEMS.register(modEventBus);
    }
}
