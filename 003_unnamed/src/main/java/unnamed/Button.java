/*
 * A focusable, opaque push button that reports activation to one listener, passing itself and its
 * command name, which stays null until setCommandName is called. The pressed flag carries a
 * pointer press through to its release and makes paint fill the highlight.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A labelled button: FIRE, or a press and release on it, tells its listener its command name.
 */
public final class Button extends Widget {
   private String label;
   private String commandName;
   private Listener listener;
   private boolean pressed;

   public Button(String label) {
      // opaque, so that scrolled text does not show through
      setBackgroundColor(Theme.getInstance().getColor(1033));
      this.label = label;
      setFocusable(true);
   }

   public final void setCommandName(String name) {
      commandName = name;
   }

   public final void setListener(Listener l) {
      listener = l;
   }

   public final void setLabel(String label) {
      this.label = label;
      repaint();
   }

   private void fire() {
      if (listener != null) {
         listener.changed(this, commandName);
      }
   }

   public final void handleKey(int action, int modifiers, int key, boolean keyup) {
      if (action == 1 && key == Canvas.FIRE) {
         fire();
      }
   }

   public final void handlePointer(int type, int x, int y, int count) {
      // Type 4 only arms and highlights the button; type 5 fires only when it is armed, so a
      // release with no press on this button first does nothing.
      if (type == 4) {
         pressed = true;
         repaint();
      } else if (type == 5 && pressed) {
         pressed = false;
         repaint();
         fire();
      }
   }

   public final void paint(Graphics g) {
      int w = getWidth();
      int h = getHeight();
      if (pressed) {
         g.setColor(Theme.getInstance().getColor(1017));
         g.fillRect(0, 0, w, h);
      }
      g.setColor(getForegroundColor());
      // Width and height minus one keep the outline inside the widget's bounds.
      g.drawRect(0, 0, w - 1, h - 1);
      Font f = getFont();
      // Centres the label: a 60 px wide button with a 40 px label draws it from x 10.
      f.drawString(g, label, (w - f.stringWidth(label)) / 2, (h - f.getHeight()) / 2, false);
   }
}
