/*
 * Turns catalogue ingredients into GUI drawing and text. Item ingredients become cached ItemStacks
 * through getStack, and fluid ingredients are drawn as tinted atlas sprites through FluidHelper;
 * both also feed the name and tooltip builders. The item-stack cache here and the fluid-stack
 * cache in FluidHelper are shared static state. refreshCaches empties both whenever the
 * catalogue's version number changes, so every cached lookup calls it first. pickAlternative
 * cycles multi-item ingredients once per second and pauses while shift is held.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for turning ingredient specs into something drawable: item stacks,
 * fluid textures, 3D models, display names and tooltips.
 */
public final class IngredientRenderer {

    /**
     * Keyed by the whole ResultStack, so the same item at different amounts gets separate entries;
     * the capacity argument is 1024.
     */
    private static final LruCache<ResultStack, ItemStack> stackCache = new LruCache<>(1024);
    /**
     * Catalogue version the caches were last filled under; it starts at -1 until refreshCaches
     * records a version.
     */
    private static int cacheVersion = -1;
    static final float SHADE_ALPHA = 0.27450982F;
    /**
     * Read once from a JVM system property when the class loads, so item-render timing is switched
     * on with -D at launch, not at runtime.
     */
    private static final boolean DIAGNOSTICS = Boolean.getBoolean("lunchtimecookbook.diagnostics.items");

    private IngredientRenderer() {}

    public static void renderItemIcon(GuiGraphics graphics, ItemStack stack, int x, int y) {
        Profiler.Sample time = DIAGNOSTICS ? Profiler.start() : null;
        graphics.renderItem(stack, x, y);
        Profiler.endStage("render.item icons (Minecraft's item renderer)", time);
    }

    /**
     * Draws the item's model as a translucent, tinted ghost at the given slot
     * position, shifted by the given offsets.
     */
    public static void renderIngredientModel(GuiGraphics graphics, @Nullable ResultStack ingredient, int x, int y, float offsetX, float offsetY) {
        // Only resolved item ingredients have a model; null, fluid and unresolved item ingredients
        // draw nothing.
        if (ingredient == null || !ingredient.key().isItem()) return;
        ItemStack stack = getStack(ingredient);
        if (stack.isEmpty()) return;

        var minecraft = Minecraft.getInstance();
        // The model is chosen through the item renderer with the current level and player, as in
        // the world, and the fixed seed 0 gives the same choice every frame.
        BakedModel model = minecraft.getItemRenderer().getModel(stack, minecraft.level, minecraft.player, 0);

        PoseStack pose = graphics.pose();
        pose.pushPose();
        // Centre on the slot and move the model forward in z.
        pose.translate(x + 8.0f + offsetX, y + 8.0f + offsetY, 50.0f);

        TintedVertexConsumer.flipVertically(pose);
        // Item models span one unit, so a scale of 16 makes them fill a 16-pixel slot.
        pose.scale(16.0f, 16.0f, 16.0f);

        // Models without block lighting use the flat item lighting.
        boolean flatItem = !model.usesBlockLight();
        // Lighting is global state, so flat lighting set here must be switched back after the
        // flush below.
        if (flatItem) {
            Lighting.setupForFlatItems();
        }

        MultiBufferSource.BufferSource bufferSource = graphics.bufferSource();
        RenderType renderType = Sheets.translucentCullBlockSheet();
        // Every buffer the item renderer asks for comes from the translucent cull block sheet,
        // wrapped in TintedVertexConsumer with 0.0f and SHADE_ALPHA, so the model draws as one
        // translucent layer.
        MultiBufferSource ghostSource = requestedType -> {
            VertexConsumer consumer = bufferSource.getBuffer(renderType);
            return new TintedVertexConsumer(consumer, 0.0f, SHADE_ALPHA);
        };
        minecraft.getItemRenderer().render(stack, ItemDisplayContext.GUI, false, pose,
                ghostSource, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, model);
        // Flushing draws the batched vertices now, while the flat lighting is still active;
        // restoring the lighting first would light them as 3D items.
        graphics.flush();

        if (flatItem) {
            Lighting.setupFor3DItems();
        }
        // Balances the pushPose above, so the caller's pose stack comes back unchanged.
        pose.popPose();
    }

    /**
     * Must run before either cache is read: it compares the catalogue's version with the one the
     * caches were filled under, and clears the item-stack and fluid-stack caches together when
     * they differ.
     */
    private static void refreshCaches() {
        int version = CatalogueLoader.getInstance().getVersion();
        if (version != cacheVersion) {
            stackCache.clear();
            FluidHelper.clearCache();
            cacheVersion = version;
        }
    }

