/*
 * Declares the mod's server config as nested sections in a static initializer: general, usage
 * (with filters), death (with targets, filters and conditions) and notifications. That spec is
 * published as SPEC. Callers do not read the spec values directly. Each time Forge loads or
 * reloads this spec, onConfigChanged copies every value into an immutable Settings record, and
 * settings() hands out that snapshot. Until the first such event, callers get Settings.defaults(),
 * which mirrors the spec defaults. Settings also offers exclusion checks for item stacks and
 * damage sources, which test exact ids first and then tags.
 */
package me.brivalin.durability_on_death.config;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import me.brivalin.durability_on_death.DurabilityOnDeath;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = DurabilityOnDeath.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ServerDurabilityConfig {
    /**
     * BUILDER is shared by the static block and resourceLocationList, so every define lands in
     * whichever section is open at that moment; order of calls is what fixes each key's path.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue ENABLED;
    private static final ForgeConfigSpec.DoubleValue USAGE_DAMAGE_MULTIPLIER;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> USAGE_ITEM_BLACKLIST;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> USAGE_ITEM_TAG_BLACKLIST;

    private static final ForgeConfigSpec.BooleanValue DEATH_ENABLED;
    private static final ForgeConfigSpec.DoubleValue MAX_DURABILITY_DAMAGE_PERCENT;
    private static final ForgeConfigSpec.IntValue FLAT_DAMAGE;
    private static final ForgeConfigSpec.IntValue MINIMUM_DAMAGE;
    private static final ForgeConfigSpec.BooleanValue CAN_BREAK_ITEMS;
    private static final ForgeConfigSpec.BooleanValue TARGET_ARMOR;
    private static final ForgeConfigSpec.BooleanValue TARGET_OFFHAND;
    private static final ForgeConfigSpec.BooleanValue TARGET_HOTBAR;
    private static final ForgeConfigSpec.BooleanValue TARGET_MAIN_INVENTORY;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DEATH_ITEM_BLACKLIST;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DEATH_ITEM_TAG_BLACKLIST;
    private static final ForgeConfigSpec.BooleanValue APPLY_WITH_KEEP_INVENTORY;
    private static final ForgeConfigSpec.BooleanValue APPLY_TO_PVP_DEATHS;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSION_BLACKLIST;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DAMAGE_TYPE_BLACKLIST;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DAMAGE_TYPE_TAG_BLACKLIST;

    private static final ForgeConfigSpec.BooleanValue NOTIFICATIONS_ENABLED;
    private static final ForgeConfigSpec.IntValue ENTRIES_PER_PAGE;
    private static final ForgeConfigSpec.IntValue DURABILITY_BAR_SEGMENTS;

    static {
        // Each push needs a matching pop, and sections nest, so "usage.filters.itemBlacklist" and
        // "death.filters.itemBlacklist" are distinct keys despite the same names.
        BUILDER.push("general");
        ENABLED = BUILDER
                .comment("Master switch. When false, this mod does not change usage or death durability.")
                .define("enabled", true);
        BUILDER.pop();

        BUILDER.push("usage");
        USAGE_DAMAGE_MULTIPLIER = BUILDER
                .comment(
                        "Multiplier applied to ordinary durability loss.",
                        "0 disables ordinary wear, 1 keeps vanilla amounts, 0.5 halves them on average, and 2 doubles them.",
                        "Fractional results use stochastic rounding to avoid systematic bias."
                )
                .defineInRange("damageMultiplier", 0.0D, 0.0D, 1000.0D);

        BUILDER.push("filters");
        USAGE_ITEM_BLACKLIST = resourceLocationList(
                "itemBlacklist",
                List.of(),
                "Items listed here keep their original usage durability behavior."
        );
        USAGE_ITEM_TAG_BLACKLIST = resourceLocationList(
                "itemTagBlacklist",
                List.of(DurabilityOnDeath.MOD_ID + ":ignore_usage_changes"),
                "Items in these tags keep their original usage durability behavior."
        );
        BUILDER.pop();
        // The two pops close "filters" and then "usage"; dropping one would nest the whole death
        // section inside usage and change every later key path.
        BUILDER.pop();

        BUILDER.push("death");
        DEATH_ENABLED = BUILDER
                .comment("Apply durability loss when a player actually dies.")
                .define("enabled", true);
        // The upper bound is far above 100, so attempted damage can exceed an item's maximum
        // durability; for example, 250 means 2.5 times the maximum.
        MAX_DURABILITY_DAMAGE_PERCENT = BUILDER
                .comment("Attempted death damage as a percentage of each item's maximum durability.")
                .defineInRange("maxDurabilityDamagePercent", 20.0D, 0.0D, 100000.0D);
        FLAT_DAMAGE = BUILDER
                .comment("Flat durability damage added after the percentage component.")
                .defineInRange("flatDamage", 40, 0, Integer.MAX_VALUE);
        MINIMUM_DAMAGE = BUILDER
                .comment("Minimum attempted damage when either configured damage component is positive.")
                .defineInRange("minimumDamage", 1, 0, Integer.MAX_VALUE);
        CAN_BREAK_ITEMS = BUILDER
                .comment(
                        "Allow death damage to break items.",
                        "When false, the final standard damage result is capped at one remaining durability."
                )
                .define("canBreakItems", true);

        BUILDER.push("targets");
        TARGET_ARMOR = BUILDER.define("armor", true);
        TARGET_OFFHAND = BUILDER.define("offhand", true);
        TARGET_HOTBAR = BUILDER.define("hotbar", true);
        TARGET_MAIN_INVENTORY = BUILDER
                .comment("Inventory slots 9 through 35. Hotbar slots are controlled separately.")
                .define("mainInventory", false);
        BUILDER.pop();

        BUILDER.push("filters");
        DEATH_ITEM_BLACKLIST = resourceLocationList(
                "itemBlacklist",
                List.of(),
                "Items listed here do not take death durability damage."
        );
        DEATH_ITEM_TAG_BLACKLIST = resourceLocationList(
                "itemTagBlacklist",
                List.of(DurabilityOnDeath.MOD_ID + ":immune_to_death_damage"),
                "Items in these tags do not take death durability damage."
        );
        BUILDER.pop();

        BUILDER.push("conditions");
        APPLY_WITH_KEEP_INVENTORY = BUILDER
                .comment("Apply death damage while the keepInventory game rule is enabled.")
                .define("applyWithKeepInventory", true);
        APPLY_TO_PVP_DEATHS = BUILDER
                .comment("Apply death damage when another player caused the death.")
                .define("applyToPvpDeaths", true);
        DIMENSION_BLACKLIST = resourceLocationList(
                "dimensionBlacklist",
                List.of(),
                "Dimensions in which death damage is disabled."
        );
        DAMAGE_TYPE_BLACKLIST = resourceLocationList(
                "damageTypeBlacklist",
                List.of(),
                "Exact damage type IDs that do not cause durability loss."
        );
        DAMAGE_TYPE_TAG_BLACKLIST = resourceLocationList(
                "damageTypeTagBlacklist",
                List.of(),
                "Damage type tags that do not cause durability loss."
        );
        BUILDER.pop();
        // Closes "conditions" and then "death", returning to the top level before "notifications".
        BUILDER.pop();

        BUILDER.push("notifications");
        NOTIFICATIONS_ENABLED = BUILDER
                .comment("Send one compact, hoverable death-damage summary to the player.")
                .define("enabled", true);
        ENTRIES_PER_PAGE = BUILDER
                .comment("Maximum item entries in each hover page.")
                .defineInRange("entriesPerPage", 10, 1, 64);
        DURABILITY_BAR_SEGMENTS = BUILDER
                .comment("Number of segments used by each durability bar.")
                .defineInRange("durabilityBarSegments", 20, 10, 40);
        BUILDER.pop();

        // build() freezes the spec, so every define must come before this line to belong to SPEC.
        SPEC = BUILDER.build();
    }

    public static final ForgeConfigSpec SPEC;

    /**
     * volatile makes a snapshot written by the config event thread visible to any thread calling
     * settings() without locking, and swapping in a whole record means readers never see a mix of
     * old and new values.
     */
    private static volatile Settings current = Settings.defaults();

    private ServerDurabilityConfig() {
    }

    /**
     * Returns the snapshot as of this call; reading it once per operation keeps all fields
     * consistent even if a reload happens midway.
     */
    public static Settings settings() {
        return current;
    }

    @SubscribeEvent
    public static void onConfigChanged(ModConfigEvent event) {
        // Events for other mods' specs and unload events are ignored, so both load and reload
        // events rebuild the snapshot from the spec values.
        if (event.getConfig().getSpec() != SPEC || event instanceof ModConfigEvent.Unloading) {
            return;
        }

        // Arguments are positional and must follow the record's component order exactly; many
        // neighbours share a type, such as the four target booleans, so a swap would still compile
        // but silently mix up settings.
        current = new Settings(
                ENABLED.get(),
                USAGE_DAMAGE_MULTIPLIER.get(),
                ids(USAGE_ITEM_BLACKLIST.get()),
                ids(USAGE_ITEM_TAG_BLACKLIST.get()),
                DEATH_ENABLED.get(),
                MAX_DURABILITY_DAMAGE_PERCENT.get(),
                FLAT_DAMAGE.get(),
                MINIMUM_DAMAGE.get(),
                CAN_BREAK_ITEMS.get(),
                TARGET_ARMOR.get(),
                TARGET_OFFHAND.get(),
                TARGET_HOTBAR.get(),
                TARGET_MAIN_INVENTORY.get(),
                ids(DEATH_ITEM_BLACKLIST.get()),
                ids(DEATH_ITEM_TAG_BLACKLIST.get()),
                APPLY_WITH_KEEP_INVENTORY.get(),
                APPLY_TO_PVP_DEATHS.get(),
                ids(DIMENSION_BLACKLIST.get()),
                ids(DAMAGE_TYPE_BLACKLIST.get()),
                ids(DAMAGE_TYPE_TAG_BLACKLIST.get()),
                NOTIFICATIONS_ENABLED.get(),
                ENTRIES_PER_PAGE.get(),
                DURABILITY_BAR_SEGMENTS.get()
        );
    }

    /**
     * Builds every id and tag list with the same rule: an empty list is allowed, and each element
     * must be a String for which the ResourceLocation call returns non-null, so the spec rejects
     * malformed entries.
     */
    private static ForgeConfigSpec.ConfigValue<List<? extends String>> resourceLocationList(
            String name,
            List<String> defaults,
            String... comment
    ) {
        return BUILDER.comment(comment).defineListAllowEmpty(
                name,
                defaults,
                value -> value instanceof String string && ResourceLocation.m_135820_(string) != null
        );
    }

    /**
     * The null filter is needed because toUnmodifiableSet throws on null elements; duplicates
     * simply collapse, so ["minecraft:stone", "minecraft:stone"] becomes a one-element set.
     */
    private static Set<ResourceLocation> ids(List<? extends String> values) {
        return values.stream()
                .map(ResourceLocation::m_135820_)
                .filter(id -> id != null)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Immutable snapshot of every config value, in the same order as the spec; the set components
     * come from ids or Set.of, both of which are unmodifiable.
     */
    public record Settings(
            boolean enabled,
            double usageDamageMultiplier,
            Set<ResourceLocation> usageItemBlacklist,
            Set<ResourceLocation> usageItemTagBlacklist,
            boolean deathEnabled,
            double maxDurabilityDamagePercent,
            int flatDamage,
            int minimumDamage,
            boolean canBreakItems,
            boolean targetArmor,
            boolean targetOffhand,
            boolean targetHotbar,
            boolean targetMainInventory,
            Set<ResourceLocation> deathItemBlacklist,
            Set<ResourceLocation> deathItemTagBlacklist,
            boolean applyWithKeepInventory,
            boolean applyToPvpDeaths,
            Set<ResourceLocation> dimensionBlacklist,
            Set<ResourceLocation> damageTypeBlacklist,
            Set<ResourceLocation> damageTypeTagBlacklist,
            boolean notificationsEnabled,
            int entriesPerPage,
            int durabilityBarSegments
    ) {
        /**
         * Used before the first config event; each value must stay in step with the matching
         * define default above, or behaviour will change when the file first loads.
         */
        public static Settings defaults() {
            return new Settings(
                    true,
                    0.0D,
                    Set.of(),
                    Set.of(ResourceLocation.parse(DurabilityOnDeath.MOD_ID + ":ignore_usage_changes")),
                    true,
                    20.0D,
                    40,
                    1,
                    true,
                    true,
                    true,
                    true,
                    false,
                    Set.of(),
                    Set.of(ResourceLocation.parse(DurabilityOnDeath.MOD_ID + ":immune_to_death_damage")),
                    true,
                    true,
                    Set.of(),
                    Set.of(),
                    Set.of(),
                    true,
                    10,
                    20
            );
        }

        /**
         * Decides whether an item keeps its original usage wear, checked against the usage item
         * and tag lists.
         */
        public boolean isUsageExcluded(ItemStack stack) {
            return matchesItemFilter(stack, this.usageItemBlacklist, this.usageItemTagBlacklist);
        }

        /**
         * Decides whether an item is spared death damage, checked against the separate death item
         * and tag lists.
         */
        public boolean isDeathExcluded(ItemStack stack) {
            return matchesItemFilter(stack, this.deathItemBlacklist, this.deathItemTagBlacklist);
        }

        public boolean isDamageSourceExcluded(DamageSource source) {
            // The chained calls yield an Optional of the damage type's key; when it is empty,
            // orElse makes exactMatch false and the tag check still runs.
            boolean exactMatch = source.m_269150_().m_203543_()
                    .map(key -> this.damageTypeBlacklist.contains(key.m_135782_()))
                    .orElse(false);
            if (exactMatch) {
                return true;
            }

            // Each configured id is wrapped in a TagKey for damage types and tested against the
            // source; the first hit returns true, and an empty tag list falls through to false.
            for (ResourceLocation id : this.damageTypeTagBlacklist) {
                TagKey<DamageType> tag = TagKey.m_203882_(Registries.f_268580_, id);
                if (source.m_269533_(tag)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Shared by both item filters: the exact id check runs first, then the tag ids, and empty
         * sets always give false.
         */
        private static boolean matchesItemFilter(
                ItemStack stack,
                Set<ResourceLocation> itemIds,
                Set<ResourceLocation> tagIds
        ) {
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // A null registry key skips the id check, but the stack can still match through a tag
            // below.
            if (itemId != null && itemIds.contains(itemId)) {
                return true;
            }

            for (ResourceLocation tagId : tagIds) {
                // The TagKey is rebuilt from each id on every call, so the cost grows with the
                // number of configured tags.
                TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagId);
                if (stack.m_204117_(tag)) {
                    return true;
                }
            }
            return false;
        }
    }
}
