// Stand-in for NeoForge's PacketDistributor: in one process, hands payloads between the client and the server player it is connected as.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    // Handled as the server player the client is connected as; then the client syncs.
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            PayloadRegistrar.deliver(true, payload, minecraft.serverPlayer());
            if (Minecraft.getInstance() != null) {
                Minecraft.getInstance().syncMenu();
            }
        }
    }

    // Reaches a client only when one is connected as that player.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.serverPlayer() == player) {
            PayloadRegistrar.deliver(false, payload, minecraft.player);
        }
    }
}