    /** Cached ItemStack for an item ingredient, or EMPTY for anything else. */
    public static ItemStack getStack(ResultStack ingredient) {
        // Null and fluid ingredients return EMPTY before the cache is touched, so they never
        // occupy entries.
        if (ingredient == null || !ingredient.key().isItem()) return ItemStack.EMPTY;
        refreshCaches();
        if (Profiler.isEnabled()) {
            // Counting hits and misses costs an extra lookup, so it is only done while the
            // Profiler is enabled.
            Profiler.increment(stackCache.containsKey(ingredient) ? "cache.itemstack.hit" : "cache.itemstack.miss");
        }
        return stackCache.getOrCompute(ingredient, key -> {
            Item item = BuiltInRegistries.ITEM.get(key.key().id());
            // An id with no registered item yields EMPTY, which callers treat as unresolved and
            // draw as a question mark.
            if (item == null) return ItemStack.EMPTY;
            // The amount is clamped to 1..64: 0 gives a count of 1 and 200 gives 64.
            // drawIngredient supplies its own text for the full amount.
            return StackConversions.toItemStack(item,
                    (int) Math.max(1, Math.min(64, key.amount())),
                    key);
        });
    }

    /** Stack for a single unit of the given key. */
    public static ItemStack getStackOf(StackKey item) {
        // Wraps the key as an amount-1 ResultStack, so it shares cache entries with other
        // single-unit lookups.
        return getStack(ResultStack.of(item, 1));
    }

    /** Picks the alternative to show for an ingredient that accepts several items. */
    @Nullable
    public static ResultStack pickAlternative(RecipeIngredient ingredient, int index) {
        // The option list is resolved on every call; the method returns null when nothing resolves
        // and the lone option when there is exactly one.
        List<ResultStack> options = ingredient.resolveStacks();
        if (options.isEmpty()) return null;
        if (options.size() == 1) return options.get(0);
        long t = cycleTime();
        // Offsetting the seconds counter by index makes neighbouring slots show different options.
        // At t=100 with 3 options, index 0 shows option 1 and index 2 shows option 0. floorMod
        // keeps the result non-negative.
        return options.get(Math.floorMod(t + index, options.size()));
    }

    // Seconds counter for cycling alternatives; frozen while shift is held.
    private static long shiftTime = -1;
    /**
     * Returns wall-clock seconds. While shift is held it returns the second at which shift was
     * first seen, so alternatives stop cycling. Releasing shift resets shiftTime to -1 and cycling
     * resumes from the current time.
     */
    private static long cycleTime() {
        long now = System.currentTimeMillis() / 1000;
        if (!Screen.hasShiftDown()) {
            shiftTime = -1;
            return now;
        }
        if (shiftTime < 0) shiftTime = now;
        return shiftTime;
    }

    /**
     * Draws into a 16-pixel cell at x,y; a null ingredient, or an item that resolves to no stack,
     * gets a red question mark instead.
     */
    public static void drawIngredient(GuiGraphics graphics, @Nullable ResultStack ingredient, int x, int y, boolean showAmount) {
        Font font = Minecraft.getInstance().font;
        if (ingredient == null) {
            graphics.drawString(font, "?", x + 5, y + 4, GuiDraw.COLOR_RED, false);
            return;
        }

        if (ingredient.key().isItem()) {
            ItemStack stack = getStack(ingredient);
            if (stack.isEmpty()) {
                graphics.drawString(font, "?", x + 5, y + 4, GuiDraw.COLOR_RED, false);
                return;
            }
            Profiler.Sample time = DIAGNOSTICS ? Profiler.start() : null;
            graphics.renderItem(stack, x, y);
            // The text comes from the full amount, not the stack count clamped to 64, and is
            // omitted when showAmount is false or the amount is 1 or less. Passing an empty string
            // rather than null keeps Minecraft from printing the stack's own count.
            String amount = (showAmount && ingredient.amount() > 1) ? formatAmount(ingredient.amount()) : null;
            graphics.renderItemDecorations(font, stack, x, y, amount == null ? "" : amount);
            Profiler.endStage("render.item icons (Minecraft's item renderer)", time);
        } else {
            drawFluid(graphics, ingredient, x, y);
        }
    }

