package com.obnerel.money.vending;

import com.mojang.serialization.MapCodec;
import com.obnerel.money.Config;

import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Condition that holds while vending machines are enabled in the config.
 */
public final class VendingEnabledCondition implements ICondition {

    /**
     * Stateless, so one instance serves every use. The unit codec always decodes to it and writes
     * no fields.
     */
    public static final VendingEnabledCondition INSTANCE = new VendingEnabledCondition();

    public static final MapCodec<VendingEnabledCondition> CODEC = MapCodec.unit(INSTANCE);

    private VendingEnabledCondition() {
        // singleton
    }

    @Override
    public boolean test(IContext context) {
        try {
            // Reads the config value fresh on every test.
            return Config.VENDING.get();
        } catch (IllegalStateException notLoaded) {
            // The config may not be loaded yet; treat vending as disabled.
            return false;
        }
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }

    @Override
    public String toString() {
        return "money:vending_enabled";
    }
}
