// Stand-in for Minecraft's ModelManager (net.minecraft.client.resources.model.ModelManager): a plain replacement written from the mod's call sites.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Bakes models from the resources' model JSON: the parent chain gives textures and elements, each
 * element face becomes a quad naming its texture as sprite. Block models come from
 * blockstates/<block>.json variants (with their x and y rotation), item models from models/item/.
 */
public class ModelManager {
    private static final Logger LOGGER = LogManager.getLogger();
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    /**
     * This model has no quads at all, so a missing model draws nothing; Minecraft's missing model
     * is a textured cube.
     */
    private final BakedModel missing = new SimpleBakedModel(List.of(), Map.of(), true);
    private final Map<ModelResourceLocation, BakedModel> standalone = new HashMap<>();
    private final Map<BlockState, BakedModel> blockModels = new HashMap<>();
    private final Map<ResourceLocation, BakedModel> itemModels = new HashMap<>();
    private ResourceManager resources;

    /** Drops every baked model and bakes the additional standalone ones from the given resources. */
    public void reload(ResourceManager resources, Collection<ModelResourceLocation> additional) {
        this.resources = resources;
        standalone.clear();
        blockModels.clear();
        itemModels.clear();
        for (ModelResourceLocation location : additional) {
            BakedModel model = bake(location.id(), 0, 0);
            if (model == null) LOGGER.warn("Missing model {}", location);
            standalone.put(location, model == null ? missing : model);
        }
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return standalone.getOrDefault(location, missing);
    }

    public BakedModel getBlockModel(BlockState state) {
        // Block models are baked on first request and cached until the next reload; Minecraft
        // bakes every block model during the reload itself.
        return blockModels.computeIfAbsent(state, this::bakeBlock);
    }

