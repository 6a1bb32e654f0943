/*
 * A focusable list row with a type, text, data and name; opening it passes the row to the handler
 * of the ListView that owns it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One focusable row of a list view: FIRE, or a tap on it, opens it.
 */
public final class ListEntry extends Widget {
   public final int type;
   public final String text;
   public final Object data;
   public final String name;

   /**
    * Set by ListView.addItem; while it is null, opening the row does nothing.
    */
   ListView view;
   private int pressY;
   private boolean dragged;

   public ListEntry(int type, String text, Object data, String name) {
      this.type = type;
      this.text = text;
      this.data = data;
      this.name = name;
      setFocusable(true);
   }

   /** Focuses the row. */
   public final void select() {
      requestFocus();
   }

   public final int heightForWidth(int width) {
      return getFont().getHeight() + 6;
   }

   private void open() {
      if (view != null) {
         view.open(this);
      }
   }

   public final void handleKey(int action, int modifiers, int key, boolean keyup) {
      if (action == 1 && key == Canvas.FIRE) {
         open();
      }
   }

   /** A release opens the row unless the pointer was dragged more than 3 px. */
   public final void handlePointer(int type, int x, int y, int count) {
      // Type 4 focuses the row, records the press y and clears dragged; type 7 sets dragged once y
      // is more than 3 px from it, so a press at 20 then a drag to 25 cancels the open.
      if (type == 4) {
         requestFocus();
         pressY = y;
         dragged = false;
      } else if (type == 7 && Math.abs(y - pressY) > 3) {
         // Later moves back within 3 px do not clear it; only a new press does.
         dragged = true;
      } else if (type == 5 && !dragged) {
         open();
      }
   }

   public final void paint(Graphics g) {
      if (hasFocus()) {
         g.setColor(Theme.getInstance().getColor(1017));
         g.fillRect(0, 0, getWidth(), getHeight());
         g.setColor(0xFFFFFF);
      } else {
         g.setColor(getForegroundColor());
      }
      boolean rtl = isRightToLeft();
      // Right-to-left text ends 3 px from the right edge, because drawString treats x as the end
      // of rtl text.
      getFont().drawString(g, text, rtl ? getWidth() - 3 : 3, 3, rtl);
   }
}
