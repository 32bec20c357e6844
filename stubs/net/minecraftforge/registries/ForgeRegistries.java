// Stand-in for Forge's ForgeRegistries: the item registry's ids.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final Items ITEMS = new Items();

    private ForgeRegistries() {
    }

    public static final class Items {
        public ResourceLocation getKey(Item item) {
            // Unregistered items still get an id; Forge returns null.
            return item.id();
        }
    }
}
