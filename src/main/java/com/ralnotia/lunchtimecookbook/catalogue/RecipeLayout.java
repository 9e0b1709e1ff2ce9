/*
 * Computes every position on a recipe card once, in the constructor, for a fixed width: the
 * station icon, the input grid, the output slots, the tool and vessel rows, the wrapped notes and
 * a summed ingredient list. It stores these as slot views, text labels and pre-split text lines.
 * render replays them offset by the card's screen origin, so the card can move without being laid
 * out again. slotAt and isOverHeader hit-test with the same offsets. After construction the only
 * state that changes is the title, which is built on the first render because its ellipsis width
 * depends on the experience text.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
* Lays out and renders one recipe like a recipe card: a header carrying the recipe's name and badges,
* input slots on the left, the output slots on the right, rows for the tools and vessels it needs,
* the notes, and a "you will need" list of the inputs for a single craft.
*/
public final class RecipeLayout {
   public static final int SLOT_SIZE = 20;
   private static final int GAP = 2;
   private static final int OUTPUT_SIZE = 26;
   /** Vertical space taken by one row of tool or vessel slots. */
   private static final int ROW_HEIGHT = SLOT_SIZE + 4;
   private static final int LINE_SPACING = 10;

   /** What a slot on the card holds. */
   public enum SlotKind {
      STATION,
      INPUT,
      OUTPUT,
      TOOL;
   }

   /** One slot to draw: fixed to a position relative to the card, holding an ingredient or a fixed stack. */
   public record SlotView(
      int x,
      int y,
      int size,
      SlotKind kind,
      @Nullable
      RecipeIngredient ingredient,
      @Nullable
      ResultStack fixed,
      int salt,
      @Nullable
      String caption
   ) {
      /** The stack to draw: the one this slot is fixed on, or a rotating alternative for an ingredient. */
      @Nullable
      public ResultStack shown() {
         // A fixed stack always wins over the ingredient. When both are null the result is null,
         // and drawing code receives that null as is.
         return this.fixed != null ? this.fixed : (this.ingredient != null ? IngredientRenderer.pickAlternative(this.ingredient, this.salt) : null);
      }

      @Nullable
      public RecipeIngredient ingredient() {
         return ingredient;
      }

      @Nullable
      public ResultStack fixed() {
         return fixed;
      }

      @Nullable
      public String caption() {
         return caption;
      }

      /** Whether the point falls inside the slot's square, given where the card currently sits. */
      boolean contains(int originX, int originY, double mouseX, double mouseY) {
         // The bounds are half-open, so a point exactly at x + size falls outside and two touching
         // slots never both match.
         return mouseX >= originX + this.x
            && mouseY >= originY + this.y
            && mouseX < originX + this.x + this.size
            && mouseY < originY + this.y + this.size;
      }
   }

   /** A block of text laid out at a fixed spot on the card: the label in front of a row of tools or vessels. */
   record TextLabel(int x, int y, Component text) {
   }

   private final CookbookRecipe recipe;
   private final int width;
   private final int height;
   private final List<RecipeLayout.SlotView> slots = new ArrayList<>();
   private final List<RecipeLayout.TextLabel> labels = new ArrayList<>();
   private final List<FormattedCharSequence> messageLines = new ArrayList<>();
   private final List<FormattedCharSequence> ingredientLines = new ArrayList<>();
   private static final Component YOU_WILL_NEED = Component.translatable("gui.lunchtimecookbook.you_will_need")
      .withStyle(ChatFormatting.BOLD);
   /**
    * Stays null until the first render call builds and caches it.
    */
   @Nullable
   private Component title;
   /**
    * A value of -1 means there is no "you will need" list; render draws that list only when this
    * is zero or more.
    */
   private int ingredientsTop = -1;
   private final int descriptionTop;
   private final int arrowX;
   private final int arrowY;
   private final String timeText;
   private final String xpText;
   private final String nameText;

