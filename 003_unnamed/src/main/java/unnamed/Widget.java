package unnamed;

import contactframe.Resources;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base of all widgets: a tree of children whose bounds are relative to their parent, painted with
 * the graphics translated to each widget's origin. The root widget keeps the focused widget and
 * the canvas it is shown on. Pointer coordinates are screen coordinates.
 */
public class Widget {
   /** Told of a widget's changes (notifyChange) and of a button's command. */
   public interface Listener {
      void changed(Widget source, String name);
   }

   private static final BorderInsets NO_INSETS = new BorderInsets(0, 0, 0, 0);
   private static Font font;

   private Widget parent;
   private final Vector children = new Vector();
   private ScrollBar scrollBar;
   private Rect bounds = new Rect(0, 0, 0, 0);
   private boolean visible = true;
   private boolean focusable;
   private int background;
   private final int foreground = Theme.getInstance().getColor(1000);
   private Vector listeners;
   private Label label;
   private String description;

   // only used on the root
   private Widget focused;
   private Canvas canvas;

   public final void addChild(Widget w) {
      w.parent = this;
      children.addElement(w);
      handleMessage(13, w);
      repaint();
   }

   public final void removeChild(Widget w) {
      if (children.removeElement(w)) {
         w.parent = null;
         handleMessage(14, w);
         repaint();
      }
   }

   public final Widget getChild(int i) {
      return (Widget) children.elementAt(i);
   }

   public final int getChildCount() {
      return children.size();
   }

   public final int indexOf(Widget w) {
      return children.indexOf(w);
   }

   public final Widget getFirstChild() {
      return children.isEmpty() ? null : (Widget) children.firstElement();
   }

   public final Widget getLastChild() {
      return children.isEmpty() ? null : (Widget) children.lastElement();
   }

   public final Enumeration children() {
      return children.elements();
   }

   /** A scroll bar painted over the children but not one of them. */
   public final void setScrollBar(ScrollBar bar) {
      scrollBar = bar;
      ((Widget) bar).parent = this;
   }

   /** A change of size lays the widget out at once. */
   public final void setBounds(int x, int y, int width, int height) {
      boolean resized = width != bounds.width || height != bounds.height;
      bounds.x = x;
      bounds.y = y;
      bounds.width = width;
      bounds.height = height;
      if (resized) {
         handleMessage(8, null);
      }
      repaint();
   }

   public final void setLocation(int x, int y) {
      bounds.x = x;
      bounds.y = y;
   }

   public final int getX() {
      return bounds.x;
   }

   public final int getY() {
      return bounds.y;
   }

   public final int getWidth() {
      return bounds.width;
   }

   public final int getHeight() {
      return bounds.height;
   }

   /** The bounds themselves: after setBorder, the BorderInsets. */
   public final Rect getBounds() {
      return bounds;
   }

   /** The area inside the insets, in the widget's own coordinates. */
   public final Rect getClientArea() {
      BorderInsets in = getInsets();
      return new Rect(in.left, in.top, bounds.width - in.left - in.right, bounds.height - in.top - in.bottom);
   }

   public final BorderInsets getInsets() {
      return bounds instanceof BorderInsets ? (BorderInsets) bounds : NO_INSETS;
   }

   public final void setBorder(BorderInsets border) {
      border.x = bounds.x;
      border.y = bounds.y;
      border.width = bounds.width;
      border.height = bounds.height;
      bounds = border;
   }

   public Dimension preferredSize() {
      BorderInsets in = getInsets();
      return new Dimension(in.left + in.right, in.top + in.bottom);
   }

   public int heightForWidth(int width) {
      return preferredSize().getHeight();
   }

   public final Font getFont() {
      if (font == null) {
         font = new Font(javax.microedition.lcdui.Font.getDefaultFont());
      }
      return font;
   }

   /** A colour whose top byte is 0 is not painted. */
   public final void setBackgroundColor(int color) {
      background = color;
      repaint();
   }

   public final int getBackgroundColor() {
      return background;
   }

   public final int getForegroundColor() {
      return foreground;
   }

   /** The direction of the chosen language: its string direction_<language> says "rtl". */
   public final boolean isRightToLeft() {
      Resources r = Resources.getInstance();
      return "rtl".equals(r.lookup("direction_" + r.getLanguage()));
   }

   public final boolean isVisible() {
      return visible;
   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
      repaint();
   }

   public final void setFocusable(boolean focusable) {
      this.focusable = focusable;
   }

   public final boolean isFocusable() {
      return focusable;
   }

   private Widget getRoot() {
      Widget w = this;
      while (w.parent != null) {
         w = w.parent;
      }
      return w;
   }

   public final boolean hasFocus() {
      return getRoot().focused == this;
   }

