// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's codec and handler, per direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new HashMap<>();

    // Both sides live in one process, so their versions always match.
    public PayloadRegistrar(String version) {
    }

    /**
     * NeoForge rejects a second registration of the same payload id, but here a repeated type
     * replaces the earlier codec and handler without error.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Registration<>(reader, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new Registration<>(reader, handler));
        return this;
    }

    // Stand-in: writes the payload through its codec, reads it back and hands the copy to its handler.
    public static void deliver(boolean toServer, CustomPacketPayload payload, Player player) {
        Registration<?> registration = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + "bound payload " + payload.type());
        }
        registration.handle(payload, player);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void handle(CustomPacketPayload payload, Player player) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            codec.encode(buf, (T) payload);
            handler.handle(codec.decode(buf), () -> player);
        }
    }
}
