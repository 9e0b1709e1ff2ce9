// Stand-in for REI's DisplayCategory (me.shedaniel.rei.api.client.registry.display.DisplayCategory): a plain replacement written from the mod's call sites.
package me.shedaniel.rei.api.client.registry.display;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.network.chat.Component;

/** How REI shows the displays of one category. */
public interface DisplayCategory<T extends Display> {
    Component getTitle();
}
