/*
 * A single line of text whose padding is both its left inset and its top and bottom margin, so its
 * height is the font height plus twice the padding.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text, at the left or (alignment 2) centred.
 */
public final class Label extends Widget {
   private String text;
   private int padding = 2;
   private int alignment;

   public Label(String text) {
      // opaque, so that scrolled text does not show through
      setBackgroundColor(Theme.getInstance().getColor(1033));
      setText(text);
   }

   public final void setText(String text) {
      this.text = text;
      repaint();
   }

   public final String getText() {
      return text;
   }

   public final void setPadding(int padding) {
      this.padding = padding;
      repaint();
   }

   public final void setAlignment(int alignment) {
      this.alignment = alignment;
      repaint();
   }

   public final int heightForWidth(int width) {
      return getFont().getHeight() + 2 * padding;
   }

   public final void paint(Graphics g) {
      Font f = getFont();
      // Alignment 2 centres by the text width and ignores padding, so width 100 and text 40 give x
      // 30; any other value starts the text at padding.
      int x = alignment == 2 ? (getWidth() - f.stringWidth(text)) / 2 : padding;
      g.setColor(getForegroundColor());
      f.drawString(g, text, x, padding, false);
   }
}
