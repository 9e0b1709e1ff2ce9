// Stand-in for Minecraft's AbstractContainerEventHandler (net.minecraft.client.gui.components.events.AbstractContainerEventHandler): a plain replacement written from the mod's call sites.
package net.minecraft.client.gui.components.events;

import org.jetbrains.annotations.Nullable;

/** Keeps the focused child and the dragging flag for a container. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    @Override
    public final boolean isDragging() {
        return dragging;
    }

    @Override
    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Nullable
    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    /** Moves focus: the old child loses it, the new one gains it. */
    @Override
    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }
}
