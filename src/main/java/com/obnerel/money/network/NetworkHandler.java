/*
 * Registers the mod's four network payloads and handles them. Two go to the client: a balance sync
 * that stores the cent amount in ClientBalance, and an ATM result that goes to AtmStatus. Two go
 * to the server: an ATM deposit or withdrawal, and a purse withdrawal. Every handler hands its
 * work to enqueueWork so it runs on the game thread. The server handlers act only when the
 * sender's open container is the matching menu.
 */
package com.obnerel.money.network;

import com.obnerel.money.api.MoneyAPI;
import com.obnerel.money.atm.AtmMenu;
import com.obnerel.money.cash.PurseMenu;
import com.obnerel.money.client.AtmStatus;
import com.obnerel.money.client.ClientBalance;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkHandler {
    private NetworkHandler() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides register these payloads under the version string "2".
        PayloadRegistrar registrar = event.registrar("2");

        registrar.playToClient(BalanceSyncPayload.TYPE, BalanceSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientBalance.set(payload.cents())));

        registrar.playToServer(AtmActionPayload.TYPE, AtmActionPayload.STREAM_CODEC, NetworkHandler::handleAtmAction);
        registrar.playToServer(PurseWithdrawPayload.TYPE, PurseWithdrawPayload.STREAM_CODEC, NetworkHandler::handlePurseWithdraw);

        // The result is stamped with the current game time of the receiving client's level.
        registrar.playToClient(AtmResultPayload.TYPE, AtmResultPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        AtmStatus.set(payload.deposit(), payload.moved(), context.player().level().getGameTime())));
    }

    /**
     * The handler does nothing if the sender is not a server player or no longer has an ATM menu
     * open. This check runs inside the queued work, so the menu is looked up at the moment the
     * work runs.
     */
    private static void handleAtmAction(AtmActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            if (!(player.containerMenu instanceof AtmMenu menu)) {
                return;
            }
            // The deposit flag picks the direction. For example, deposit=true with 500 cents calls
            // menu.deposit(500), and the amount it returns is what the result reports.
            long moved = payload.deposit()
                    ? menu.deposit(payload.cents())
                    : menu.withdraw(payload.cents());

            // The balance is re-sent only when money actually changed hands.
            if (moved > 0) {
                MoneyAPI.syncTo(player);
            }
            // Always report back, even when nothing moved.
            PacketDistributor.sendToPlayer(player, new AtmResultPayload(payload.deposit(), moved));
        });
    }

    /**
     * There is no reply packet here. The open purse window sees the result through the menu's own
     * slot sync.
     */
    private static void handlePurseWithdraw(PurseWithdrawPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // The check fails if the player has no purse menu open, or if the open purse menu no
            // longer passes its own stillValid check.
            if (!(player.containerMenu instanceof PurseMenu menu) || !menu.stillValid(player)) {
                return;
            }
            // Zero or negative amounts are dropped before they reach the menu.
            if (payload.cents() <= 0) {
                return;
            }
            long moved = menu.withdrawAmount(payload.cents());
            if (moved > 0) {
                menu.broadcastChanges(); // push the drained purse back to the open window
            }
        });
    }
}
