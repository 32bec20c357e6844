/*
 * Turns a list of DurabilityChange records into one chat message: a summary prefix followed by
 * hoverable links. Changes are split into pages of entriesPerPage each. Each page's link carries a
 * tooltip listing item names, a broken marker, a coloured durability bar and the points lost.
 * Translatable text uses keys with English fallbacks.
 */
package me.brivalin.durability_on_death.notification;

import java.util.List;

import me.brivalin.durability_on_death.util.DurabilityMath;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** Sends hoverable per-item feedback after all configured death damage has been applied. */
public final class DeathDamageNotifier {
    private static final String PREFIX_KEY = "message.durability_on_death.summary";
    private static final String DETAILS_KEY = "message.durability_on_death.details";
    private static final String DETAILS_PAGES_KEY = "message.durability_on_death.details_pages";

    private DeathDamageNotifier() {}

    public static void notify(ServerPlayer player, List<DurabilityChange> changes,
                              int entriesPerPage, int durabilityBarSegments) {
        // Clamping to 1 keeps the page math from dividing by zero when the setting is zero or
        // negative.
        int pageSize = Math.max(1, entriesPerPage);
        // Ceiling division: 7 changes at size 3 gives (7+2)/3 = 3 pages covering [0,3), [3,6) and
        // [6,7). An empty list gives 0 pages and falls into the else branch with no links.
        int pageCount = (changes.size() + pageSize - 1) / pageSize;
        MutableComponent message = tr(PREFIX_KEY, "Your items lost durability when you died. ");

        if (pageCount == 1) {
            // A single page gets a plain "Details" link instead of "[1]".
            message.m_7220_(link(tr(DETAILS_KEY, "Details"),
                    buildTooltip(changes, durabilityBarSegments)));
        } else {
            message.m_7220_(tr(DETAILS_PAGES_KEY, "Details: "));
            for (int page = 0; page < pageCount; page++) {
                if (page > 0) {
                    message.m_7220_(Component.m_237113_(" "));
                }

                int from = page * pageSize;
                // Math.min trims the last page, so a short final page never runs past the list
                // end.
                int to = Math.min(changes.size(), from + pageSize);
                message.m_7220_(link(
                        Component.m_237113_("[" + (page + 1) + "]"),
                        buildTooltip(changes.subList(from, to), durabilityBarSegments)));
            }
        }

        // The whole summary is delivered as a single message once every link is attached.
        player.m_213846_(message);
    }

    private static MutableComponent buildTooltip(List<DurabilityChange> changes, int durabilityBarSegments) {
        MutableComponent tooltip = Component.m_237119_();
        // Entries are separated by newlines, and each entry takes two tooltip lines.
        for (int index = 0; index < changes.size(); index++) {
            DurabilityChange change = changes.get(index);
            if (index > 0) {
                tooltip.m_7220_(Component.m_237113_("\n"));
            }

            // Keep the name's own colour and fall back to the rarity style otherwise.
            tooltip.m_7220_(styleItemName(change));
            // A red (X) after the name marks an item whose break callback ran.
            if (change.broken()) {
                tooltip.m_7220_(Component.m_237113_(" "))
                        .m_7220_(Component.m_237113_("(X)").m_130940_(ChatFormatting.RED));
            }
            // The second line shows the bar, then the loss and remaining/max. For example, lost 6
            // with 4 left of 100 renders as −6 (4/100).
            tooltip.m_7220_(Component.m_237113_("\n  "))
                    .m_7220_(buildDurabilityBar(change, durabilityBarSegments))
                    .m_7220_(Component.m_237113_("   "))
                    .m_7220_(Component.m_237113_("\u2212" + change.lostPoints()).m_130940_(ChatFormatting.RED))
                    .m_7220_(Component.m_237113_(" (").m_130940_(ChatFormatting.DARK_GRAY))
                    .m_7220_(Component.m_237113_(Integer.toString(change.afterRemaining()))
                            .m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_("/" + change.maxDamage() + ")").m_130940_(ChatFormatting.DARK_GRAY));
        }
        return tooltip;
    }

    static MutableComponent styleItemName(DurabilityChange change) {
        MutableComponent name = change.itemName().m_6881_();
        // The item style is applied only when this style property of the name is null.
        if (name.m_7383_().m_131135_() == null) {
            name.m_130938_(change.itemStyle());
        }
        return name;
    }

    /** Draws the durability bar: surviving, newly lost, then already missing segments. */
    private static MutableComponent buildDurabilityBar(DurabilityChange change, int durabilityBarSegments) {
        int total = Math.max(1, durabilityBarSegments);
        int before = DurabilityMath.filledBarSegments(
                change.beforeRemaining(), change.maxDamage(), total);
        int after = DurabilityMath.filledBarSegments(
                change.afterRemaining(), change.maxDamage(), total);
        // Taking the minimum guards against after exceeding before. Example: 10 segments, before 8
        // and after 3 gives 3 green, 5 red and 2 dark gray.
        int remaining = Math.min(before, after);
        int lostOnDeath = Math.max(0, before - remaining);
        int alreadyMissing = Math.max(0, total - before);
        return Component.m_237119_()
                .m_7220_(Component.m_237113_("|".repeat(remaining)).m_130940_(ChatFormatting.GREEN))
                .m_7220_(Component.m_237113_("|".repeat(lostOnDeath)).m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_("|".repeat(alreadyMissing)).m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static MutableComponent link(Component label, Component tooltip) {
        // Copies the label before styling so the caller's component is not modified, then attaches
        // a hover event carrying the tooltip.
        return label.m_6881_().m_130938_(style -> style
                .m_131140_(ChatFormatting.AQUA)
                .m_131162_(true)
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, tooltip)));
    }

    private static MutableComponent tr(String key, String fallback) {
        // Each key is paired with English fallback text shown when the key has no translation.
        return Component.m_264568_(key, fallback);
    }
}