    public BakedModel getItemModel(ResourceLocation item) {
        return itemModels.computeIfAbsent(item, id -> {
            BakedModel model = bake(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()), 0, 0);
            return model == null ? missing : model;
        });
    }

    private BakedModel bakeBlock(BlockState state) {
        ResourceLocation block = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        JsonObject file = readJson(ResourceLocation.fromNamespaceAndPath(block.getNamespace(), "blockstates/" + block.getPath() + ".json"));
        // Only the variants form is read, so a blockstate file that uses multipart gives the
        // missing model here; Minecraft supports both forms.
        if (file == null || !file.has("variants")) return missing;
        for (Map.Entry<String, JsonElement> variant : file.getAsJsonObject("variants").entrySet()) {
            if (!matches(state, variant.getKey())) continue;
            JsonElement chosen = variant.getValue();
            // An array of weighted variants always yields its first entry here; Minecraft picks
            // among the entries by weight for each position.
            JsonObject entry = chosen.isJsonArray() ? chosen.getAsJsonArray().get(0).getAsJsonObject() : chosen.getAsJsonObject();
            BakedModel model = bake(ResourceLocation.parse(entry.get("model").getAsString()),
                    entry.has("x") ? entry.get("x").getAsInt() : 0, entry.has("y") ? entry.get("y").getAsInt() : 0);
            return model == null ? missing : model;
        }
        return missing;
    }

    /** Whether every "property=value" of a variant key holds for the state. */
    private static boolean matches(BlockState state, String key) {
        if (key.isEmpty()) return true;
        for (String pair : key.split(",")) {
            String[] parts = pair.split("=", 2);
            boolean found = false;
            for (Map.Entry<Property<?>, Comparable<?>> value : state.getValues().entrySet()) {
                if (value.getKey().getName().equals(parts[0]) && String.valueOf(value.getValue()).equalsIgnoreCase(parts[1])) {
                    found = true;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /** Bakes models/<path>.json turned by x then y degrees about the block centre, or null if it is missing. */
    private BakedModel bake(ResourceLocation modelId, int xRotation, int yRotation) {
        Map<String, String> textures = new HashMap<>();
        JsonArray elements = null;
        boolean blockLight = true;
        boolean found = false;
        for (ResourceLocation id = modelId; id != null; ) {
            JsonObject model = readJson(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "models/" + id.getPath() + ".json"));
            if (model == null) break;
            found = true;
            if (model.has("textures")) {
                for (Map.Entry<String, JsonElement> texture : model.getAsJsonObject("textures").entrySet()) {
                    textures.putIfAbsent(texture.getKey(), texture.getValue().getAsString());
                }
            }
            if (elements == null && model.has("elements")) elements = model.getAsJsonArray("elements");
            if (model.has("gui_light")) blockLight = !"front".equals(model.get("gui_light").getAsString());
            id = model.has("parent") ? ResourceLocation.parse(model.get("parent").getAsString()) : null;
        }
        if (!found) return null;
        Quaternionf turn = new Quaternionf().rotationY((float) Math.toRadians(-yRotation))
                .mul(new Quaternionf().rotationX((float) Math.toRadians(-xRotation)));
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        // A chain that never names elements bakes to no quads here, so a plain item/generated item
        // is empty; Minecraft builds item/generated quads from the layer textures.
        if (elements != null) {
            for (JsonElement element : elements) {
                bakeElement(element.getAsJsonObject(), textures, turn, unculled, culled);
            }
        }
        return new SimpleBakedModel(unculled, culled, blockLight);
    }

    private void bakeElement(JsonObject element, Map<String, String> textures, Quaternionf turn,
            List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled) {
        Vector3f from = vector(element.getAsJsonArray("from"));
        Vector3f to = vector(element.getAsJsonArray("to"));
        boolean shade = !element.has("shade") || element.get("shade").getAsBoolean();
        Quaternionf rotation = null;
        Vector3f origin = new Vector3f(0.5f);
        if (element.has("rotation")) {
            JsonObject spec = element.getAsJsonObject("rotation");
            origin = vector(spec.getAsJsonArray("origin"));
            float angle = (float) Math.toRadians(spec.get("angle").getAsFloat());
            rotation = switch (spec.get("axis").getAsString()) {
                case "x" -> new Quaternionf().rotationX(angle);
                case "y" -> new Quaternionf().rotationY(angle);
                default -> new Quaternionf().rotationZ(angle);
            };
        }
        // Face rotation, variant uvlock and element rescale are not read here, unlike Minecraft.
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject("faces").entrySet()) {
            JsonObject face = entry.getValue().getAsJsonObject();
            Direction side = direction(entry.getKey());
            Vector3f[] corners = corners(side, from, to);
            // A face without uv always maps the whole sprite here; Minecraft derives the default
            // uv from the element's from and to.
            float[] uv = {0, 0, 16, 16};
            if (face.has("uv")) {
                for (int i = 0; i < 4; i++) uv[i] = face.getAsJsonArray("uv").get(i).getAsFloat();
            }
            float[][] cornerUv = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
            int[] data = new int[4 * BakedQuad.VERTEX_SIZE];
            for (int i = 0; i < 4; i++) {
                Vector3f at = corners[i];
                if (rotation != null) at.sub(origin).rotate(rotation).add(origin);
                at.sub(0.5f, 0.5f, 0.5f).rotate(turn).add(0.5f, 0.5f, 0.5f);
                int o = i * BakedQuad.VERTEX_SIZE;
                data[o] = Float.floatToRawIntBits(at.x());
                data[o + 1] = Float.floatToRawIntBits(at.y());
                data[o + 2] = Float.floatToRawIntBits(at.z());
                data[o + 3] = -1;
                // UVs stay in 0..1 of the sprite itself rather than being mapped into the atlas as
                // Minecraft does.
                data[o + 4] = Float.floatToRawIntBits(cornerUv[i][0] / 16f);
                data[o + 5] = Float.floatToRawIntBits(cornerUv[i][1] / 16f);
            }
            ResourceLocation sprite = ResourceLocation.parse(resolve(face.get("texture").getAsString(), textures));
            int tint = face.has("tintindex") ? face.get("tintindex").getAsInt() : -1;
            BakedQuad quad = new BakedQuad(data, tint, turned(side, turn),
                    new TextureAtlasSprite(BLOCK_ATLAS, new SpriteContents(sprite)), shade);
            if (face.has("cullface")) {
                culled.computeIfAbsent(turned(direction(face.get("cullface").getAsString()), turn), d -> new ArrayList<>()).add(quad);
            } else {
                unculled.add(quad);
            }
        }
    }

    /** The four corners of a box face (0..1 units), wound so they face outwards. */
    private static Vector3f[] corners(Direction side, Vector3f from, Vector3f to) {
        Vector3f normal = BakedQuad.normalOf(side);
        int axis = normal.x() != 0 ? 0 : normal.y() != 0 ? 1 : 2;
        int a = (axis + 1) % 3;
        int b = (axis + 2) % 3;
        float plane = normal.get(axis) > 0 ? to.get(axis) : from.get(axis);
        float[][] ab = {{from.get(a), from.get(b)}, {from.get(a), to.get(b)}, {to.get(a), to.get(b)}, {to.get(a), from.get(b)}};
        Vector3f[] corners = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Vector3f().setComponent(axis, plane).setComponent(a, ab[i][0]).setComponent(b, ab[i][1]);
        }
        Vector3f facing = new Vector3f(corners[2]).sub(corners[1]).cross(new Vector3f(corners[0]).sub(corners[1]));
        if (facing.dot(normal) < 0) {
            return new Vector3f[] {corners[3], corners[2], corners[1], corners[0]};
        }
        return corners;
    }

    private static Direction turned(Direction side, Quaternionf turn) {
        Vector3f normal = BakedQuad.normalOf(side).rotate(turn);
        Direction best = side;
        float bestDot = -2f;
        for (Direction candidate : Direction.values()) {
            float dot = BakedQuad.normalOf(candidate).dot(normal);
            if (dot > bestDot) {
                bestDot = dot;
                best = candidate;
            }
        }
        return best;
    }

    private static Direction direction(String name) {
        for (Direction candidate : Direction.values()) {
            if (candidate.name().equalsIgnoreCase(name)) return candidate;
        }
        throw new IllegalArgumentException("unknown face " + name);
    }

    /** Follows "#name" references through the texture map; an unknown one names the missing sprite. */
    private static String resolve(String texture, Map<String, String> textures) {
        for (int depth = 0; texture.startsWith("#") && depth < 16; depth++) {
            texture = textures.getOrDefault(texture.substring(1), "minecraft:missingno");
        }
        return texture;
    }

    private static Vector3f vector(JsonArray array) {
        return new Vector3f(array.get(0).getAsFloat() / 16f, array.get(1).getAsFloat() / 16f, array.get(2).getAsFloat() / 16f);
    }

    private JsonObject readJson(ResourceLocation file) {
        if (resources == null) return null;
        Optional<Resource> resource = resources.getResource(file);
        if (resource.isEmpty()) return null;
        try (BufferedReader reader = resource.get().openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read {}: {}", file, e.toString());
            return null;
        }
    }
}
