/*
 * Draws one icon at the top of the client area, never takes focus and ignores pointer input; its
 * preferred size is the icon size plus the insets, whatever width is offered.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconView extends Widget {
   private int alignment;
   private Icon icon;

   public IconView() {
      this(null);
   }

   private IconView(Icon img) {
      this(null, 2);
   }

   private IconView(Icon img, int valign) {
      icon = img;
      alignment = 2;
      setFocusable(false);
   }

   public final Icon getIcon() {
      return icon;
   }

   public final void setIcon(Icon img) {
      icon = img;
      notifyChange("Icon");
      repaint();
   }

   public final void paint(Graphics g) {
      if (this.icon != null) {
         Rect bounds = getClientArea();
         // Alignment 2 centres across the whole widget width, not the client width: a 40-pixel
         // widget and a 16-pixel icon give x = 12, added to the client left.
         int x = alignment == 2 ? (getWidth() - icon.getWidth()) / 2 : 0;
         icon.paint(g, bounds.getX() + x, bounds.getY(), 0);
      }
   }

   public final Dimension preferredSize() {
      int w = getInsets().left + getInsets().right;
      int h = getInsets().top + getInsets().bottom;
      if (icon == null) {
         return new Dimension(w, h);
      }
      Dimension d = icon.getSize();
      return new Dimension(w + d.getWidth(), h + d.getHeight());
   }

   public final int heightForWidth(int width) {
      return preferredSize().getHeight();
   }

   public final void handlePointer(int type, int x, int y, int count) {
   }
}
