// Stand-in for Minecraft's HolderLookup: only the Provider type, passed through save and load calls.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
