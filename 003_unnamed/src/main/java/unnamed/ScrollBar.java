package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows which part of a taller content is visible. Only vertical bars (orientation 1) are used.
 */
public final class ScrollBar extends Widget {
   private boolean active;
   private int value;
   private int visibleAmount;
   private int total;

   public ScrollBar(int orientation) {
   }

   public final boolean isActive() {
      return active;
   }

   public final void setActive(boolean active) {
      this.active = active;
      repaint();
   }

   /** value: the first visible pixel of the content; visible: how many show; total: all. */
   public final void setRange(int value, int visible, int total) {
      this.value = value;
      this.visibleAmount = visible;
      this.total = total;
      repaint();
   }

   public final void setValue(int value) {
      this.value = value;
      repaint();
   }

   public final void paint(Graphics g) {
      if (!active || total <= 0) {
         return;
      }
      int h = getHeight();
      int thumb = Math.max(4, visibleAmount * h / total);
      int top = Math.min(h - thumb, Math.max(0, value * h / total));
      g.setColor(getForegroundColor());
      g.fillRect(0, top, getWidth(), thumb);
   }
}
