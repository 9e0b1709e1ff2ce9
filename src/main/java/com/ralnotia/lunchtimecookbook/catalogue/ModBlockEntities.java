/*
 * Holds the deferred register for the mod's block entity types and registers the cookbook stand
 * type on it. The type is built inside a supplier that runs only when the register fires. It reads
 * the stand block holder at that point, so that block must already be registered.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity type registry for the cookbook stand.
 */
public final class ModBlockEntities {

	/** Deferred register for the mod's block entity types. */
	public static final DeferredRegister<BlockEntityType<?>> blockEntities =
			DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "lunchtimecookbook");

	/** The cookbook stand block entity type. */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PulseBlockEntity>> cookbookStand =
			blockEntities.register("cookbook_stand",
					() -> BlockEntityType.Builder.of(PulseBlockEntity::new, ModBlocks.cookbookStandBlock.get()).build(null));

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private ModBlockEntities() {
	}
}
