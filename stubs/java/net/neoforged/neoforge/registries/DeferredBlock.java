// Stand-in for NeoForge's DeferredBlock (net.neoforged.neoforge.registries.DeferredBlock): a plain replacement written from the mod's call sites.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** A deferred holder of a block. */
public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> {
    protected DeferredBlock(final ResourceLocation id) {
        super(Registries.BLOCK, id);
    }
}