   public RecipeLayout(CookbookRecipe recipe, int width, Font font) {
      this.recipe = recipe;
      this.width = width;
      // Blank when experience is zero or negative. Locale.ROOT keeps the decimal separator a dot
      // in every locale.
      this.xpText = recipe.experience() > 0.0F ? String.format(Locale.ROOT, "%.1f", recipe.experience()) : "";
      this.timeText = recipe.time() > 0 ? formatTime(recipe.time()) : "";
      this.nameText = titleOf(recipe);
      // The station slot exists only when the station has icons; render then moves the name from x
      // 11 to x 29 to clear it.
      if (!recipe.station().icons().isEmpty()) {
         this.slots
            .add(new RecipeLayout.SlotView(10, 5, 16, RecipeLayout.SlotKind.STATION, RecipeIngredient.of(recipe.station().icons(), 1L, RecipeIngredient.IngredientRole.TOOL), null, 7, null));
      }

      List<RecipeIngredient> ingredients = recipe.ingredients();
      List<ResultStack> outputs = recipe.results();
      // If any slot has a caption, every cell grows so captions fit below the slots: the cell
      // widens from 22 to 30 and the row stride grows from 22 to 32.
      boolean captions = hasCaptions(ingredients, outputs);
      int cell = 22 + (captions ? 8 : 0);
      int rowStride = 22 + (captions ? 10 : 0);
      int bannerW = Textures.RECIPE_BANNER.w();
      // The gap between inputs and outputs must hold the banner, or the time text and its icon if
      // those are wider, plus a 12 px margin.
      int rightWidth = Math.max(bannerW, this.timeText.isEmpty() ? 0 : font.width(this.timeText) + Textures.ICON_INFO.w() + 3) + 12;
      // The main output takes 26 px; a second column of side outputs adds 24 px more.
      int arrowW = OUTPUT_SIZE + (outputs.size() > 1 ? 24 : 0);
      int maxInputW = Math.max(20, width - 12 - rightWidth - arrowW);
      List<int[]> positions = new ArrayList<>();
      List<RecipeIngredient> inputs = new ArrayList<>();
      int cols;
      int rows;
      // The shaped grid is used only if its full width fits, for example 3 columns without
      // captions need 3*22-2 = 64 px. It keeps empty cells so the slots keep their grid positions.
      if (recipe.isShaped() && recipe.gridWidth() * cell - 2 <= maxInputW) {
         cols = recipe.gridWidth();
         rows = recipe.gridHeight();

         for (int k = 0; k < ingredients.size(); k++) {
            // Positions are row-major: index k sits at column k % cols and row k / cols.
            positions.add(new int[]{k % cols * cell, k / cols * rowStride});
            inputs.add(ingredients.get(k));
         }
      } else {
         // Shapeless, or a shaped grid that is too wide: empty ingredients are dropped and the
         // rest are packed.
         for (RecipeIngredient ing : ingredients) {
            if (!ing.isEmpty()) {
               inputs.add(ing);
            }
         }

         int size = inputs.size();
         // One to three inputs go in one row, four form a 2x2 square, and more use rows of three.
         // All of this is then capped by the columns that fit; for example maxInputW 64 without
         // captions gives (64+2)/22 = 3.
         int perRow = size <= 3 ? Math.max(1, size) : (size == 4 ? 2 : 3);
         int maxCols = Math.max(1, (maxInputW + 2) / cell);
         cols = Math.max(1, Math.min(perRow, maxCols));
         if (size > 9) {
            // Above nine inputs the target is about three rows: 12 inputs give (12+2)/3 = 4
            // columns, at least 3 and capped by maxCols.
            cols = Math.max(1, Math.min(maxCols, Math.max(3, (size + 2) / 3)));
         }

         // Ceiling division, for example 7 inputs in 3 columns gives 3 rows.
         rows = Math.max(1, (size + cols - 1) / cols);

         for (int k = 0; k < size; k++) {
            positions.add(new int[]{k % cols * cell, k / cols * rowStride});
         }
      }

      // Leaves out the trailing gap and, with captions, the extra caption width of the last
      // column.
      int inputsW = Math.max(20, cols * cell - 2 - (captions ? 8 : 0));
      int inputsH = rows * rowStride - 2;
      int outputsH = OUTPUT_SIZE + (captions ? 10 : 0);
      if (outputs.size() > 1) {
         // Side outputs stack in one column, so their height grows with the number of outputs
         // beyond the first.
         outputsH = Math.max(outputsH, (outputs.size() - 1) * rowStride - 2);
      }

      int bannerH = Textures.RECIPE_BANNER.h() + (this.timeText.isEmpty() ? 0 : 11);
      // All three blocks are centred vertically within the tallest one. The top of 28 keeps them
      // below the dashed header line drawn at 23.
      int contentH = Math.max(Math.max(inputsH, outputsH), bannerH);
      // Centres the whole row of inputs, gap and outputs across the card, never closer than 6 px
      // to the left edge.
      int leftX = Math.max(6, (width - (inputsW + rightWidth + arrowW)) / 2);
      int top = 28;
      int inputTop = top + (contentH - inputsH) / 2;

      for (int idx = 0; idx < inputs.size(); idx++) {
         RecipeIngredient ing = inputs.get(idx);
         // The caption comes from the first resolved stack; an input with no stacks gets no
         // caption.
         ResultStack first = ing.resolveStacks().isEmpty() ? null : ing.resolveStacks().get(0);
         this.slots
            .add(
               new RecipeLayout.SlotView(
                  leftX + positions.get(idx)[0],
                  inputTop + positions.get(idx)[1],
                  SLOT_SIZE,
                  RecipeLayout.SlotKind.INPUT,
                  ing,
                  null,
                  idx,
                  first == null ? null : captionFor(first)
               )
            );
      }

      // Centres the banner horizontally within the gap between inputs and outputs.
      this.arrowX = leftX + inputsW + (rightWidth - bannerW) / 2;
      this.arrowY = top + (contentH - bannerH) / 2;
      int outX = leftX + inputsW + rightWidth;
      if (!outputs.isEmpty()) {
         // Centres the main output, with its size of 26 plus any caption, within the content
         // height.
         int outTop = top + (contentH - OUTPUT_SIZE - (captions ? 10 : 0)) / 2;
         this.slots
            .add(
               new RecipeLayout.SlotView(
                  outX,
                  outTop,
                  OUTPUT_SIZE,
                  RecipeLayout.SlotKind.OUTPUT,
                  null,
                  outputs.get(0),
                  0,
                  captionFor(outputs.get(0))
               )
            );
         // The side-output column is centred on its own height, which follows the same formula as
         // outputsH.
         int outRestTop = top + (contentH - ((outputs.size() - 1) * rowStride - 2)) / 2;

         for (int idx = 1; idx < outputs.size(); idx++) {
            this.slots
               .add(
                  new RecipeLayout.SlotView(
                     outX + 26 + 2 + 2,
                     outRestTop + (idx - 1) * rowStride,
                     SLOT_SIZE,
                     RecipeLayout.SlotKind.OUTPUT,
                     null,
                     outputs.get(idx),
                     0,
                     captionFor(outputs.get(idx))
                  )
               );
         }
      }

      int rowY = top + contentH + 8;
      // Uses the wider of the two labels, so tool slots and vessel slots start in the same column.
      int labelW = Math.max(font.width(Component.translatable("gui.lunchtimecookbook.needs")), font.width(Component.translatable("gui.lunchtimecookbook.served_in")));

      // Tools come first, then vessels; a group gets a label and a row only when it has at least
      // one non-empty entry.
      for (RecipeIngredient.IngredientRole role : new RecipeIngredient.IngredientRole[]{RecipeIngredient.IngredientRole.TOOL, RecipeIngredient.IngredientRole.CONTAINER}) {
         List<RecipeIngredient> group = new ArrayList<>();

         for (RecipeIngredient catalyst : recipe.catalysts()) {
            if (catalyst.getRole() == role && !catalyst.isEmpty()) {
               group.add(catalyst);
            }
         }

         if (!group.isEmpty()) {
            Component label = Component.translatable(role == RecipeIngredient.IngredientRole.TOOL ? "gui.lunchtimecookbook.needs" : "gui.lunchtimecookbook.served_in");
            this.labels.add(new RecipeLayout.TextLabel(6, rowY + 6, label));
            int itemX = 6 + labelW + 6;
            int slotX = itemX;

            for (RecipeIngredient ing : group) {
               // Wraps when the next slot would cross width - 4. It never wraps before the first
               // slot in a row, so even a card that is too narrow places one slot per row and
               // cannot loop.
               if (slotX + SLOT_SIZE > width - 4 && slotX > itemX) {
                  slotX = itemX;
                  rowY += 22;
               }

               this.slots.add(new RecipeLayout.SlotView(slotX, rowY, SLOT_SIZE, RecipeLayout.SlotKind.TOOL, ing, null, 3, null));
               slotX += SLOT_SIZE + GAP;
            }

            // The next group, or the notes, start one full row height below the last slot row.
            rowY += ROW_HEIGHT;
         }
      }

      this.descriptionTop = rowY + 1;

      for (Translation line : recipe.notes()) {
         MutableComponent component = Component.translatable(line.translationKey(), line.args().toArray());
         // Each note is wrapped on its own at width - 20, so a note always starts on a new line.
         this.messageLines.addAll(font.split(component, width - 20));
      }

      // Notes take 10 px per line plus a 3 px margin, and nothing when there are no notes.
      int bottom = rowY + (this.messageLines.isEmpty() ? 0 : this.messageLines.size() * LINE_SPACING + 3);
      // Each input is keyed by its first resolved stack, so the same item in several slots sums
      // into one line. The LinkedHashMap keeps the lines in the order of the inputs.
      Map<StackKey, long[]> totals = new LinkedHashMap<>();
      Map<StackKey, ResultStack> firstByKey = new HashMap<>();
      Map<StackKey, Object> tagByKey = new HashMap<>();

      for (RecipeIngredient input : inputs) {
         if (!input.resolveStacks().isEmpty()) {
            ResultStack stack = input.resolveStacks().get(0);
            if (input.getTagId() != null) {
               tagByKey.putIfAbsent(stack.key(), input.getTagId());
            }

            // [0] total amount needed, [1] largest number of alternatives beyond the first
            long[] counts = totals.computeIfAbsent(stack.key(), sk -> new long[2]);
            // Every item counts at least 1, while a fluid with amount 0 adds nothing. For example
            // two slots of one item give 2, and two fluid slots of 250 give 500.
            counts[0] += Math.max(stack.key().isFluid() ? 0L : 1L, stack.amount());
            // Keeps the largest count of alternatives among the inputs that share this key.
            counts[1] = Math.max(counts[1], input.resolveStacks().size() - 1);
            firstByKey.putIfAbsent(stack.key(), stack);
         }
      }

      if (!totals.isEmpty()) {
         // Leaves a 4 px gap below the tool rows, or 8 px when notes come in between.
         this.ingredientsTop = bottom + (this.messageLines.isEmpty() ? 4 : 8);

         for (Map.Entry<StackKey, long[]> entry : totals.entrySet()) {
            ResultStack stack = firstByKey.get(entry.getKey());
            long total = entry.getValue()[0];
            MutableComponent component = Component.empty();
            if (stack.key().isFluid()) {
               // A fluid shows its formatted amount, for example 1500 gives "1.5B ". The amount is
               // left off when the total is 0.
               component.append(total > 0L ? formatAmount(total) + " " : "");
            } else {
               component.append(total + " × ");
            }

            component.append(IngredientRenderer.displayName(stack).copy());
            Object tag = tagByKey.get(entry.getKey());
            // A tag name is shown only when that key really had alternatives. Otherwise the "or
            // more" count is shown, and a single-choice input gets no suffix.
            if (tag != null && entry.getValue()[1] > 0L) {
               component.append(Component.translatable("gui.lunchtimecookbook.any_of_tag", new Object[]{prettyId(tag.toString())}).withStyle(ChatFormatting.ITALIC));
            } else if (entry.getValue()[1] > 0L) {
               component.append(Component.translatable("gui.lunchtimecookbook.or_more", new Object[]{entry.getValue()[1]}).withStyle(ChatFormatting.ITALIC));
            }

            this.ingredientLines.add(GuiDraw.ellipsize(font, component, width - 22));
         }

         // A 12 px heading, 10 px for each line, and a 2 px margin.
         bottom = this.ingredientsTop + 12 + this.ingredientLines.size() * LINE_SPACING + 2;
      }

      // Adds a 5 px bottom margin; this is the final height that getHeight returns.
      this.height = bottom + 5;
   }

