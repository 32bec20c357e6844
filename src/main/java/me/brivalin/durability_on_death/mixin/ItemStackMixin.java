/*
 * Hooks ItemStack damage so that usage wear is cancelled or scaled by config, while stacks inside
 * a DeathDamageContext scope bypass both. During a death scope that disallows breaking, the value
 * passed to setDamageValue is capped, and hurt then reports false when the cap applied. Usage and
 * death damage share the same methods, so these hooks rely on isActive to tell them apart.
 */
package me.brivalin.durability_on_death.mixin;

import java.util.function.Consumer;

import me.brivalin.durability_on_death.config.ServerDurabilityConfig;
import me.brivalin.durability_on_death.logic.DeathDamageContext;
import me.brivalin.durability_on_death.util.DurabilityMath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {

    /** Cancels usage wear entirely when the usage multiplier is zero. */
    @Inject(method = "hurtAndBreak", at = @At("HEAD"), cancellable = true)
    private <T extends LivingEntity> void durabilityOnDeath$skipDisabledUsage(
            int amount, T entity, Consumer<T> onBroken, CallbackInfo callback) {
        ItemStack stack = (ItemStack) (Object) this;
        ServerDurabilityConfig.Settings settings = ServerDurabilityConfig.settings();
        // Only positive amounts outside a death scope are cancelled, and only when the multiplier
        // is exactly zero. Death damage therefore still applies under a zero multiplier.
        if (amount > 0
                && !DeathDamageContext.isActive(stack)
                && settings.enabled()
                && settings.usageDamageMultiplier() == 0.0D
                && !settings.isUsageExcluded(stack)) {
            callback.cancel();
        }
    }

    /** Scales usage damage by the configured multiplier. */
    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int durabilityOnDeath$scaleUsageDamage(
            int amount, int ignoredAmount, RandomSource random, ServerPlayer user) {
        ItemStack stack = (ItemStack) (Object) this;
        ServerDurabilityConfig.Settings settings = ServerDurabilityConfig.settings();
        // Death-scope stacks keep their raw amount, so death damage is never multiplied.
        if (amount > 0
                && !DeathDamageContext.isActive(stack)
                && settings.enabled()
                && !settings.isUsageExcluded(stack)) {
            // A method reference to the same RandomSource that hurt received is handed to
            // scaleDamage as its random input.
            return DurabilityMath.scaleDamage(amount, settings.usageDamageMultiplier(), random::m_188500_);
        }
        return amount;
    }

    /** Caps the final damage value while a death-damage scope prevents breaking. */
    @ModifyArg(
            method = "hurt",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;setDamageValue(I)V"),
            index = 0)
    private int durabilityOnDeath$preventDeathBreak(int proposedDamage) {
        // Outside a scope, or when breaking is allowed, capFinalDamage returns the proposed value
        // unchanged.
        return DeathDamageContext.capFinalDamage((ItemStack) (Object) this, proposedDamage);
    }

    /** Reports the item as not broken when its break was prevented. */
    @Inject(method = "hurt", at = @At("RETURN"), cancellable = true)
    private void durabilityOnDeath$reportPreventedBreak(
            int amount, RandomSource random, ServerPlayer user, CallbackInfoReturnable<Boolean> callback) {
        // The prevented-break flag stays set for the rest of the scope, so hurt's caller sees
        // false and the item is treated as intact.
        if (DeathDamageContext.wasBreakPrevented((ItemStack) (Object) this)) {
            callback.setReturnValue(false);
        }
    }
}
