// Stand-in for Minecraft's NbtAccounter: the read size limit, which the host never enforces.
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