   /**
    * Returns true as soon as the first stack of any input, or any output, has a caption.
    */
   private static boolean hasCaptions(List<RecipeIngredient> ingredients, List<ResultStack> outputs) {
      for (RecipeIngredient ing : ingredients) {
         if (!ing.resolveStacks().isEmpty() && captionFor(ing.resolveStacks().get(0)) != null) {
            return true;
         }
      }

      for (ResultStack stack : outputs) {
         if (captionFor(stack) != null) {
            return true;
         }
      }

      return false;
   }

   @Nullable
   static String captionFor(ResultStack stack) {
      // A stack that is not guaranteed shows its chance as a percentage, for example 0.255 rounds
      // to "26%". A guaranteed fluid shows its amount, and a guaranteed item gets no caption.
      if (!stack.isGuaranteed()) {
         return Math.round(stack.chance() * 100.0F) + "%";
      } else {
         return stack.key().isFluid() && stack.amount() > 0L ? formatAmount(stack.amount()) : null;
      }
   }

   /**
    * Takes the last path segment and appends its parent, with underscores turned into spaces, for
    * example "a/b_c" gives "b c a".
    */
   static String prettyId(String id) {
      String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
      String[] segments = path.split("/");
      String text = segments[segments.length - 1].replace('_', ' ');
      if (segments.length > 1) {
         text = text + " " + segments[segments.length - 2].replace('_', ' ');
      }

      return text;
   }

