// Stand-in plumbing for the stand-in mods' recipe serializers (no such class in Minecraft): reads a recipe from its datapack JSON and streams that JSON's text.
package net.minecraft.world.item.crafting;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Reads a recipe from its datapack JSON; the stream form is that JSON's text, read back the same way. */
public final class JsonRecipeSerializer<T extends Recipe<?>> implements RecipeSerializer<T> {
    private final Function<JsonObject, T> reader;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    public JsonRecipeSerializer(Function<JsonObject, T> reader, Function<T, JsonObject> json) {
        this.reader = reader;
        this.streamCodec = StreamCodec.of((buf, recipe) -> buf.writeUtf(json.apply(recipe).toString()),
                buf -> reader.apply(JsonParser.parseString(buf.readUtf()).getAsJsonObject()));
    }

    @Override
    public T fromJson(JsonObject json) {
        return reader.apply(json);
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }
}
