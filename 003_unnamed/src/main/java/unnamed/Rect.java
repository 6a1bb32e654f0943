/*
 * A rectangle with package-visible fields and public getters; getSize copies its width and height
 * into a new Dimension.
 */
package unnamed;

/**
 * A rectangle; a widget's bounds are relative to its parent.
 */
public class Rect {
   int x;
   int y;
   int width;
   int height;

   public Rect(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public final int getX() {
      return x;
   }

   public final int getY() {
      return y;
   }

   public final int getWidth() {
      return width;
   }

   public final int getHeight() {
      return height;
   }

   public final Dimension getSize() {
      return new Dimension(width, height);
   }

   final boolean contains(int px, int py) {
      // A half-open test: x 10 with width 5 contains 10 to 14 but not 15.
      return px >= x && py >= y && px < x + width && py < y + height;
   }
}