   /**
    * Examples: 250 gives "250mB", 2000 gives "2B", 1500 gives "1.5B".
    */
   static String formatAmount(long millibuckets) {
      if (millibuckets < 1000L) {
         return millibuckets + "mB";
      } else {
         return millibuckets % 1000L == 0L ? millibuckets / 1000L + "B" : String.format(Locale.ROOT, "%.1fB", millibuckets / 1000.0);
      }
   }

   /**
    * Tries, in order, the station name, the display name of the first station icon, and the recipe
    * title. The last fallback is the type path with underscores and slashes turned into spaces and
    * the first letter capitalised, or the raw type id if that path is empty.
    */
   private static String titleOf(CookbookRecipe recipe) {
      String title = recipe.station().name();
      if (title == null && !recipe.station().icons().isEmpty()) {
         title = IngredientRenderer.displayName(recipe.station().icons().get(0)).getString();
      }

      if (title == null) {
         title = recipe.title();
      }

      if (title == null) {
         String path = recipe.type().getPath().replace('_', ' ').replace('/', ' ');
         title = path.isEmpty() ? recipe.type().toString() : Character.toUpperCase(path.charAt(0)) + path.substring(1);
      }

      return title;
   }

   /** The card's height in pixels at its fixed width. */
   public int getHeight() {
      return this.height;
   }

