// Stand-in for Minecraft's SimpleBakedModel (net.minecraft.client.resources.model.SimpleBakedModel): a plain replacement written from the mod's call sites.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A baked model with fixed quads. */
public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculled;
    private final Map<Direction, List<BakedQuad>> culled;
    private final boolean usesBlockLight;

    /**
     * This stub keeps only the quads and the block-light flag, while Minecraft's constructor also
     * takes ambient occlusion, the particle sprite and item transforms.
     */
    public SimpleBakedModel(List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled, boolean usesBlockLight) {
        this.unculled = unculled;
        this.culled = culled;
        this.usesBlockLight = usesBlockLight;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }

    @Override
    public boolean usesBlockLight() {
        return usesBlockLight;
    }
}
