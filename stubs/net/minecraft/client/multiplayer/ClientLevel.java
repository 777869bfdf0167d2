// Stand-in for Minecraft's ClientLevel: a client-side level that reads blocks and time through to the server's level; block entities are client copies filled from their update packets.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;

    // Stand-in constructor: the real one takes the connection and level data.
    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    // A fresh client copy from the server's update packet, as if that packet had just arrived.
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity source = server.getBlockEntity(pos);
        if (source == null || !(source.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet)) {
            return source;
        }
        BlockEntity copy = source.getType().create(pos, source.getBlockState());
        copy.setLevel(this);
        copy.loadWithComponents(packet.getTag(), registryAccess());
        return copy;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }
}