    /**
     * Draws a fluid as its still texture tinted by the fluid's colour, inset one pixel and framed
     * by a one-pixel border; unknown fluid ids draw nothing.
     */
    private static void drawFluid(GuiGraphics graphics, ResultStack ingredient, int x, int y) {
        Fluid fluid = BuiltInRegistries.FLUID.get(ingredient.key().id());
        if (fluid == null || fluid == Fluids.EMPTY) return;
        // Refreshes here because FluidHelper reads its cache next, and drawFluid can run without
        // getStack being called first.
        refreshCaches();

        TextureAtlasSprite sprite = FluidHelper.getStillSprite(fluid, ingredient);
        int tint = FluidHelper.getTintColor(fluid, ingredient);
        // Tint is ARGB. An alpha byte of 0 is treated as fully opaque, so a tint such as
        // 0x00FF0000 still draws solid red rather than nothing.
        float a = ((tint >> 24) & 0xFF) / 255.0f;
        if (a == 0) a = 1;
        graphics.setColor(((tint >> 16) & 0xFF) / 255.0f, ((tint >> 8) & 0xFF) / 255.0f, (tint & 0xFF) / 255.0f, a);
        graphics.blit(x + 1, y + 1, 0, 14, 14, sprite);
        // setColor stays in effect for later draws, so it is reset to white right after the blit.
        graphics.setColor(1, 1, 1, 1);

        // Thin border around the fluid cell, plus a small highlight.
        int border = 0xFF6E4A28;
        // Top, bottom, left and right one-pixel edges; the side edges span y+1 to y+15, so the
        // corners are not filled twice.
        graphics.fill(x, y, x + 16, y + 1, border);
        graphics.fill(x, y + 15, x + 16, y + 16, border);
        graphics.fill(x, y + 1, x + 1, y + 15, border);
        graphics.fill(x + 15, y + 1, x + 16, y + 15, border);
        // Translucent white stripe, one pixel wide and five tall, at the top-left of the fluid
        // area.
        graphics.fill(x + 1, y + 1, x + 2, y + 6, 0x60FFFFFF);
    }

    /**
     * Below 1000 the exact value is returned; otherwise whole thousands, truncated: 999 gives
     * "999", 1500 gives "1k" and 25999 gives "25k".
     */
    public static String formatAmount(long amount) {
        if (amount < 1000) return Long.toString(amount);
        return (amount / 1000) + "k";
    }

    /**
     * Falls back to the raw id text when the item or fluid id does not resolve.
     */
    public static Component displayName(ResultStack ingredient) {
        if (ingredient.key().isItem()) {
            ItemStack stack = getStack(ingredient);
            return stack.isEmpty() ? Component.literal(ingredient.key().id().toString()) : itemName(stack, ingredient.key().id());
        }
        Fluid fluid = BuiltInRegistries.FLUID.get(ingredient.key().id());
        return fluid == null || fluid == Fluids.EMPTY ? Component.literal(ingredient.key().id().toString()) : FluidHelper.getDisplayName(fluid);
    }

    public static Component itemName(ItemStack stack, ResourceLocation id) {
        Component computed = stack.getHoverName();
        // Without a translation the hover name renders as the raw description key; in that case
        // the prettified id path is used instead.
        if (!computed.getString().equals(stack.getDescriptionId())) return computed;
        return Component.literal(prettifyId(id.getPath()));
    }

    public static List<Component> itemTooltip(ItemStack stack, ResourceLocation id) {
        // Copied into an ArrayList so callers such as addTooltipLine can append lines.
        List<Component> lines = new ArrayList<>(Screen.getTooltipFromItem(Minecraft.getInstance(), stack));
        // Only the first line, the name, is replaced, and it keeps that line's original style.
        if (!lines.isEmpty() && lines.get(0).getString().equals(stack.getDescriptionId())) {
            lines.set(0, itemName(stack, id).copy().withStyle(lines.get(0).getStyle()));
        }
        return lines;
    }

