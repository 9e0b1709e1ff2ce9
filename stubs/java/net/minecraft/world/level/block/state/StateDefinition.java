// Stand-in for Minecraft's StateDefinition (net.minecraft.world.level.block.state.StateDefinition): a plain replacement written from the mod's call sites.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/** Every state an owner can be in: one per combination of its properties' values. */
public class StateDefinition<O, S extends StateHolder<O, S>> {
	private final Map<String, Property<?>> properties;
	private final List<S> states = new ArrayList<>();

	private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
		// Properties keep the order they were added in, whereas Minecraft sorts them by name, so
		// iteration order and state strings can differ.
		this.properties = properties;
		List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
		combinations.add(new LinkedHashMap<>());
		for (Property<?> property : properties.values()) {
			List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<Property<?>, Comparable<?>> combination : combinations) {
				for (Comparable<?> value : property.getPossibleValues()) {
					Map<Property<?>, Comparable<?>> extended = new LinkedHashMap<>(combination);
					extended.put(property, value);
					next.add(extended);
				}
			}
			combinations = next;
		}
		Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
		for (Map<Property<?>, Comparable<?>> combination : combinations) {
			S state = factory.create(owner, java.util.Collections.unmodifiableMap(combination));
			byValues.put(combination, state);
			states.add(state);
		}
		for (S state : states) {
			state.siblings = byValues;
		}
	}

	/** The first state: every property at its first value. */
	public S any() {
		return states.get(0);
	}

	/** The property with this name, or null. */
	public Property<?> getProperty(String name) {
		return properties.get(name);
	}

	public interface Factory<O, S> {
		S create(O owner, Map<Property<?>, Comparable<?>> values);
	}

	public static class Builder<O, S extends StateHolder<O, S>> {
		private final O owner;
		private final Map<String, Property<?>> properties = new LinkedHashMap<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		public Builder<O, S> add(Property<?>... added) {
			for (Property<?> property : added) {
				// Only a duplicate name is rejected here; Minecraft's builder also rejects badly
				// formed names and properties with fewer than two values.
				if (properties.put(property.getName(), property) != null) {
					throw new IllegalArgumentException("Duplicate property " + property.getName() + " on " + owner);
				}
			}
			return this;
		}

		public StateDefinition<O, S> create(Factory<O, S> factory) {
			return new StateDefinition<>(owner, properties, factory);
		}
	}
}
