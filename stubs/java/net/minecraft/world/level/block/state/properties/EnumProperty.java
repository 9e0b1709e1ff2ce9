// Stand-in for Minecraft's EnumProperty (net.minecraft.world.level.block.state.properties.EnumProperty): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/** A property whose values are some constants of an enum, written in lower case. */
public class EnumProperty<T extends Enum<T>> extends Property<T> {
	private final List<T> values;

	protected EnumProperty(String name, Class<T> valueClass, Collection<T> values) {
		super(name, valueClass);
		this.values = List.copyOf(values);
	}

	@Override
	public Collection<T> getPossibleValues() {
		return values;
	}

	@Override
	public String getName(T value) {
		return value.name().toLowerCase(Locale.ROOT);
	}
}
