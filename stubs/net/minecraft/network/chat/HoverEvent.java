// Stand-in for Minecraft's HoverEvent: what a chat client shows when the pointer rests on a text.
package net.minecraft.network.chat;

public record HoverEvent(Action action, Component contents) {
    public record Action(String name) {
        /** SHOW_TEXT */
        public static final Action f_130831_ = new Action("show_text");
    }
}
