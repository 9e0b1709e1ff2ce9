/*
 * Records, on the client, when the server last triggered a pulse on this block entity. Renderers
 * call getProgress each frame to turn that start time into an animation position. finish() stops
 * pulses from requesting re-renders, but they are still recorded.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Records server pulse events on the client so that rendering can animate them.
 */
public class PulseBlockEntity extends BlockEntity {
    /**
     * The {@link #triggerEvent} id of a pulse.
     */
    public static final int PULSE_EVENT = 1;

    /**
     * The game time of the start of the most recent pulse, or {@link Long#MIN_VALUE} when none is playing.
     */
    private long lastPulseTime = Long.MIN_VALUE;

    /**
     * Once set, pulses no longer request a block re-render.
     */
    private boolean done;

    public PulseBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type comes from ModBlockEntities.cookbookStand, so this class is bound
        // to that registered type.
        super(ModBlockEntities.cookbookStand.get(), pos, state);
    }

    @Override
    public boolean triggerEvent(int id, int param) {
        if (id != PULSE_EVENT) {
            // Event ids other than PULSE_EVENT fall through to the default handling.
            return super.triggerEvent(id, param);
        }
        // Only the client records the time. The server still returns true, which reports the event
        // as handled.
        if (level != null && level.isClientSide) {
            lastPulseTime = level.getGameTime();
            // Ask for a re-render unless this block entity has been finished.
            if (!done) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 8);
            }
        }
        return true;
    }

    /**
     * The ticks of the current pulse elapsed by {@code now}, which may sit between ticks. Returns -1 when
     * no pulse is playing or it has run past {@code duration}; a finished pulse is cleared.
     */
    public float getProgress(long now, float partialTick, int duration) {
        if (lastPulseTime == Long.MIN_VALUE) {
            return -1;
        }
        // For example, with a pulse at tick 100, now 105, partialTick 0.5 and duration 10, elapsed
        // is 5.5. At now 111 elapsed is 11, so the pulse is cleared and -1 is returned.
        float elapsed = now - lastPulseTime + partialTick;
        if (elapsed > duration) {
            lastPulseTime = Long.MIN_VALUE;
        }
        // A negative elapsed, when now is earlier than the pulse start, returns -1 but leaves the
        // pulse recorded.
        return !(elapsed < 0 || elapsed > duration) ? elapsed : -1;
    }

    /**
     * Marks this block entity done; later pulses no longer request a re-render.
     */
    public void finish() {
        done = true;
    }

    public boolean isDone() {
        return done;
    }
}
