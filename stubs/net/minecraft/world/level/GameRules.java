// Stand-in for Minecraft's GameRules: boolean rules, all off until set.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

public class GameRules {
    /** RULE_KEEPINVENTORY */
    public static final Key f_46133_ = new Key("keepInventory");

    private final Set<Key> enabled = new HashSet<>();

    /** getBoolean */
    public boolean m_46207_(Key rule) {
        return enabled.contains(rule);
    }

    public void set(Key rule, boolean value) {
        if (value) {
            enabled.add(rule);
        } else {
            enabled.remove(rule);
        }
    }

    public record Key(String id) {
    }
}
