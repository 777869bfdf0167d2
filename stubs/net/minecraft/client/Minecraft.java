// Stand-in for Minecraft's client: one client in the same process, connected as a server player; opens menus, syncs them and ticks the screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** Stand-in: the gui-scaled window size screens are laid out in. */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;
    private static Minecraft instance;

    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        return instance;
    }

    /** Stand-in: the client, logged in as this server player (a client of another player disconnects first). */
    public static Minecraft connect(ServerPlayer serverPlayer) {
        if (instance != null && instance.serverPlayer != serverPlayer) {
            instance.disconnect();
        }
        if (instance == null) {
            instance = new Minecraft();
            instance.serverPlayer = serverPlayer;
            instance.level = new ClientLevel(serverPlayer.serverLevel());
            instance.player = new LocalPlayer(instance, instance.level, serverPlayer.blockPosition(),
                    serverPlayer.getGameProfile());
            instance.gameMode = new MultiPlayerGameMode(instance);
            instance.syncMenu();
        }
        return instance;
    }

    /** Stand-in: the server player this client is connected as. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Stand-in: leaves the server; the client forgets its player and level. */
    public void disconnect() {
        setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(gameMode, player));
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Stand-in for the open-screen packet: the client menu from the menu type's factory and the
     * extra data, its contents from the server, then the registered screen.
     */
    public void openMenu(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), extraData);
        Screen created = MenuScreens.create(menu, player.getInventory(), title);
        player.containerMenu = menu;
        syncMenu();
        // Without a registered screen the menu stays closed on the client.
        setScreen(created);
    }

    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
        } else if (player != null) {
            player.containerMenu = null;
        }
    }

    /**
     * Stand-in for the inventory and container content packets: the server player's inventory and
     * open menu (slots and carried stack) are copied into the client's.
     */
    public void syncMenu() {
        if (player == null) {
            return;
        }
        Inventory from = serverPlayer.getInventory();
        Inventory to = player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            to.setItem(i, from.getItem(i).copy());
        }
        to.selected = from.selected;
        AbstractContainerMenu server = serverPlayer.containerMenu;
        AbstractContainerMenu client = player.containerMenu;
        if (server != null && client != null && server.containerId == client.containerId
                && server.slots.size() == client.slots.size()) {
            for (int i = 0; i < server.slots.size(); i++) {
                client.slots.get(i).set(server.slots.get(i).getItem().copy());
            }
            client.setCarried(server.getCarried().copy());
        }
    }

    /** Stand-in for a client tick: sync, then the screen's tick. */
    public void tick() {
        syncMenu();
        if (screen != null) {
            screen.tick();
        }
    }
}