   /** Draws the card's background, text, slots and stacks, offset to where the card sits on screen. */
   public void render(GuiGraphics graphics, Font font, int originX, int originY, double mouseX, double mouseY) {
      // The panel goes first, so everything after it draws on top.
      GuiDraw.drawTextureInRect(graphics, Textures.RECIPE_PANEL, 6, new Rect(originX, originY, this.width, this.height));
      int nameX = originX + (this.recipe.station().icons().isEmpty() ? 11 : 29);
      int rightX = originX + this.width - 11;
      int shadow = 1174405120;
      // The experience block takes space from the right edge and moves rightX left, which in turn
      // caps the title width. The icon and the text are each drawn twice: once offset by one pixel
      // in a darker colour, then in place.
      if (!this.xpText.isEmpty()) {
         rightX -= font.width(this.xpText) + Textures.ICON_WARNING.w() + 3 + 3;
         RenderSystem.enableBlend();
         graphics.setColor(0.0F, 0.0F, 0.0F, 0.27450982F);
         GuiDraw.drawSprite(graphics, Textures.ICON_WARNING, rightX + 4, originY + 10);
         graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         GuiDraw.drawSprite(graphics, Textures.ICON_WARNING, rightX + 3, originY + 9);
         int xpX = rightX + 3 + Textures.ICON_WARNING.w() + 3;
         GuiDraw.drawText(graphics, font, this.xpText, xpX + 1, originY + 10, shadow);
         GuiDraw.drawText(graphics, font, this.xpText, xpX, originY + 9, -9546176);
      }

      // The title is ellipsized to the room left of the experience block on first use and then
      // reused. A later change in font width does not shorten it again.
      if (this.title == null) {
         this.title = Component.literal(GuiDraw.ellipsize(font, this.nameText, rightX - nameX)).withStyle(ChatFormatting.BOLD);
      }

      Component titleText = this.title;
      GuiDraw.drawText(graphics, font, titleText, nameX + 1, originY + 10, shadow);
      GuiDraw.drawText(graphics, font, titleText, nameX, originY + 9, -12624070);
      GuiDraw.drawDashedLine(graphics, originX + 8, originX + this.width - 8, originY + 23, -3295867);
      GuiDraw.drawSprite(graphics, Textures.RECIPE_BANNER, originX + this.arrowX, originY + this.arrowY);
      if (!this.timeText.isEmpty()) {
         int timeW = font.width(this.timeText) + Textures.ICON_INFO.w() + 3;
         int timeX = originX + this.arrowX + Textures.RECIPE_BANNER.w() / 2 - timeW / 2;
         int timeY = originY + this.arrowY + Textures.RECIPE_BANNER.h() + 3;
         GuiDraw.drawSprite(graphics, Textures.ICON_INFO, timeX, timeY);
         GuiDraw.drawText(graphics, font, this.timeText, timeX + Textures.ICON_INFO.w() + 3, timeY, -9546176);
      }

      for (RecipeLayout.SlotView view : this.slots) {
         int sx = originX + view.x();
         int sy = originY + view.y();
         boolean hovered = view.contains(originX, originY, mouseX, mouseY);
         // Centres a 16 px stack in the slot: the inset is 2 for size 20 and 5 for size 26.
         int inset = (view.size() - 16) / 2;
         switch (view.kind()) {
            case STATION:
               // The station icon gets no slot background and no hover highlight.
               IngredientRenderer.renderIngredientModel(graphics, view.shown(), sx, sy, 1.0F, 1.0F);
               IngredientRenderer.drawIngredient(graphics, view.shown(), sx, sy, false);
               break;
            case OUTPUT:
               // Size 26 marks the main output, drawn on the arrow texture; side outputs use the
               // plain slot texture.
               GuiDraw.drawSprite(graphics, view.size() == OUTPUT_SIZE ? Textures.RECIPE_ARROW : Textures.RECIPE_SLOT, sx, sy);
               if (hovered) {
                  graphics.fill(sx + 2, sy + 2, sx + view.size() - 2, sy + view.size() - 2, 1358954495);
               }

               IngredientRenderer.drawIngredient(graphics, view.shown(), sx + inset, sy + inset, true);
               break;
            default:
               GuiDraw.drawSprite(graphics, Textures.RECIPE_SLOT, sx, sy);
               if (hovered) {
                  graphics.fill(sx + 2, sy + 2, sx + view.size() - 2, sy + view.size() - 2, 1358954495);
               }

               // an empty ingredient shows just the bare slot, without stack or caption
               if (view.ingredient() != null && view.ingredient().isEmpty()) {
                  continue;
               }

               IngredientRenderer.drawIngredient(graphics, view.shown(), sx + inset, sy + inset, true);
               break;
         }

         if (view.caption() != null) {
            // Percentage captions (chances) use a different colour from amount captions.
            int captionColor = view.caption().endsWith("%") ? -5735894 : -9546176;
            GuiDraw.drawTextCentered(graphics, font, view.caption(), sx + view.size() / 2, sy + view.size() + 2, captionColor);
         }
      }

      for (RecipeLayout.TextLabel label : this.labels) {
         GuiDraw.drawText(graphics, font, label.text(), originX + label.x(), originY + label.y(), -9546176);
      }

      if (this.ingredientsTop >= 0) {
         int ty = originY + this.ingredientsTop;
         Component heading = YOU_WILL_NEED;
         GuiDraw.drawText(graphics, font, heading, originX + 6, ty, -12624070);
         GuiDraw.drawDashedLine(graphics, originX + 6 + font.width(heading) + 5, originX + this.width - 6, ty + 7, -3295867);
         ty += 12;

         for (FormattedCharSequence sequence : this.ingredientLines) {
            GuiDraw.drawSprite(graphics, Textures.ICON_TINY_DOT, originX + 7, ty + 2);
            GuiDraw.drawText(graphics, font, sequence, originX + 15, ty, -12899810);
            ty += LINE_SPACING;
         }
      }

      int lineY = originY + this.descriptionTop;
      boolean first = true;

      for (FormattedCharSequence line : this.messageLines) {
         // Only the very first line across all notes gets a dot; wrapped lines and later notes do
         // not.
         if (first) {
            GuiDraw.drawSprite(graphics, Textures.ICON_TINY_DOT, originX + 7, lineY + 2);
         }

         first = false;
         graphics.drawString(font, line, originX + 15, lineY, -9546176, false);
         lineY += LINE_SPACING;
      }
   }

