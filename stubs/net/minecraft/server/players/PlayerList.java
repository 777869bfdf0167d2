// Stand-in for Minecraft's PlayerList: the online players and the op list; stand-in login/logout.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    // Players who left keep their entity (inventory, game mode) for the next login on this server.
    private final Map<UUID, ServerPlayer> offline = new HashMap<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return playersByUUID.get(uuid);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    // Stand-in: an offline-mode player joins at 0.5, 64, 0.5 in the overworld.
    public ServerPlayer login(String name) {
        return login(name, false);
    }

    // Stand-in: with a client, the client is connected as the player before the login event, as in the game.
    public ServerPlayer login(String name, boolean withClient) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = offline.remove(uuid);
        if (player == null) {
            player = new ServerPlayer(server, server.overworld(), new GameProfile(uuid, name));
            player.setPos(0.5, 64.0, 0.5);
        }
        players.add(player);
        playersByUUID.put(uuid, player);
        if (withClient) {
            Minecraft.connect(player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // Stand-in: the player leaves; a client connected as this player disconnects.
    public void logout(ServerPlayer player) {
        if (Minecraft.getInstance() != null && Minecraft.getInstance().serverPlayer() == player) {
            Minecraft.getInstance().disconnect();
        }
        player.closeContainer();
        players.remove(player);
        playersByUUID.remove(player.getUUID());
        offline.put(player.getUUID(), player);
    }
}
