// Stand-in for Minecraft's LivingEntity: an entity that can die; death posts NeoForge's LivingDeathEvent.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    // Real kill(): generic-kill damage without limit, which ends in die().
    @Override
    public void kill() {
        die(new DamageSource("genericKill"));
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dropEquipment();
    }

    protected void dropEquipment() {
    }
}
