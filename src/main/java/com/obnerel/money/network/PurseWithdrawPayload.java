/*
 * Carries a single cent amount from the client to the server under the id money:purse_withdraw.
 * The amount is written as a variable-length long, so small amounts take fewer bytes on the wire.
 */
package com.obnerel.money.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PurseWithdrawPayload(long cents) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PurseWithdrawPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("money", "purse_withdraw"));

    /**
     * The codec has one field; decoding reads it back and passes it to the record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PurseWithdrawPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_LONG, PurseWithdrawPayload::cents,
                    PurseWithdrawPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
