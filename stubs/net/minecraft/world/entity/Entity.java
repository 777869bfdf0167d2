// Stand-in for Minecraft's Entity: something with a level, a position and a UUID.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private boolean shiftKeyDown;
    private boolean removed;

    // Stand-in constructor: the real one also takes the entity type.
    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean hasPermissions(int level) {
        return false;
    }

    public void sendSystemMessage(Component message) {
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the flag; Minecraft also takes the entity out of its level.
     */
    public void discard() {
        removed = true;
    }

    /**
     * Same as discard here; Minecraft records the removal as a kill.
     */
    public void kill() {
        discard();
    }
}
