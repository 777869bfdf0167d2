// Stand-in for Minecraft's DamageSource: what killed or hurt an entity, named by its message id.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId;

    // Stand-in constructor: the real one takes a damage type holder.
    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

}
