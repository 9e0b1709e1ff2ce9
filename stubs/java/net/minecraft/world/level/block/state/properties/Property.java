// Stand-in for Minecraft's Property (net.minecraft.world.level.block.state.properties.Property): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/** A named block-state property with a fixed set of values. */
public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> valueClass;

	protected Property(String name, Class<T> valueClass) {
		this.name = name;
		this.valueClass = valueClass;
	}

	public String getName() {
		return name;
	}

	public Class<T> getValueClass() {
		return valueClass;
	}

	public abstract Collection<T> getPossibleValues();

	/** The value as written in a state string, e.g. {@code north}. */
	public abstract String getName(T value);

	/** The value written as {@code name}, if it is one of this property's values. */
	public Optional<T> getValue(String name) {
		for (T value : getPossibleValues()) {
			if (getName(value).equals(name)) {
				return Optional.of(value);
			}
		}
		return Optional.empty();
	}

	@Override
	public String toString() {
		return name + getPossibleValues();
	}
}
