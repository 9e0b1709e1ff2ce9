/*
 * Holds the deferred register for the mod's blocks and registers the cookbook stand on it. The
 * block is built inside a supplier that runs only when the register fires, so ModItems and
 * ModBlockEntities read the holder only after the block registry has been filled.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block registration for the cookbook stand. */
public final class ModBlocks {

	/** Deferred register for the mod's blocks. */
	public static final DeferredRegister.Blocks REGISTER = DeferredRegister.createBlocks("lunchtimecookbook");

	/** The cookbook stand; its outline is partial, so it must not hide the faces of its neighbours. */
	public static final DeferredBlock<BookBlock> cookbookStandBlock = REGISTER.register("cookbook_stand",
			() -> new BookBlock(BlockBehaviour.Properties.of().noOcclusion().strength(2.5f)));

	private ModBlocks() {
	}
}
