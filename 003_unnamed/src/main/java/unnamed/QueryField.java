package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field for the search query. It takes the typed characters (the key code the
 * canvas passes as modifiers: above 0 a character; -8, the clear key, deletes the last one) and
 * shows a text cursor that blinks while it has the focus. FIRE notifies its listeners with
 * "Search".
 */
public final class QueryField extends Widget implements Widget.Listener, BlinkController.Display {
   private final StringBuffer text = new StringBuffer();
   private final BlinkController blink = new BlinkController(this, 500);

   public QueryField() {
      setFocusable(true);
      setBorder(new BorderInsets(3, 3, 3, 3));
      setBackgroundColor(Theme.getInstance().getColor(1032));
      addListener(this);
   }

   public final String getText() {
      return text.toString();
   }

   /** Blinks the cursor while the field has the focus. */
   public final void changed(Widget source, String name) {
      if ("Focus".equals(name)) {
         if (hasFocus()) {
            blink.start();
         } else {
            blink.stop();
         }
         repaint();
      }
   }

   public final void refresh() {
      repaint();
   }

   /** A typed character stays in the field even where its key is also UP or DOWN. */
   public final boolean consumesKey(int modifiers, int key) {
      return modifiers > 0;
   }

   public final void handleKey(int action, int modifiers, int key, boolean keyup) {
      if (action != 1 && action != 3) {
         return;
      }
      if (modifiers == -8) {
         if (text.length() > 0) {
            text.setLength(text.length() - 1);
         }
      } else if (modifiers >= 32 && modifiers != 127) {
         text.append((char) modifiers);
      } else if (key == Canvas.FIRE && action == 1) {
         notifyChange("Search");
         return;
      }
      repaint();
   }

   public final void handlePointer(int type, int x, int y, int count) {
      if (type == 4) {
         requestFocus();
      }
   }

   public final int heightForWidth(int width) {
      return getFont().getHeight() + getInsets().top + getInsets().bottom;
   }

   public final void paint(Graphics g) {
      Rect area = getClientArea();
      Font f = getFont();
      String s = text.toString();
      boolean rtl = isRightToLeft();
      int w = f.stringWidth(s);
      g.setColor(getForegroundColor());
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
      f.drawString(g, s, rtl ? area.getX() + area.getWidth() : area.getX(), area.getY(), rtl);
      if (BlinkController.isVisible(blink)) {
         int x = rtl ? area.getX() + area.getWidth() - w - 1 : area.getX() + w;
         g.drawLine(x, area.getY(), x, area.getY() + f.getHeight() - 1);
      }
   }
}
