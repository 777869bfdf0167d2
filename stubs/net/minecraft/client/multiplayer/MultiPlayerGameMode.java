// Stand-in for Minecraft's MultiPlayerGameMode: menu clicks reach the server player's open menu, then the client syncs.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    // Stand-in constructor: the real one takes the connection.
    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The server's side of a menu button: the open menu with that id, if still valid. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = minecraft.serverPlayer();
        AbstractContainerMenu menu = openMenu(player, containerId);
        if (menu != null && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
        minecraft.syncMenu();
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        ServerPlayer serverPlayer = minecraft.serverPlayer();
        AbstractContainerMenu menu = openMenu(serverPlayer, containerId);
        if (menu != null) {
            menu.clicked(slotId, mouseButton, clickType, serverPlayer);
            menu.broadcastChanges();
        }
        minecraft.syncMenu();
    }

    private static AbstractContainerMenu openMenu(ServerPlayer player, int containerId) {
        AbstractContainerMenu menu = player.containerMenu;
        return menu != null && menu.containerId == containerId && !player.isSpectator() && menu.stillValid(player)
                ? menu : null;
    }
}
