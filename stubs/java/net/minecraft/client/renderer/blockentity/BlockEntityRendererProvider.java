// Stand-in for Minecraft's BlockEntityRendererProvider (net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes the renderer for one block entity type. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What a renderer may need when it is made. */
    class Context {
        public Context(BlockRenderDispatcher blockRenderDispatcher) {
        }
    }
}
