// Stand-in for Minecraft's ServerPlayer: prints the chat it is sent and posts its death on the game bus.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends Player {
    /** The chat JSON this player was sent. */
    public final List<String> chat = new ArrayList<>();

    public ServerPlayer(Level level, String name) {
        super(level, name);
    }

    /** sendSystemMessage: sent to the client as chat JSON. */
    public void m_213846_(Component message) {
        String json = message.toJson().toString();
        chat.add(json);
        System.out.println("[chat to " + this + "] " + json);
    }

    public void die(DamageSource source) {
        // Only posts the event; unlike Minecraft, cancelling it changes nothing.
        m_9236_().server().gameBus.post(new LivingDeathEvent(this, source));
    }
}
