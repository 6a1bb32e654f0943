package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The widgets' font over a MIDP font; right-to-left text is shaped and reordered before drawing.
 */
public final class Font {
   private final javax.microedition.lcdui.Font font;

   public Font(javax.microedition.lcdui.Font font) {
      this.font = font;
   }

   public final int getHeight() {
      return font.getHeight();
   }

   public final int stringWidth(String s) {
      return font.stringWidth(s);
   }

   /** Draws s with its top at y, starting at x, or for rtl text ending at x. */
   public final void drawString(Graphics g, String s, int x, int y, boolean rtl) {
      g.setFont(font);
      if (!rtl) {
         g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
         return;
      }
      ShapedChar[] chars = TextShaper.shape(GlyphTable.getInstance(), s, true, true);
      int width = 0;
      for (int i = 0; i < chars.length; i++) {
         width += font.charWidth(chars[i].ch);
      }
      int cx = x - width;
      for (int i = 0; i < chars.length; i++) {
         g.drawChar(chars[i].ch, cx, y, Graphics.TOP | Graphics.LEFT);
         cx += font.charWidth(chars[i].ch);
      }
   }
}
