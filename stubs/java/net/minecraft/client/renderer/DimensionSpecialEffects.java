// Stand-in for Minecraft's DimensionSpecialEffects (net.minecraft.client.renderer.DimensionSpecialEffects): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer;

/** How a dimension looks; only whether its ambient light is constant is kept. */
public class DimensionSpecialEffects {
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(boolean constantAmbientLight) {
        this.constantAmbientLight = constantAmbientLight;
    }

    public boolean constantAmbientLight() {
        return constantAmbientLight;
    }
}