   /** Both the widget losing focus and the one taking it notify "Focus". */
   public final void requestFocus() {
      Widget root = getRoot();
      Widget old = root.focused;
      if (old == this) {
         return;
      }
      root.focused = this;
      if (old != null) {
         old.notifyChange("Focus");
      }
      notifyChange("Focus");
      repaint();
   }

   /** The child that has or holds the focus, or null. */
   public final Widget getFocused() {
      Widget w = getRoot().focused;
      while (w != null && w.parent != this) {
         w = w.parent;
      }
      return w == scrollBar ? null : w;
   }

   /** Focuses the next focusable, visible child, wrapping to the first. */
   public final void focusNext() {
      moveFocus(1);
   }

   /** Focuses the previous focusable, visible child, wrapping to the last. */
   public final void focusPrevious() {
      moveFocus(-1);
   }

   private void moveFocus(int step) {
      int count = children.size();
      int start = indexOf(getFocused());
      if (start < 0) {
         start = step > 0 ? -1 : count;
      }
      for (int n = 1; n <= count; n++) {
         Widget w = getChild(((start + step * n) % count + count) % count);
         if (w.isFocusable() && w.isVisible()) {
            w.requestFocus();
            return;
         }
      }
   }

   /** Lays the widget out at once and repaints it. */
   public final void invalidate() {
      handleMessage(8, null);
      repaint();
   }

   public final void repaint() {
      Widget root = getRoot();
      if (root.canvas != null) {
         root.canvas.repaint();
      }
   }

   public final void notifyChange(String name) {
      if (listeners != null) {
         for (int i = 0; i < listeners.size(); i++) {
            ((Listener) listeners.elementAt(i)).changed(this, name);
         }
      }
   }

   public final void addListener(Listener l) {
      if (listeners == null) {
         listeners = new Vector();
      }
      listeners.addElement(l);
   }

   public final void removeListener(Listener l) {
      if (listeners != null) {
         listeners.removeElement(l);
      }
   }

   /** Passes the key along the focus path; the focused widget handles it. */
   public void processKey(int action, int modifiers, int key, boolean keyup) {
      Widget f = getFocused();
      if (f != null) {
         f.processKey(action, modifiers, key, keyup);
      } else if (hasFocus()) {
         handleKey(action, modifiers, key, keyup);
      }
   }

   public void handleKey(int action, int modifiers, int key, boolean keyup) {
   }

   /** Whether the widget uses this key itself rather than leaving it to its list. */
   public boolean consumesKey(int modifiers, int key) {
      return false;
   }

   public void handlePointer(int type, int x, int y, int count) {
   }

   /**
    * Passes the event down to the child on the way to its target; the target, or a widget the
    * target is not below, handles it as its own pointer event.
    */
   public void handleEvent(int type, int x, int y, long time, Event e) {
      Widget w = e.target;
      while (w != null && w.parent != this) {
         w = w.parent;
      }
      if (w != null && w != scrollBar) {
         w.handleEvent(type, x, y, time, e);
      } else {
         handlePointer(type, x, y, 1);
      }
   }

   public void paint(Graphics g) {
   }

   public void handleMessage(int type, Object data) {
   }

   public void setText(String text) {
      getLabel().setText(text);
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final Label getLabel() {
      if (label == null) {
         label = new Label("");
      }
      return label;
   }

   /** Makes this widget the root shown on the canvas. */
   public final void setCanvas(Canvas canvas) {
      this.canvas = canvas;
   }

   /** The deepest visible widget at x, y (relative to this widget). */
   public final Widget widgetAt(int x, int y) {
      for (int i = children.size() - 1; i >= 0; i--) {
         Widget w = getChild(i);
         if (w.visible && w.bounds.contains(x, y)) {
            return w.widgetAt(x - w.bounds.x, y - w.bounds.y);
         }
      }
      return this;
   }

   /** Paints the widget, its children and its scroll bar, clipped to its bounds. */
   public final void paintTree(Graphics g) {
      if (!visible) {
         return;
      }
      int cx = g.getClipX();
      int cy = g.getClipY();
      int cw = g.getClipWidth();
      int ch = g.getClipHeight();
      g.translate(bounds.x, bounds.y);
      g.clipRect(0, 0, bounds.width, bounds.height);
      if ((background & 0xFF000000) != 0) {
         g.setColor(background);
         g.fillRect(0, 0, bounds.width, bounds.height);
      }
      paint(g);
      for (int i = 0; i < children.size(); i++) {
         getChild(i).paintTree(g);
      }
      if (scrollBar != null) {
         scrollBar.paintTree(g);
      }
      g.translate(-bounds.x, -bounds.y);
      g.setClip(cx, cy, cw, ch);
   }
}
