// Stand-in for Minecraft's DataComponentPatch (net.minecraft.core.component.DataComponentPatch): a plain replacement written from the mod's call sites.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Changes to an item's default components: a type set to a value, or removed. Equal by content. */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /**
     * The added types (id and value) then the removed ones (id), each group sorted by id. A value is
     * written by its type's stream codec, or as its String.valueOf text when the type has none
     * (such a value cannot be read back).
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(DataComponentPatch::encode, DataComponentPatch::decode);

    private final Map<DataComponentType<?>, Optional<?>> changes;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = changes;
    }

    /** Null when the type is untouched, empty when it is removed. */
    @SuppressWarnings("unchecked")
    public @Nullable <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) changes.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return changes.entrySet();
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    private static void encode(RegistryFriendlyByteBuf buffer, DataComponentPatch patch) {
        List<Map.Entry<DataComponentType<?>, Optional<?>>> added = new ArrayList<>();
        List<Map.Entry<DataComponentType<?>, Optional<?>>> removed = new ArrayList<>();
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : patch.changes.entrySet())
            (change.getValue().isPresent() ? added : removed).add(change);
        Comparator<Map.Entry<DataComponentType<?>, Optional<?>>> byId = Comparator.comparing(change -> idOf(change.getKey()).toString());
        added.sort(byId);
        removed.sort(byId);
        buffer.writeVarInt(added.size());
        buffer.writeVarInt(removed.size());
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : added) {
            // Each type goes on the wire as its resource location, and typeOf reads it back.
            // Minecraft writes a component type by its numeric registry id, so these bytes do not
            // match the game's packet layout.
            buffer.writeResourceLocation(idOf(change.getKey()));
            encodeValue(buffer, change.getKey(), change.getValue().get());
        }
        for (Map.Entry<DataComponentType<?>, Optional<?>> change : removed)
            buffer.writeResourceLocation(idOf(change.getKey()));
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeValue(RegistryFriendlyByteBuf buffer, DataComponentType<T> type, Object value) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = type.streamCodec();
        if (codec != null) codec.encode(buffer, (T) value);
        else buffer.writeUtf(String.valueOf(value));
    }

    private static DataComponentPatch decode(RegistryFriendlyByteBuf buffer) {
        int added = buffer.readVarInt();
        int removed = buffer.readVarInt();
        Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
        for (int i = 0; i < added + removed; i++) {
            DataComponentType<?> type = typeOf(buffer.readResourceLocation());
            if (i >= added) {
                changes.put(type, Optional.empty());
                continue;
            }
            if (type.streamCodec() == null) throw new IllegalStateException("Component type " + type + " has no stream codec");
            changes.put(type, Optional.of(type.streamCodec().decode(buffer)));
        }
        return changes.isEmpty() ? EMPTY : new DataComponentPatch(Collections.unmodifiableMap(changes));
    }

    private static ResourceLocation idOf(DataComponentType<?> type) {
        ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
        if (id == null) throw new IllegalStateException("Unregistered component type");
        return id;
    }

    private static DataComponentType<?> typeOf(ResourceLocation id) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
        if (type == null) throw new IllegalStateException("Unknown component type " + id);
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof DataComponentPatch other && changes.equals(other.changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + changes;
    }
}
