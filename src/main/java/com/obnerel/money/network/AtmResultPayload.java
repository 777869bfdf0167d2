/*
 * Reports to the client how an ATM request turned out: whether it was a deposit, and how many
 * cents actually moved. It shares the request's two-field layout.
 */
package com.obnerel.money.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: outcome of an {@link AtmActionPayload}; {@code moved} is how much actually moved. */
public record AtmResultPayload(boolean deposit, long moved) implements CustomPacketPayload {

    /**
     * Uses its own id, money:atm_result, apart from money:atm_action, so each side can tell
     * results from requests.
     */
    public static final Type<AtmResultPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("money", "atm_result"));

    /**
     * VAR_LONG gives small non-negative amounts fewer bytes. For example, 250 cents fits in two
     * bytes rather than eight.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AtmResultPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, AtmResultPayload::deposit,
                    ByteBufCodecs.VAR_LONG, AtmResultPayload::moved,
                    AtmResultPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
