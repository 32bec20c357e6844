package me.brivalin.durability_on_death.logic;

import java.util.ArrayDeque;

import net.minecraft.world.item.ItemStack;

/**
 * Temporarily marks a stack while it is being damaged as part of death processing.
 *
 * <p>While a stack is marked and breaking is prevented, the final damage value is
 * clamped to maxDamage - 1 so the item survives, and the prevented break is recorded.</p>
 */
public final class DeathDamageContext {
    /**
     * Frames are kept per thread and stacked, so a nested death-damage call on another stack
     * cannot clobber the outer one.
     */
    private static final ThreadLocal<ArrayDeque<Frame>> FRAMES =
            ThreadLocal.withInitial(ArrayDeque::new);

    private DeathDamageContext() {}

    public static Scope enter(ItemStack stack, boolean preventBreaking) {
        Frame frame = new Frame(stack, preventBreaking);
        // Frames are pushed and popped in LIFO order, and Scope.close checks that order.
        FRAMES.get().push(frame);
        return new Scope(frame);
    }

    public static boolean isActive(ItemStack stack) {
        return find(stack) != null;
    }

    /**
     * This returns the value unchanged for stacks outside a scope or scopes that allow breaking.
     */
    public static int capFinalDamage(ItemStack stack, int proposedDamage) {
        Frame frame = find(stack);
        if (frame == null || !frame.preventBreaking) {
            return proposedDamage;
        }

        // A final raw value of maxDamage means the stack breaks. Keep one usable point.
        int maximumSafeDamage = Math.max(0, stack.m_41776_() - 1);
        if (proposedDamage > maximumSafeDamage) {
            frame.breakPrevented = true;
            return maximumSafeDamage;
        }
        return proposedDamage;
    }

    public static boolean wasBreakPrevented(ItemStack stack) {
        Frame frame = find(stack);
        return frame != null && frame.breakPrevented;
    }

    private static Frame find(ItemStack stack) {
        // The lookup compares references, so a separate but equal stack is never affected.
        for (Frame frame : FRAMES.get()) {
            if (frame.stack == stack) {
                return frame;
            }
        }
        return null;
    }

    private static final class Frame {
        private final ItemStack stack;
        private final boolean preventBreaking;
        private boolean breakPrevented;

        private Frame(ItemStack stack, boolean preventBreaking) {
            this.stack = stack;
            this.preventBreaking = preventBreaking;
        }
    }

    /** Restores the outer context even if damage processing or a compatible mod throws. */
    public static final class Scope implements AutoCloseable {
        private final Frame frame;
        private boolean closed;

        private Scope(Frame frame) {
            this.frame = frame;
        }

        @Override
        public void close() {
            // Close is idempotent, so a second close does nothing.
            if (closed) {
                return;
            }
            closed = true;
            ArrayDeque<Frame> frames = FRAMES.get();
            // Closing out of order throws rather than popping someone else's frame.
            if (frames.peek() != frame) {
                throw new IllegalStateException("Death damage scopes were closed out of order");
            }
            frames.pop();
            if (frames.isEmpty()) {
                // The thread-local is removed when the last frame closes, so idle threads keep no
                // deque.
                FRAMES.remove();
            }
        }
    }
}
