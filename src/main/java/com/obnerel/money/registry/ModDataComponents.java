package com.obnerel.money.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Unit;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {

    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "money");

    /**
     * Marks cash as dirty. Only its presence counts, and it keeps dirty and clean pieces from
     * stacking together.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Unit>> DIRTY =
            DATA_COMPONENTS.register("dirty", () -> DataComponentType.<Unit>builder()
                    .persistent(Unit.CODEC)
                    .networkSynchronized(StreamCodec.unit(Unit.INSTANCE))
                    .build());

    /** A purse's balance, in cents. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> PURSE_CENTS =
            DATA_COMPONENTS.register("purse_cents", () -> DataComponentType.<Long>builder()
                    .persistent(Codec.LONG)
                    .networkSynchronized(ByteBufCodecs.VAR_LONG)
                    .build());

    /** The dirty part of a purse's balance, in cents. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> PURSE_DIRTY_CENTS =
            DATA_COMPONENTS.register("purse_dirty_cents", () -> DataComponentType.<Long>builder()
                    .persistent(Codec.LONG)
                    .networkSynchronized(ByteBufCodecs.VAR_LONG)
                    .build());

    private ModDataComponents() {
    }

    /**
     * Must be called on the mod bus, or the holders above never resolve.
     */
    public static void register(IEventBus modEventBus) {
        DATA_COMPONENTS.register(modEventBus);
    }
}
