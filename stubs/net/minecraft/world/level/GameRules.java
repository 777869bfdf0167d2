// Stand-in for Minecraft's GameRules: the level's boolean rules (keepInventory), off by default.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = new Key<>("keepInventory");

    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) {
        // Every rule starts false here, while in Minecraft each rule has its own registered
        // default.
        return (T) rules.computeIfAbsent(key, k -> new BooleanValue());
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        public boolean get() {
            return value;
        }

        public void set(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }
}
