package unnamed;

/**
 * A width and a height; x is the width and y the height.
 */
public class Dimension {
   public int x;
   public int y;

   public Dimension(int width, int height) {
      x = width;
      y = height;
   }

   public final int getWidth() {
      return x;
   }

   public final int getHeight() {
      return y;
   }
}
