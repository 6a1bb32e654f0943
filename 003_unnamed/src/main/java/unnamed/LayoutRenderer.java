package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lays out and draws one menu option: the text it is given (the option's mark) and, after it,
 * the option's own caption in the caption's direction. It is ready once a MenuPanel has attached
 * it, and draws with that panel's font, colour and direction.
 */
public final class LayoutRenderer {
   private final String caption;
   private final boolean captionRightToLeft;
   Widget owner;
   private String measuredText;
   private int measuredWidth;

   LayoutRenderer(String caption, boolean captionRightToLeft) {
      this.caption = caption;
      this.captionRightToLeft = captionRightToLeft;
   }

   final boolean isReady() {
      return owner != null;
   }

   /** The width of text and the caption after it; kept until reset(). */
   final int measure(String text) {
      if (!text.equals(measuredText)) {
         Font f = owner.getFont();
         measuredWidth = f.stringWidth(text) + f.stringWidth(" ") + f.stringWidth(caption);
         measuredText = text;
      }
      return measuredWidth;
   }

   final int getHeight() {
      return owner.getFont().getHeight();
   }

   /** Draws into a width x height box at the origin, the mark on the side the text starts. */
   final void draw(Graphics g, String text, int width, int height) {
      Font f = owner.getFont();
      boolean rtl = owner.isRightToLeft();
      // The space left above the text is kept on the leading side too.
      int pad = (height - f.getHeight()) / 2;
      int mark = f.stringWidth(text) + f.stringWidth(" ");
      int start = rtl ? width - pad - mark - f.stringWidth(caption) : pad + mark;
      g.setColor(owner.getForegroundColor());
      f.drawString(g, text, rtl ? width - pad : pad, pad, rtl);
      f.drawString(g, caption, captionRightToLeft ? start + f.stringWidth(caption) : start, pad, captionRightToLeft);
   }

   /** Drops the kept measurement. */
   final void reset() {
      measuredText = null;
   }
}