   /** The slot under the given point, or null; the first match wins. */
   @Nullable
   public RecipeLayout.SlotView slotAt(int originX, int originY, double mouseX, double mouseY) {
      // Slots are tested in the order they were added: station, inputs, outputs, then tools and
      // vessels.
      for (RecipeLayout.SlotView view : this.slots) {
         if (view.contains(originX, originY, mouseX, mouseY)) {
            return view;
         }
      }

      return null;
   }

   /** True when the point is on the card's 24-pixel high header. */
   public boolean isOverHeader(int originX, int originY, double mouseX, double mouseY) {
      return new Rect(originX, originY, this.width, 24).contains(mouseX, mouseY);
   }

   /** The tooltip lines for the card's header. */
   public List<Component> getTooltip() {
      // The name always comes first. Time and experience are added only when they have text,
      // followed by the id, the type, the source in lower case and the icon stack's name.
      List<Component> tooltip = new ArrayList<>();
      tooltip.add(Component.literal(this.nameText));
      if (!this.timeText.isEmpty()) {
         tooltip.add(
            Component.translatable("gui.lunchtimecookbook.recipe_time", new Object[]{this.timeText}).withStyle(ChatFormatting.GRAY)
         );
      }

      if (!this.xpText.isEmpty()) {
         tooltip.add(Component.translatable("gui.lunchtimecookbook.recipe_xp", new Object[]{this.xpText}).withStyle(ChatFormatting.GRAY));
      }

      tooltip.add(Component.translatable("gui.lunchtimecookbook.recipe_id", new Object[]{this.recipe.id().toString()}).withStyle(ChatFormatting.DARK_GRAY));
      tooltip.add(Component.translatable("gui.lunchtimecookbook.recipe_type", new Object[]{this.recipe.type().toString()}).withStyle(ChatFormatting.DARK_GRAY));
      tooltip.add(Component.translatable("gui.lunchtimecookbook.recipe_source", new Object[]{this.recipe.source().toString().toLowerCase(Locale.ROOT)})
         .withStyle(ChatFormatting.DARK_GRAY));
      tooltip.add(IngredientRenderer.displayName(this.recipe.iconStack()));
      return tooltip;
   }

   static String formatTime(int ticks) {
      // At 20 ticks per second with rounding, 30 ticks give 1.5, which rounds to "2s".
      int seconds = Math.round(ticks / 20.0F);
      if (seconds < 60) {
         return seconds + "s";
      } else {
         int minutes = seconds / 60;
         int remSeconds = seconds % 60;
         // From one hour up, seconds are dropped: 75600 ticks are 63 minutes and give "1h 3m",
         // while 72000 give "1h".
         if (minutes >= 60) {
            int hours = minutes / 60;
            return minutes % 60 == 0 ? hours + "h" : hours + "h " + minutes % 60 + "m";
         } else {
            // For example 1300 ticks are 65 seconds and give "1m 5s".
            return remSeconds == 0 ? minutes + "m" : minutes + "m " + remSeconds + "s";
         }
      }
   }
}
