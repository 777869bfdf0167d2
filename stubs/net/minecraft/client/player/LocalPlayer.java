// Stand-in for Minecraft's LocalPlayer: the client's copy of the connected player, with its own inventory and client menu.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    // Stand-in constructor: the real one takes the connection, stats and recipe book.
    public LocalPlayer(Minecraft minecraft, ClientLevel level, BlockPos pos, GameProfile profile) {
        super(level, pos, 0.0F, profile);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isCreative() {
        return minecraft.serverPlayer().isCreative();
    }

    @Override
    public boolean isSpectator() {
        return minecraft.serverPlayer().isSpectator();
    }

    /** Closes the server's menu too, then the screen. */
    @Override
    public void closeContainer() {
        ServerPlayer player = minecraft.serverPlayer();
        if (player != null && player.containerMenu != null) {
            player.closeContainer();
        }
        containerMenu = null;
        minecraft.setScreen(null);
    }
}
