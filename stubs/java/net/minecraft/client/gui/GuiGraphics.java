// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui.GuiGraphics): a plain replacement written from the mod's call sites.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;

/**
 * Paints GUI drawing into the frame image: coordinates are GUI units moved by the pose and multiplied
 * by the window's GUI scale. Text is painted as one box per character. Every text, item icon and
 * tooltip line that is drawn inside the scissor is recorded with its GUI position.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final BufferedImage image;
    private final int[] pixels;
    private final float guiScale;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final List<Drawn> drawn = new ArrayList<>();
    private float red = 1f, green = 1f, blue = 1f, alpha = 1f;

    /** One recorded drawing: kind is "text", "item" or "tooltip". */
    public record Drawn(String kind, int x, int y, String value) {
    }

    public GuiGraphics(Minecraft minecraft, BufferedImage image) {
        this.minecraft = minecraft;
        this.image = image;
        this.pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        this.guiScale = (float) minecraft.getWindow().getGuiScale();
    }

    public PoseStack pose() {
        return pose;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void setColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    // ---- scissor (GUI coordinates, not moved by the pose) ----

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] box = {Math.round(x1 * guiScale), Math.round(y1 * guiScale), Math.round(x2 * guiScale), Math.round(y2 * guiScale)};
        int[] outer = scissors.peek();
        if (outer != null) {
            box = new int[] {Math.max(box[0], outer[0]), Math.max(box[1], outer[1]), Math.min(box[2], outer[2]), Math.min(box[3], outer[3])};
        }
        scissors.push(box);
    }

    public void disableScissor() {
        // Popping when no scissor is left does nothing in this stub, whereas Minecraft's scissor
        // stack throws an IllegalStateException on underflow.
        scissors.poll();
    }

    // ---- fills ----

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fillGradient(x1, y1, x2, y2, color, color);
    }

    /** Fills a rect whose colour runs from top to bottom. */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        float[] a = toPixels(x1, y1);
        float[] b = toPixels(x2, y2);
        int left = Math.round(Math.min(a[0], b[0])), right = Math.round(Math.max(a[0], b[0]));
        int top = Math.round(Math.min(a[1], b[1])), bottom = Math.round(Math.max(a[1], b[1]));
        int[] clip = clip(left, top, right, bottom);
        for (int py = clip[1]; py < clip[3]; py++) {
            float t = bottom - top <= 1 ? 0f : (py - top) / (float) (bottom - top - 1);
            int color = colorFrom == colorTo ? colorFrom : lerp(colorFrom, colorTo, t);
            for (int px = clip[0]; px < clip[2]; px++) {
                blend(px, py, color);
            }
        }
    }

    // ---- textures ----

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage source = minecraft.getTextureManager().image(texture);
        paintImage(source, u / textureWidth, v / textureHeight, (u + uWidth) / textureWidth,
                (v + vHeight) / textureHeight, x, y, x + width, y + height);
    }

    /** Paints an atlas sprite: its texture file, first frame of an animation strip. */
    public void blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        // The z argument is ignored here because the stub has no depth buffer, so later drawing
        // simply covers earlier drawing. Minecraft uses z as the depth of the quad. The z
        // translations in renderItemDecorations and the tooltip likewise change nothing here,
        // since toPixels keeps only x and y.
        BufferedImage source = minecraft.getTextureManager().image(sprite.textureLocation());
        float frame = Math.min(1f, source.getWidth() / (float) source.getHeight());
        paintImage(source, 0f, 0f, 1f, frame, x, y, x + width, y + height);
    }

    // ---- text ----

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawText(font, text, x, y, color, dropShadow, "text");
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawText(font, Font.plain(text), x, y, color, dropShadow, "text");
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawText(font, Font.plain(text), x, y, color, dropShadow, "text");
    }

    private int drawText(Font font, String text, int x, int y, int color, boolean dropShadow, String kind) {
        if (text == null) return x;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (dropShadow) paintGlyphs(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        paintGlyphs(text, x, y, color);
        if (!text.isBlank()) record(kind, x, y, font.width(text), font.lineHeight, text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    private void paintGlyphs(String text, int x, int y, int color) {
        int i = 0;
        for (int offset = 0; offset < text.length(); offset += Character.charCount(text.codePointAt(offset)), i++) {
            if (!Character.isWhitespace(text.codePointAt(offset))) {
                int left = x + i * Font.CHAR_WIDTH;
                fill(left, y, left + Font.CHAR_WIDTH - 1, y + 7, color);
            }
        }
    }

    // ---- items ----

    /** Paints the item's icon (its item or block texture, else a box in a colour of its id) and records it. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        BufferedImage icon = minecraft.getTextureManager().itemIcon(id);
        if (icon != null) {
            paintImage(icon, 0f, 0f, 1f, Math.min(1f, icon.getWidth() / (float) icon.getHeight()), x, y, x + 16, y + 16);
        } else {
            fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | id.hashCode() & 0xFFFFFF);
        }
        record("item", x, y, 16, 16, id + (stack.getCount() > 1 ? " x" + stack.getCount() : ""));
    }

    /** Draws the count text (or the given text; an empty one draws nothing) at the slot's lower right. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (stack.isEmpty()) return;
        // Only the count or the given text is drawn here. Minecraft's version also draws the
        // durability bar of damaged items and the cooldown overlay.
        String label = text != null ? text : stack.getCount() > 1 ? Integer.toString(stack.getCount()) : "";
        if (label.isEmpty()) return;
        pose.pushPose();
        pose.translate(0f, 0f, 200f);
        drawString(font, label, x + 19 - 2 - font.width(label), y + 6 + 3, 0xFFFFFF, true);
        pose.popPose();
    }

    // ---- tooltips ----

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    /** Draws the lines in a box beside the pointer, in the colours that RenderTooltipEvent.Color settles. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int width = 0;
        for (Component line : lines) width = Math.max(width, font.width(line));
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width > guiWidth()) x = Math.max(4, x - 28 - width);
        if (y + height + 3 > guiHeight()) y = guiHeight() - height - 3;
        y = Math.max(4, y);
        // Only the Color event is posted in this stub. NeoForge's tooltip path first posts
        // RenderTooltipEvent.Pre, which can cancel the tooltip or move it.
        RenderTooltipEvent.Color colors = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(ItemStack.EMPTY, this,
                mouseX, mouseY, font, 0xF0100010, 0x505000FF, 0x5028007F));
        pose.pushPose();
        pose.translate(0f, 0f, 400f);
        TooltipRenderUtil.renderTooltipBackground(this, x, y, width, height, 400, colors.getBackgroundStart(),
                colors.getBackgroundEnd(), colors.getBorderStart(), colors.getBorderEnd());
        int lineY = y;
        for (int i = 0; i < lines.size(); i++) {
            drawText(font, Font.plain(lines.get(i)), x, lineY, 0xFFFFFFFF, true, "tooltip");
            lineY += i == 0 ? 12 : 10;
        }
        pose.popPose();
    }

    // ---- painting ----

    private float[] toPixels(float x, float y) {
        Vector3f at = pose.last().pose().transformPosition(new Vector3f(x, y, 0f));
        return new float[] {at.x() * guiScale, at.y() * guiScale};
    }

    /** Clips a pixel rect to the image and the scissor: {left, top, right, bottom}. */
    private int[] clip(int left, int top, int right, int bottom) {
        int[] box = {Math.max(0, left), Math.max(0, top), Math.min(image.getWidth(), right), Math.min(image.getHeight(), bottom)};
        int[] scissor = scissors.peek();
        if (scissor != null) {
            box[0] = Math.max(box[0], scissor[0]);
            box[1] = Math.max(box[1], scissor[1]);
            box[2] = Math.min(box[2], scissor[2]);
            box[3] = Math.min(box[3], scissor[3]);
        }
        return box;
    }

    /** Stretches the part (u0,v0)-(u1,v1) (fractions of the image) over the GUI rect, nearest texel. */
    private void paintImage(BufferedImage source, float u0, float v0, float u1, float v1, float x1, float y1, float x2, float y2) {
        float[] a = toPixels(x1, y1);
        float[] b = toPixels(x2, y2);
        if (a[0] > b[0]) {
            float[] swap = {a[0], b[0], u0, u1};
            a[0] = swap[1]; b[0] = swap[0]; u0 = swap[3]; u1 = swap[2];
        }
        if (a[1] > b[1]) {
            float[] swap = {a[1], b[1], v0, v1};
            a[1] = swap[1]; b[1] = swap[0]; v0 = swap[3]; v1 = swap[2];
        }
        int left = Math.round(a[0]), top = Math.round(a[1]), right = Math.round(b[0]), bottom = Math.round(b[1]);
        if (right <= left || bottom <= top) return;
        int[] clip = clip(left, top, right, bottom);
        int w = source.getWidth(), h = source.getHeight();
        for (int py = clip[1]; py < clip[3]; py++) {
            float v = v0 + (py + 0.5f - top) / (bottom - top) * (v1 - v0);
            int ty = Math.min(h - 1, Math.max(0, (int) Math.floor(v * h)));
            for (int px = clip[0]; px < clip[2]; px++) {
                float u = u0 + (px + 0.5f - left) / (right - left) * (u1 - u0);
                int tx = Math.min(w - 1, Math.max(0, (int) Math.floor(u * w)));
                blend(px, py, source.getRGB(tx, ty));
            }
        }
    }

    /** Blends one ARGB colour, tinted by setColor, over a pixel. */
    private void blend(int px, int py, int color) {
        float a = (color >>> 24) / 255f * alpha;
        if (a <= 0f) return;
        int at = py * image.getWidth() + px;
        int under = pixels[at];
        int r = mix(color >> 16 & 0xFF, red, under >> 16 & 0xFF, a);
        int g = mix(color >> 8 & 0xFF, green, under >> 8 & 0xFF, a);
        int b = mix(color & 0xFF, blue, under & 0xFF, a);
        pixels[at] = 0xFF000000 | r << 16 | g << 8 | b;
    }

    private static int mix(int source, float tint, int under, float a) {
        return Math.min(255, Math.round(source * tint * a + under * (1f - a)));
    }

    private static int lerp(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int f = from >>> shift & 0xFF, e = to >>> shift & 0xFF;
            out |= Math.round(f + (e - f) * t) << shift;
        }
        return out;
    }

    /** Records a drawing at its GUI position when any of it lies inside the scissor. */
    private void record(String kind, int x, int y, int width, int height, String value) {
        float[] a = toPixels(x, y);
        float[] b = toPixels(x + width, y + height);
        int[] clip = clip(Math.round(Math.min(a[0], b[0])), Math.round(Math.min(a[1], b[1])),
                Math.round(Math.max(a[0], b[0])), Math.round(Math.max(a[1], b[1])));
        if (clip[2] <= clip[0] || clip[3] <= clip[1]) return;
        drawn.add(new Drawn(kind, Math.round(a[0] / guiScale), Math.round(a[1] / guiScale), value));
    }
}
