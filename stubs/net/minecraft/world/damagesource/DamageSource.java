// Stand-in for Minecraft's DamageSource: a damage type with its tags, and the entity that caused it.
package net.minecraft.world.damagesource;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;

    /** Damage of the type typeId, which is in typeTags, caused by causingEntity (null for none). */
    public DamageSource(String typeId, Entity causingEntity, String... typeTags) {
        Set<TagKey<DamageType>> tags = Stream.of(typeTags)
                .map(tag -> TagKey.m_203882_(Registries.f_268580_, ResourceLocation.parse(tag)))
                .collect(Collectors.toSet());
        this.type = new Holder<>(new ResourceKey<>(Registries.f_268580_.location(), ResourceLocation.parse(typeId)), tags);
        this.causingEntity = causingEntity;
    }

    /** typeHolder */
    public Holder<DamageType> m_269150_() {
        return type;
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.tags().contains(tag);
    }

    /** getEntity: the entity that caused the damage. */
    public Entity m_7639_() {
        return causingEntity;
    }
}
