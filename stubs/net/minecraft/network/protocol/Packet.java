// Stand-in for Minecraft's Packet: a message for a packet listener (in one process nothing is sent).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
