package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image to paint in a widget.
 */
public final class Icon {
   private final Image image;

   public Icon(Image image) {
      this.image = image;
   }

   public final int getWidth() {
      return image.getWidth();
   }

   public final Dimension getSize() {
      return new Dimension(image.getWidth(), image.getHeight());
   }

   /** anchor as for Graphics.drawImage; 0 is the top left corner. */
   public final void paint(Graphics g, int x, int y, int anchor) {
      g.drawImage(image, x, y, anchor);
   }
}
