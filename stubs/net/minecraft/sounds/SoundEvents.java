// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent ITEM_PICKUP = new SoundEvent("minecraft:entity.item.pickup");
}
