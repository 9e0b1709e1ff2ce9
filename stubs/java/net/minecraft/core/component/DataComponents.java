// Stand-in for Minecraft's DataComponents (net.minecraft.core.component.DataComponents): a plain replacement written from the mod's call sites.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** The vanilla component types the game uses; loading this class registers them. */
public final class DataComponents {
    private static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> buffer.writeVarInt(value), RegistryFriendlyByteBuf::readVarInt);

    /**
     * Only a network codec here; Minecraft also saves this value with a codec that keeps it from 1
     * to 99.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", builder -> builder.networkSynchronized(VAR_INT));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", builder -> builder.networkSynchronized(VAR_INT));
    /**
     * No codecs in this stub, whereas Minecraft both saves and syncs food values.
     */
    public static final DataComponentType<net.minecraft.world.food.FoodProperties> FOOD = register("food", UnaryOperator.identity());
    public static final DataComponentType<net.minecraft.world.item.JukeboxPlayable> JUKEBOX_PLAYABLE = register("jukebox_playable", UnaryOperator.identity());

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> setup) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), setup.apply(DataComponentType.builder()).build());
    }
}
