/*
 * Applies configured durability loss to a dying server player's items and reports the result.
 * onPlayerDeath first checks eligibility in shouldApply. It then uses collectTargets to gather
 * each distinct non-empty stack from the enabled slot groups, and damages them one at a time in
 * damageTarget. Each damage call runs inside a DeathDamageContext scope, which the ItemStack mixin
 * reads to skip usage scaling and, when breaking is disallowed, to cap damage. Every nonzero loss
 * becomes a DurabilityChange, and the full list goes to DeathDamageNotifier once all targets are
 * done.
 */
package me.brivalin.durability_on_death.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import me.brivalin.durability_on_death.DurabilityOnDeath;
import me.brivalin.durability_on_death.config.ServerDurabilityConfig;
import me.brivalin.durability_on_death.logic.DeathDamageContext;
import me.brivalin.durability_on_death.notification.DeathDamageNotifier;
import me.brivalin.durability_on_death.notification.DurabilityChange;
import me.brivalin.durability_on_death.util.DurabilityMath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Applies configured death damage before the item is dropped, copied, or deleted. */
@Mod.EventBusSubscriber(modid = DurabilityOnDeath.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerDeathDurabilityHandler {
    /**
     * This array fixes the order in which worn pieces are processed and listed in the
     * notification.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private PlayerDeathDurabilityHandler() {}

    /** Runs at the lowest priority so other death handlers see the event first. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Only ServerPlayer instances are handled; any other entity returns early.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // One Settings object is fetched and passed to every helper, so all checks for this death
        // read the same instance.
        ServerDurabilityConfig.Settings settings = ServerDurabilityConfig.settings();
        if (!shouldApply(player, event, settings)) {
            return;
        }

        List<DurabilityChange> changes = new ArrayList<>();
        // Targets are damaged in collection order; a null result means the item was skipped or
        // lost nothing.
        for (Target target : collectTargets(player, settings)) {
            DurabilityChange change = damageTarget(player, target, settings);
            if (change != null) {
                changes.add(change);
            }
        }

        // We only notify after every eligible item has been processed so the summary
        // reflects the complete death instead of whichever slot happened to iterate first.
        if (settings.notificationsEnabled() && !changes.isEmpty()) {
            DeathDamageNotifier.notify(player, changes, settings.entriesPerPage(), settings.durabilityBarSegments());
        }
    }

    private static boolean shouldApply(ServerPlayer player, LivingDeathEvent event,
                                       ServerDurabilityConfig.Settings settings) {
        // Any one of these (the master switch, the death switch or either player check) vetoes the
        // whole death.
        if (!settings.enabled() || !settings.deathEnabled() || player.m_7500_() || player.m_5833_()) {
            return false;
        }
        if (!settings.applyWithKeepInventory()
                && player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return false;
        }
        // The entity from m_7639_ must be a Player to count as PvP; a null entity fails
        // instanceof, so that death still qualifies.
        if (!settings.applyToPvpDeaths() && event.getSource().m_7639_() instanceof Player) {
            return false;
        }
        // The player's current dimension key is checked against the configured blacklist.
        if (settings.dimensionBlacklist().contains(player.m_9236_().m_46472_().m_135782_())) {
            return false;
        }
        return !settings.isDamageSourceExcluded(event.getSource());
    }

    private static List<Target> collectTargets(ServerPlayer player, ServerDurabilityConfig.Settings settings) {
        List<Target> targets = new ArrayList<>();
        // Reference identity avoids collapsing separate stacks that merely compare equal.
        Set<ItemStack> seen = Collections.newSetFromMap(new IdentityHashMap<>());

        // The first place a stack object is reached decides its slot and hand tags, so armor and
        // offhand tags win if the same object also sits at an inventory index.
        if (settings.targetArmor()) {
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                addTarget(targets, seen, player.m_6844_(slot), slot, null);
            }
        }
        if (settings.targetOffhand()) {
            addTarget(targets, seen, player.m_21206_(), EquipmentSlot.OFFHAND, InteractionHand.OFF_HAND);
        }

        Inventory inventory = player.m_150109_();
        if (settings.targetHotbar()) {
            // The hotbar spans indices 0 up to m_36059_(). The index equal to f_35977_ is tagged
            // MAINHAND, so a break there gets the same slot handling as armor.
            for (int slot = 0; slot < Inventory.m_36059_(); slot++) {
                boolean selected = slot == inventory.f_35977_;
                addTarget(targets, seen, inventory.m_8020_(slot),
                        selected ? EquipmentSlot.MAINHAND : null,
                        selected ? InteractionHand.MAIN_HAND : null);
            }
        }
        if (settings.targetMainInventory()) {
            // This loop starts where the hotbar loop stops and ends before 36, so the two loops
            // never visit an index twice.
            for (int slot = Inventory.m_36059_(); slot < 36; slot++) {
                addTarget(targets, seen, inventory.m_8020_(slot), null, null);
            }
        }
        return targets;
    }

    private static void addTarget(List<Target> targets, Set<ItemStack> seen, ItemStack stack,
                                  EquipmentSlot equipmentSlot, InteractionHand hand) {
        // Empty stacks are dropped, and seen.add returns false for an object already added, so
        // each stack object yields at most one Target.
        if (!stack.m_41619_() && seen.add(stack)) {
            targets.add(new Target(stack, equipmentSlot, hand));
        }
    }

    private static DurabilityChange damageTarget(ServerPlayer player, Target target,
                                                 ServerDurabilityConfig.Settings settings) {
        ItemStack stack = target.stack();
        // Stacks that fail m_41763_ or that are excluded from death damage are skipped before any
        // damage is computed.
        if (!stack.m_41763_() || settings.isDeathExcluded(stack)) {
            return null;
        }

        int maxDamage = stack.m_41776_();
        // The amount comes from DurabilityMath using m_41776_ and the percent, flat and minimum
        // settings; a result of zero or less means there is nothing to apply.
        int attemptedDamage = DurabilityMath.deathDamage(
                maxDamage,
                settings.maxDurabilityDamagePercent(),
                settings.flatDamage(),
                settings.minimumDamage());
        if (attemptedDamage <= 0) {
            return null;
        }

        // Copy before damaging, so destruction hooks can still identify the item about to be destroyed.
        ItemStack original = stack.m_41777_();
        // Remaining durability is measured before damage so the reported loss reflects the real
        // state change rather than attemptedDamage, which the cap may reduce.
        int beforeRemaining = DurabilityMath.remainingDurability(maxDamage, stack.m_41773_());
        // A one-element array lets the lambda record the break, since captured locals must be
        // effectively final.
        final boolean[] broken = {false};

        // The death scope exempts this damage from usage scaling and, when items may not
        // break, lets the final damage value be capped at max - 1.
        try (DeathDamageContext.Scope ignored = DeathDamageContext.enter(stack, !settings.canBreakItems())) {
            // The consumer sets the broken flag and runs the slot call for tagged stacks. It then
            // fires Forge's destroy-item event with the pre-damage copy and the stored hand, which
            // is null for untagged stacks.
            stack.m_41622_(attemptedDamage, player, entity -> {
                broken[0] = true;
                if (target.equipmentSlot() != null) {
                    entity.m_21166_(target.equipmentSlot());
                }
                ForgeEventFactory.onPlayerDestroyItem(entity, original, target.hand());
            });
        }

        // Report the actual change; a broken or emptied stack counts as no durability left.
        int afterRemaining = !broken[0] && !stack.m_41619_()
                ? DurabilityMath.remainingDurability(maxDamage, stack.m_41773_())
                : 0;
        // Example: 10 remaining before and 4 after gives a loss of 6; if the item broke, after
        // counts as 0 and the loss is all 10. A loss of zero produces no entry.
        int actualLoss = Math.max(0, beforeRemaining - afterRemaining);
        if (actualLoss <= 0) {
            return null;
        }

        // Name and style come from the copy because the live stack may already be empty after
        // breaking.
        return new DurabilityChange(
                original.m_41786_(),
                original.m_41791_().getStyleModifier(),
                maxDamage,
                beforeRemaining,
                afterRemaining,
                broken[0]);
    }

    /**
     * A null equipmentSlot or hand means the stack was reached only by inventory index outside the
     * selected hotbar slot.
     */
    private record Target(ItemStack stack, EquipmentSlot equipmentSlot, InteractionHand hand) {}
}
