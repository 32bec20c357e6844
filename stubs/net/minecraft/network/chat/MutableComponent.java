// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /**
     * Minecraft's MutableComponent has no such method; its chat JSON comes from a separate
     * serializer. Here only text or translate/fallback, colour, underlining, a hover event and
     * extra siblings are written.
     */
    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (key == null) {
            json.addProperty("text", text);
        } else {
            json.addProperty("translate", key);
            json.addProperty("fallback", text);
        }
        if (style.color() != null) {
            json.addProperty("color", style.color().getName());
        }
        if (style.underlined() != null) {
            json.addProperty("underlined", style.underlined());
        }
        if (style.hoverEvent() != null) {
            JsonObject hover = new JsonObject();
            hover.addProperty("action", style.hoverEvent().action().name());
            hover.add("contents", style.hoverEvent().contents().toJson());
            json.add("hoverEvent", hover);
        }
        if (!siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            siblings.forEach(sibling -> extra.add(sibling.toJson()));
            json.add("extra", extra);
        }
        return json;
    }
}
