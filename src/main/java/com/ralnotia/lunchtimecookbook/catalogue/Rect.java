/*
 * An immutable rectangle whose right and bottom edges are exclusive, so contains matches the hit
 * tests used for slots.
 */
package com.ralnotia.lunchtimecookbook.catalogue;

/** The x/y/w/h rectangle the layout works in, with the handful of inset and hit-test helpers it needs. */
public record Rect(int x, int y, int w, int h) {
   public int right() {
      return this.x + this.w;
   }

   public int bottom() {
      return this.y + this.h;
   }

   public boolean contains(double px, double py) {
      return px >= this.x && py >= this.y && px < this.x + this.w && py < this.y + this.h;
   }

   public Rect inset(int margin) {
      // Clamps the size at zero, so a margin larger than half the size gives an empty rectangle
      // instead of a negative one.
      return new Rect(this.x + margin, this.y + margin, Math.max(0, this.w - 2 * margin), Math.max(0, this.h - 2 * margin));
   }

   public Rect inset(int dx, int dy) {
      return new Rect(this.x + dx, this.y + dy, Math.max(0, this.w - 2 * dx), Math.max(0, this.h - 2 * dy));
   }
}
