// Stand-in for Minecraft's Item: a registry id, a name, a max damage (0: not damageable), a rarity and item tags.
package net.minecraft.world.item;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public record Item(ResourceLocation id, String name, int maxDamage, Rarity rarity, Set<TagKey<Item>> tags) {
    public Item(String id, String name, int maxDamage, Rarity rarity, String... tags) {
        this(ResourceLocation.parse(id), name, maxDamage, rarity, Stream.of(tags)
                .map(tag -> TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse(tag)))
                .collect(Collectors.toSet()));
    }
}
