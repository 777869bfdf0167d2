// Stand-in for Minecraft's MinecraftServer: one overworld in a world folder, its players, commands, ticks and saving.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands = new Commands();

    // Stand-in constructor: a server on the world folder worldDir (saved data under worldDir/data).
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(this, worldDir.resolve("data"));
        this.playerList = new PlayerList(this);
    }

    // Loads the saved blocks and lets the mods register their commands.
    public void start() {
        try {
            overworld.loadBlocks(worldDir.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getProfilePermissions(GameProfile profile) {
        // Any op gets level 4 here, while the game uses the level stored for that op.
        return playerList.isOp(profile) ? 4 : 0;
    }

    // The console: permission 4.
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    /**
     * Only the Post tick event is posted here, while NeoForge also posts ServerTickEvent.Pre
     * before the tick.
     */
    public void tickServer() {
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public boolean saveEverything() {
        overworld.getDataStorage().save();
        try {
            overworld.saveBlocks(worldDir.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    public void stopServer() {
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            playerList.logout(player);
        }
        saveEverything();
    }
}
