// Stand-in for Minecraft's ServerPlayer: a logged-in player; keeps every message it is sent and opens menus for its client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

/**
 * Messages are stored in a list instead of being sent to a client, and a menu reaches a client
 * only when the host's client is connected as this very player.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private final List<Component> messages = new ArrayList<>();
    private int containerCounter;

    // Stand-in constructor: the real one also takes the client's information.
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    // Stand-in: every system and action-bar message this player was sent, in order.
    public List<Component> messages() {
        return messages;
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // The actionBar flag is ignored here, unlike Minecraft, which shows the message above the
        // hotbar when it is true.
        messages.add(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getProfilePermissions(getGameProfile()));
    }

    // Builds the server menu, makes it the open one, and has a client connected as this player open its side.
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            // Returns empty silently here; Minecraft also tells a spectator that the container
            // cannot be opened.
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraData.accept(buf);
        containerMenu = menu;
        if (Minecraft.getInstance() != null && Minecraft.getInstance().serverPlayer() == this) {
            Minecraft.getInstance().openMenu(menu.getType(), containerCounter, provider.getDisplayName(), buf);
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        if (Minecraft.getInstance() != null && Minecraft.getInstance().serverPlayer() == this) {
            Minecraft.getInstance().setScreen(null);
        }
    }
}
