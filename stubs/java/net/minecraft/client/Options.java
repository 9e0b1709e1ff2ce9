// Stand-in for Minecraft's Options (net.minecraft.client.Options): a plain replacement written from the mod's call sites.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** The client options: GUI scale (0 = automatic) and the key bindings. */
public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -1, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", -1, "key.categories.gameplay");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, "key.categories.inventory");
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
