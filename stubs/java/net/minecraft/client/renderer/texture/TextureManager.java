// Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture.TextureManager): a plain replacement written from the mod's call sites.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/** PNG textures read from the client resources, kept until the next resource reload. */
public class TextureManager {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Supplier<ResourceManager> resources;
    private final Map<ResourceLocation, Optional<BufferedImage>> images = new HashMap<>();
    private final BufferedImage missing = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

    public TextureManager(Supplier<ResourceManager> resources) {
        this.resources = resources;
        missing.setRGB(0, 0, 0xFFF800F8);
    }

    /** The texture at a full path such as ns:textures/gui/book.png; a missing one warns once and is magenta. */
    public BufferedImage image(ResourceLocation location) {
        BufferedImage image = find(location);
        if (image == null) return missing;
        return image;
    }

    /** The icon of an item: textures/item/<id>.png, else textures/block/<id>.png, else null. */
    @Nullable
    public BufferedImage itemIcon(ResourceLocation item) {
        for (String folder : new String[] {"item/", "block/"}) {
            ResourceLocation file = ResourceLocation.fromNamespaceAndPath(item.getNamespace(), "textures/" + folder + item.getPath() + ".png");
            if (resources.get().getResource(file).isPresent()) return find(file);
        }
        return null;
    }

    @Nullable
    private BufferedImage find(ResourceLocation location) {
        return images.computeIfAbsent(location, key -> {
            Optional<Resource> resource = resources.get().getResource(key);
            if (resource.isEmpty()) {
                LOGGER.warn("Missing texture {}", key);
                return Optional.empty();
            }
            try (InputStream in = resource.get().open()) {
                BufferedImage read = ImageIO.read(in);
                if (read == null) throw new IOException("not an image");
                return Optional.of(read);
            } catch (IOException e) {
                LOGGER.warn("Could not read texture {}: {}", key, e.getMessage());
                return Optional.empty();
            }
        }).orElse(null);
    }

    public void clear() {
        images.clear();
    }
}
