/*
 * Carries a client request to move an amount of cents through an ATM, marked as a deposit or not.
 * It travels as a boolean followed by a variable-length long.
 */
package com.obnerel.money.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: move {@code cents} via the open ATM (deposit when {@code deposit} is true). */
public record AtmActionPayload(boolean deposit, long cents) implements CustomPacketPayload {

    /**
     * The money:atm_action id picks out this payload on the wire, so both sides must register it
     * under the same id.
     */
    public static final Type<AtmActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("money", "atm_action"));

    /**
     * Fields are written and read back in component order, BOOL then VAR_LONG, into the canonical
     * constructor. Reordering them changes the wire format.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AtmActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, AtmActionPayload::deposit,
                    ByteBufCodecs.VAR_LONG, AtmActionPayload::cents,
                    AtmActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
