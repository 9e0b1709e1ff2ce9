// Stand-in for Minecraft's Screenshot (net.minecraft.client.Screenshot): a plain replacement written from the mod's call sites.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Writes the last frame as a PNG under <game dir>/screenshots. */
public class Screenshot {
    public static void grab(File gameDirectory, @Nullable String name, RenderTarget target, Consumer<Component> messageConsumer) {
        File folder = new File(gameDirectory, "screenshots");
        String fileName = name != null ? name : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png";
        File file = new File(folder, fileName);
        try {
            folder.mkdirs();
            ImageIO.write(target.image, "png", file);
            messageConsumer.accept(Component.translatable("screenshot.success", file.getName()));
        } catch (IOException e) {
            messageConsumer.accept(Component.translatable("screenshot.failure", e.getMessage()));
        }
    }
}
