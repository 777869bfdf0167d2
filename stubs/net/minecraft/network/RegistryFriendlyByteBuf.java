// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf; the stand-in has one registry set, so no access is carried.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {
    }
}