    public static String prettifyId(String input) {
        StringBuilder out = new StringBuilder();
        // Slashes count as separators and empty parts are skipped, so "food/cooked__egg" becomes
        // "Food Cooked Egg". Only the first letter of each part is changed.
        for (String part : input.replace('/', '_').split("_")) {
            if (part.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }

    /** Adds a mod name line to a tooltip, unless an identical line is already present. */
    public static void addTooltipLine(List<Component> tooltip, String namespace) {
        Component namespaceLine = styledText(namespace);
        String namespacePlain = namespaceLine.getString();
        for (Component line : tooltip) {
            // Lines are compared as plain strings, so a line with the same text but different
            // styling still counts as present.
            if (line.getString().equals(namespacePlain)) return;
        }
        tooltip.add(namespaceLine);
    }

    /** Blue, italic component with the localized mod name. */
    public static Component styledText(String rawName) {
        return Component.literal(CatalogueLoader.localizeModName(rawName))
                .withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC);
    }

    /** Builds a tooltip describing an ingredient, plus an optional hint line. */
    public static List<Component> buildTooltip(@Nullable ResultStack ingredient, @Nullable RecipeIngredient ingredientGroup, boolean isItem) {
        // Lines are added in a fixed order: name, amount, chance, tag and alternatives, role,
        // fluid id, mod name, and then the click hint when isItem is true.
        List<Component> tooltip = new ArrayList<>();
        if (ingredient == null) {
            tooltip.add(Component.translatable("gui.lunchtimecookbook.unresolved_ingredient").withStyle(ChatFormatting.RED));
            return tooltip;
        }

        if (ingredient.key().isItem()) {
            ItemStack stack = getStack(ingredient);
            if (!stack.isEmpty()) {
                tooltip.addAll(itemTooltip(stack, ingredient.key().id()));
            } else {
                tooltip.add(Component.literal(ingredient.key().id().toString()));
            }
        } else {
            tooltip.add(displayName(ingredient));
            // Fluids always get an amount line, with a separate message when the amount is zero or
            // negative.
            if (ingredient.amount() > 0) {
                tooltip.add((Component.translatable("gui.lunchtimecookbook.fluid_amount", ingredient.amount())).withStyle(ChatFormatting.GRAY));
            } else {
                tooltip.add((Component.translatable("gui.lunchtimecookbook.fluid_amount_unspecified")).withStyle(ChatFormatting.GRAY));
            }
        }

        // Items get an amount line only when the amount is above 1.
        if (ingredient.key().isItem() && ingredient.amount() > 1) {
            tooltip.add((Component.translatable("gui.lunchtimecookbook.amount", ingredient.amount())).withStyle(ChatFormatting.GRAY));
        }

        if (!ingredient.isGuaranteed()) {
            // Chance becomes a percent with one decimal: 0.12345 gives 123.45 after the multiply,
            // rounds to 123 and shows as 12.3.
            double percent = Math.round(ingredient.chance() * 1000) / 10.0;
            tooltip.add((Component.translatable("gui.lunchtimecookbook.chance", percent)).withStyle(ChatFormatting.GOLD));
        }

        if (ingredientGroup != null) {
            // Resolves the group the same way pickAlternative does, so this count matches what the
            // slot cycles through.
            int alternatives = ingredientGroup.resolveStacks().size();
            if (ingredientGroup.getTagId() != null) {
                tooltip.add((Component.translatable("gui.lunchtimecookbook.accepts_tag", "#" + ingredientGroup.getTagId())).withStyle(ChatFormatting.DARK_AQUA));
            }
            if (alternatives > 1) {
                tooltip.add((Component.translatable("gui.lunchtimecookbook.alternatives", alternatives)).withStyle(ChatFormatting.DARK_AQUA));
                tooltip.add((Component.translatable("gui.lunchtimecookbook.hold_shift_alternatives")).withStyle(ChatFormatting.DARK_GRAY));
            }
            if (ingredientGroup.getRole() == RecipeIngredient.IngredientRole.TOOL) {
                tooltip.add((Component.translatable("gui.lunchtimecookbook.role_tool")).withStyle(ChatFormatting.GRAY));
            } else if (ingredientGroup.getRole() == RecipeIngredient.IngredientRole.CONTAINER) {
                tooltip.add((Component.translatable("gui.lunchtimecookbook.role_container")).withStyle(ChatFormatting.GRAY));
            }
        }

        if (ingredient.key().isFluid()) {
            tooltip.add(Component.literal(ingredient.key().id().toString()).withStyle(ChatFormatting.DARK_GRAY));
        }

        // The mod name comes from the id's namespace and is skipped if an identical line is
        // already in the tooltip.
        addTooltipLine(tooltip, ingredient.key().id().getNamespace());

        if (isItem) {
            tooltip.add((Component.translatable("gui.lunchtimecookbook.click_to_view")).withStyle(ChatFormatting.DARK_GREEN));
        }
        return tooltip;
    }
}
