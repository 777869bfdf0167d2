// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console) with its permission level.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server;
        this.player = player;
        this.permission = permission;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    public Entity getEntity() {
        return player;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    /**
     * allowLogging is ignored in this stub; Minecraft's also tells operators and the server log
     * when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            System.out.println("[console] " + message.getString());
        }
    }
}
