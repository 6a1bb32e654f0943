package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the MenuItems of one menu Command, one under the other. A press on an option, or FIRE on
 * the focused one, is handed to the option (4, then 6 to hand the selection back), and the
 * panel then notifies "Selection" to its listeners.
 */
public final class MenuPanel extends Widget {
   private final Command menu;

   public MenuPanel(Command menu) {
      this.menu = menu;
      menu.panel = this;
      setFocusable(true);
   }

   /** Adds an option showing caption, written right-to-left when rtl is true. */
   public final MenuItem addOption(String caption, boolean rtl) {
      MenuItem item = new MenuItem(menu);
      MenuItem.setRenderer(item, new LayoutRenderer(caption, rtl));
      item.setFocusable(true);
      addChild(item);
      return item;
   }

   /** The index of the selected option, or -1. */
   public final int getSelectedIndex() {
      MenuItem item = Command.getSelectedItem(menu);
      return item == null ? -1 : indexOf(item);
   }

   /** Makes the renderer draw for this panel and lays the options out again. */
   final void attach(LayoutRenderer renderer) {
      renderer.owner = this;
      invalidate();
   }

   public final void handleMessage(int type, Object data) {
      if (type == 13) {
         attach(MenuItem.getRenderer((MenuItem) data));
      } else if (type == 8) {
         Rect area = getClientArea();
         int y = area.getY();
         for (int i = 0; i < getChildCount(); i++) {
            MenuItem item = (MenuItem) getChild(i);
            Dimension d = item.getPreferredSize();
            item.setBounds(area.getX(), y, Math.max(d.getWidth(), area.getWidth()), d.getHeight());
            y += d.getHeight();
         }
      }
   }

   public final void paint(Graphics g) {
      for (int i = 0; i < getChildCount(); i++) {
         MenuItem item = (MenuItem) getChild(i);
         g.translate(item.getX(), item.getY());
         if (item.hasFocus()) {
            g.setColor(Theme.getInstance().getColor(1017));
            g.drawRect(0, 0, item.getWidth() - 1, item.getHeight() - 1);
         }
         item.paintItem(g);
         g.translate(-item.getX(), -item.getY());
      }
   }

   public final void processKey(int action, int modifiers, int key, boolean keyup) {
      if (action == 1 || action == 3) {
         if (key == Canvas.UP) {
            focusPrevious();
         } else if (key == Canvas.DOWN) {
            focusNext();
         } else if (key == Canvas.FIRE && action == 1 && getFocused() != null) {
            press((MenuItem) getFocused(), 0, 0, key);
         }
      }
   }

   public final void handleEvent(int type, int x, int y, long time, Event e) {
      if (type == 4 && e.target != this && indexOf(e.target) >= 0) {
         e.target.requestFocus();
         press((MenuItem) e.target, x, y, 0);
      }
   }

   private void press(MenuItem item, int x, int y, int key) {
      item.handleEvent(4, x, y, key);
      item.handleEvent(6, x, y, key);
      notifyChange("Selection");
   }
}
