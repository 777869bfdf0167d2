/*
 * Wraps a single balance amount in cents as a custom payload under the money:balance id. It is
 * encoded as one variable-length long.
 */
package com.obnerel.money.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BalanceSyncPayload(long cents) implements CustomPacketPayload {

    /**
     * The id path is balance, not the class name, and both ends must register this same id.
     */
    public static final Type<BalanceSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("money", "balance"));

    /**
     * Only one field is encoded, so decoding reads one VAR_LONG and passes it to the canonical
     * constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BalanceSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_LONG, BalanceSyncPayload::cents,
                    BalanceSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
