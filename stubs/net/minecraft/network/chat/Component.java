// Stand-in for Minecraft's chat Component: a text, or a translation key with its fallback, a style and siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

public interface Component {
    /** copy */
    MutableComponent m_6881_();

    /** getStyle */
    Style m_7383_();

    /** The chat JSON a server sends to its clients. */
    JsonObject toJson();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** translatableWithFallback */
    static MutableComponent m_264568_(String key, String fallback) {
        return new MutableComponent(fallback, key);
    }
}
