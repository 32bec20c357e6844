// Stand-in for Minecraft's DamageType: only a type; a damage source holds the type's id and tags.
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {
    }
}
