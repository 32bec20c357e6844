package me.brivalin.durability_on_death.notification;

import static me.brivalin.durability_on_death.TestServer.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.brivalin.durability_on_death.TestServer;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Rarity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathDamageNotifierTest {
    @TempDir
    Path runDir;

    @Test
    void oneDeathSendsOneHoverableSummaryPagedWhenLong() throws Exception {
        // With the default 20 percent plus 40 flat, the chestplate loses 140, the shield breaks,
        // and the sword loses 60.
        JsonObject message = dieWith("");
        assertEquals("Your items lost durability when you died. ", message.get("fallback").getAsString());
        JsonObject details = message.getAsJsonArray("extra").get(0).getAsJsonObject();
        assertEquals("Details", details.get("fallback").getAsString());
        assertEquals("aqua", details.get("color").getAsString());
        assertTrue(details.get("underlined").getAsBoolean());
        String tooltip = plain(details.getAsJsonObject("hoverEvent").get("contents"));
        // 360 of 500 left; the bar is followed by the loss and by remaining/maximum.
        assertTrue(tooltip.startsWith("minecraft:iron_chestplate\n  ||||||||||||||||||||   −140 (360/500)\n"), tooltip);
        // The broken shield shows the 30 it actually had, not the 46 it was due, and is marked
        // "(X)".
        assertTrue(tooltip.contains("minecraft:shield (X)\n  ||||||||||||||||||||   −30 (0/30)"), tooltip);
        assertTrue(tooltip.contains("minecraft:iron_sword\n"), tooltip);
        // The chestplate's bar: 360/500 of 20 segments is 14.4, so 14 are green. The 6 red
        // segments are the loss. The dark gray part, for durability already missing before death,
        // is empty.
        assertTrue(details.toString().contains("{\"text\":\"||||||||||||||\",\"color\":\"green\"},"
                + "{\"text\":\"||||||\",\"color\":\"red\"},{\"text\":\"\",\"color\":\"dark_gray\"}"), details.toString());

        message = dieWith("[notifications]\nentriesPerPage = 2");
        // Three entries at two per page give two page links.
        assertEquals("Your items lost durability when you died. Details: [1] [2]", plain(message));
        // The fourth sibling carries page 2's hover. That page holds only the third entry, the
        // sword.
        String secondPage = plain(message.getAsJsonArray("extra").get(3).getAsJsonObject()
                .getAsJsonObject("hoverEvent").get("contents"));
        assertTrue(secondPage.startsWith("minecraft:iron_sword\n") && !secondPage.contains("shield"), secondPage);
    }

    @Test
    void nothingIsSentWhenDisabledOrNothingWasLost() throws Exception {
        ServerPlayer player = TestServer.playerOn(runDir, "[notifications]\nenabled = false");
        give(player, 0, "minecraft:iron_sword", 100);
        player.die(new DamageSource("minecraft:lava", null));
        assertTrue(player.chat.isEmpty());
        player = TestServer.playerOn(runDir, "");
        // A stack with no durability to lose leaves nothing to report, so no chat is sent.
        give(player, 0, "minecraft:stick", 0);
        player.die(new DamageSource("minecraft:lava", null));
        assertTrue(player.chat.isEmpty());
    }

    @Test
    void itemNameKeepsItsOwnColourElseTakesItsRarityColour() {
        // Same epic rarity for both. Only the first name carries its own gold colour.
        DurabilityChange custom = new DurabilityChange(Component.m_237113_("Old Faithful").m_130940_(ChatFormatting.GOLD),
                Rarity.EPIC.getStyleModifier(), 100, 100, 40, false);
        DurabilityChange plain = new DurabilityChange(Component.m_237113_("Elytra"),
                Rarity.EPIC.getStyleModifier(), 100, 100, 40, false);
        assertEquals(ChatFormatting.GOLD, DeathDamageNotifier.styleItemName(custom).m_7383_().m_131135_());
        assertEquals(ChatFormatting.LIGHT_PURPLE, DeathDamageNotifier.styleItemName(plain).m_7383_().m_131135_());
    }

    /** A player with a chestplate, a 30-durability shield and a sword dies; returns the message sent. */
    private JsonObject dieWith(String toml) throws Exception {
        ServerPlayer player = TestServer.playerOn(runDir, toml);
        give(player, EquipmentSlot.CHEST.inventorySlot, "minecraft:iron_chestplate", 500);
        give(player, EquipmentSlot.OFFHAND.inventorySlot, "minecraft:shield", 30);
        give(player, 0, "minecraft:iron_sword", 100);
        player.die(new DamageSource("minecraft:lava", null));
        // Exactly one message per death, however many items were hit.
        assertEquals(1, player.chat.size());
        return JsonParser.parseString(player.chat.get(0)).getAsJsonObject();
    }

    /** The text a chat client shows for a component, without hover texts. */
    private static String plain(JsonElement component) {
        JsonObject json = component.getAsJsonObject();
        // A translatable part is read by its fallback. Hover texts sit in the style, not in extra,
        // so they are left out.
        StringBuilder text = new StringBuilder(json.has("text") ? json.get("text").getAsString() : json.get("fallback").getAsString());
        if (json.has("extra")) {
            json.getAsJsonArray("extra").forEach(sibling -> text.append(plain(sibling)));
        }
        return text.toString();
    }
}
