// Stand-in for DataFixerUpper's Type (com.mojang.datafixers.types.Type): a plain replacement written from the mod's call sites.
package com.mojang.datafixers.types;

/** A data-fixer type; only named (BlockEntityType.Builder.build takes one, always null here). */
public abstract class Type<A> {
}
