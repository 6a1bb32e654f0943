package unnamed;

/**
 * A widget's bounds together with the space kept free on each side of its content.
 */
public class BorderInsets extends Rect {
   public final int top;
   public final int left;
   public final int bottom;
   public final int right;

   public BorderInsets(int top, int left, int bottom, int right) {
      super(0, 0, 0, 0);
      this.top = top;
      this.left = left;
      this.bottom = bottom;
      this.right = right;
   }

   public final BorderInsets getInsets() {
      return this;
   }
}
