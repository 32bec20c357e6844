// Stand-in for Minecraft's ItemStack, under the runtime names the mod calls. hurt and hurtAndBreak do
// ordinary wear; they are what the mod's mixin is woven into.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private int count;
    private int damage;
    private Component customName;

    public ItemStack(Item item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return item;
    }

    /** isDamageableItem */
    public boolean m_41763_() {
        return !m_41619_() && item.maxDamage() > 0;
    }

    /** getMaxDamage */
    public int m_41776_() {
        return item == null ? 0 : item.maxDamage();
    }

    /** getDamageValue */
    public int m_41773_() {
        return damage;
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        this.damage = Math.max(0, damage);
    }

    /** copy */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item);
        copy.count = count;
        copy.damage = damage;
        copy.customName = customName;
        return copy;
    }

    /** getHoverName: the custom name, else the item's name. */
    public Component m_41786_() {
        return customName != null ? customName : Component.m_237113_(item.name());
    }

    /** getRarity */
    public Rarity m_41791_() {
        return item.rarity();
    }

    /** is(TagKey) */
    public boolean m_204117_(TagKey<Item> tag) {
        return item != null && item.tags().contains(tag);
    }

    public ItemStack setHoverName(Component name) {
        this.customName = name;
        return this;
    }

    /** hurt: adds amount to the damage; true when the stack has reached its max damage. */
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer user) {
        if (!m_41763_()) {
            return false;
        }
        // Random and user are ignored here; Minecraft lets Unbreaking skip damage points.
        int newDamage = m_41773_() + amount;
        m_41721_(newDamage);
        return newDamage >= m_41776_();
    }

    /** hurtAndBreak: ordinary wear; a stack that breaks runs onBroken and is emptied. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Minecraft skips this for creative players and shrinks the stack by one, not to zero.
        if (m_220157_(amount, entity.getRandom(), entity instanceof ServerPlayer player ? player : null)) {
            onBroken.accept(entity);
            count = 0;
            m_41721_(0);
        }
    }
}
