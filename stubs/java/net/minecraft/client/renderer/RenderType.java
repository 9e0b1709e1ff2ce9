// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer.RenderType): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer;

/** A named way of drawing geometry; only the name is kept. */
public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private final String name;

    public RenderType(String name) {
        this.name = name;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    @Override
    public String toString() {
        return name;
    }
}
