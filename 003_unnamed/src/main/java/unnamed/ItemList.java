/*
 * Stacks child widgets in one column beside a vertical scroll bar and scrolls by moving every
 * child rather than clipping. Message 8 lays out the whole list, and messages 13 and 14 also
 * attach or detach itemListener on the widget passed as data. Up and down keys move focus to the
 * nearest visible focusable child, otherwise scroll one font line, and at either end wrap to the
 * other end while scrolling is active. Pointer drags scroll through scrollBy, and a press on a
 * child routes the events that follow to that child.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;

public final class ItemList extends Widget {
   /**
    * Active only while layoutFrom finds the column taller than the list; scrollBy does nothing
    * otherwise.
    */
   private ScrollBar scrollBar = new ScrollBar(1);
   private ItemListener itemListener = new ItemListener(this);

   /**
    * Pointer y that drag scrolling measures from; set on each press and after each drag step of
    * more than 3 pixels.
    */
   private int pointerY;
   /**
    * Child hit by the last press, which gets every later event; null when the press landed on the
    * list itself.
    */
   private Widget focusedItem = null;

   public ItemList() {
      setScrollBar(scrollBar);
   }

   public final void processKey(int action, int modifiers, int key, boolean keyup) {
      boolean handled = false;
      switch (action) {
         case 1:
         case 3:
            Widget focused = getFocused();
            boolean up = false;
            boolean down = false;

            switch (key) {
               case Canvas.UP:
                  // A negative modifiers value skips asking the focused child, so the key always
                  // moves focus or scrolls.
                  if (modifiers < 0) {
                     up = true;
                  } else if (focused != null) {
                     // A focused child that consumes the key keeps it, and the list neither moves
                     // focus nor scrolls.
                     up = !focused.consumesKey(modifiers, key);
                  } else {
                     up = true;
                  }
                  break;

               case Canvas.DOWN:
                  if (modifiers < 0 || focused == null || !focused.consumesKey(modifiers, key)) {
                     down = true;
                  }
                  break;
            }

            if (up) {
               // nearest focusable widget above the focused one
               Widget current = getFocused();
               int index = -1;
               // The focused child counts only while visible and not wholly above the top;
               // otherwise index stays -1 and the backward search finds nothing.
               if (current != null && current.isVisible() && current.getY() + current.getHeight() > 0) {
                  index = indexOf(current);
               }
               focused = null;
               for (int i = index - 1; i >= 0; i--) {
                  Widget w = getChild(i);
                  if (w.isFocusable() && w.isVisible()) {
                     focused = w;
                     break;
                  }
               }

               if (focused != null) {
                  focusPrevious();
               } else if (scrollBy(getFont().getHeight()) == 0) {
                  if (scrollBar.isActive()) {
                     // wrap around to the end of the list
                     scrollBy(-getLastChild().getY() - getLastChild().getHeight());
                     // The scroll above is clamped by scrollBy so the last child's bottom meets
                     // the list bottom; this loop then focuses the last focusable child, searching
                     // back and stopping at the first invisible one.
                     for (int i = getChildCount() - 1; i >= 0; i--) {
                        Widget w = getChild(i);
                        if (!w.isVisible()) {
                           break;
                        }
                        if (w.isFocusable()) {
                           w.requestFocus();
                           break;
                        }
                     }
                  } else {
                     focusPrevious();
                  }
               }
               handled = true;
            } else if (down) {
               // nearest focusable widget below the focused one
               Widget current = getFocused();
               int index = -1;
               if (current != null && current.isVisible() && current.getY() < getHeight()) {
                  index = indexOf(current);
               }
               int childCount = getChildCount();
               focused = null;
               for (int i = index + 1; i < childCount; i++) {
                  Widget w = getChild(i);
                  if (w.isFocusable() && w.isVisible()) {
                     focused = w;
                     break;
                  }
               }

               if (focused != null) {
                  focusNext();
               } else if (scrollBy(-getFont().getHeight()) == 0) {
                  if (scrollBar.isActive()) {
                     // wrap around to the start of the list
                     scrollBy(-getFirstChild().getY());
                     // The scroll above is clamped by scrollBy to bring the first child's top back
                     // to 0, after which the first focusable child from the top gets focus.
                     for (int i = 0, count = getChildCount(); i < count; i++) {
                        Widget w = getChild(i);
                        if (!w.isVisible()) {
                           break;
                        }

                        if (w.isFocusable()) {
                           w.requestFocus();
                           break;
                        }
                     }
                  } else {
                     focusNext();
                  }
               }
               handled = true;
            }
            break;
      }

      if (!handled) {
         super.processKey(action, modifiers, key, keyup);
      }
   }

   /**
    * Shifts every child by amount, positive moving content down, after clamping so the first child
    * never sits below the list top and the last child's bottom never rises above the list bottom;
    * the bottom clamp runs second. Example: first top -20, last bottom 150, height 100 and amount
    * 30 give 20. Returns the shift applied, 0 when inactive.
    */
   private int scrollBy(int amount) {
      if (!scrollBar.isActive()) {
         return 0;
      }

      if (getFirstChild().getBounds().getY() + amount > 0) {
         amount = -getFirstChild().getBounds().getY();
      }

      Rect bounds = getLastChild().getBounds();
      if (bounds.getY() + bounds.getHeight() + amount < getHeight()) {
         amount = -bounds.getY() - bounds.getHeight() + getHeight();
      }

      if (amount != 0) {
         for (Enumeration en = children(); en.hasMoreElements();) {
            Widget w = (Widget) en.nextElement();
            w.setLocation(w.getX(), w.getY() + amount);
         }
         // The bar value is how many pixels the first child sits above the top, 0 once the example
         // above is applied.
         scrollBar.setValue(-getChild(0).getBounds().getY());
      }

      repaint();
      return amount;
   }

   public final void handlePointer(int type, int x, int y, int count) {
      switch (type) {
         case 4:
            requestFocus();
            break;

         case 7:
            // Moves of 3 pixels or less are ignored and do not update pointerY, so slow drags add
            // up until they pass the threshold; from pointerY 50 a move to 55 scrolls content down
            // by 5.
            if (Math.abs(pointerY - y) > 3 && scrollBar.isActive()) {
               scrollBy(y - pointerY);
               pointerY = y;
            }
            break;

         case 5:
            break;
      }
   }

   public final void handleEvent(int type, int x, int y, long time, Event e) {
      super.handleEvent(type, x, y, time, e);

      switch (type) {
         case 4:
            // A press on a child makes that child the target of the following events. The press
            // itself is passed on as the list's own. Any press takes pointerY so dragging starts
            // from it.
            if (equals(e.target)) {
               focusedItem = null;
               pointerY = e.y;
            } else {
               focusedItem = e.target;
               pointerY = e.y;
               e.retarget(this, e.x, e.y);
            }
            break;

         default:
            if (focusedItem != null) {
               focusedItem.handleEvent(type, x, y, time, e);
            }
            break;
      }
   }

   public final void handleMessage(int type, Object data) {
      super.handleMessage(type, data);
      if (type == 8) {
         layoutFrom(0);
      } else if (type == 13) {
         Widget w = (Widget) data;
         w.addListener(itemListener);
         layoutFrom(indexOf(w));
      } else if (type == 14) {
         Widget w = (Widget) data;
         w.removeListener(itemListener);
         layoutFrom(0);
      }
   }

   /**
    * Only the child at start gets a new height. Children before it just add theirs to the first
    * child's top to find its top, so a scroll is kept, and later children are only moved. With
    * start 0, positions are rebuilt from the client top, so any scroll is dropped.
    */
   private void layoutFrom(int start) {
      if (getChildCount() == 0) {
         scrollBar.setActive(false);
         return;
      }
      Rect bounds = getClientArea();
      int x = bounds.getX();
      int y = start > 0 ? getChild(0).getY() : bounds.getY();
      int width = bounds.getWidth();
      int height = bounds.getHeight();
      int sw = Theme.getInstance().getMetric(2000);

      // The bar takes the metric 2000 width at the client's right edge, and each child gets the
      // client width minus that.
      scrollBar.setBounds(width - sw, y, sw, height);

      // top of the first widget to lay out
      for (int i = 0; i < start; i++) {
         Widget w2 = getChild(i);
         y += w2.getHeight();
      }

      Widget wnew = getChild(start);
      int h = wnew.heightForWidth(bounds.getWidth() - sw);
      wnew.setBounds(x, y, width - sw, h);
      y += h;

      for (int i = start + 1; i < getChildCount(); i++) {
         wnew = getChild(i);
         wnew.setLocation(x, y);
         y += wnew.getHeight();
      }

      if (getChildCount() != 0) {
         Widget first = getChild(0);
         Widget last = getChild(getChildCount() - 1);
         // content is the full column height including any part scrolled above the top: first at
         // -40 and last at 180 with height 20 gives 240, which against a height of 200 activates
         // the bar with value 40.
         int top = -first.getY();
         int content = top + (last.getY() + last.getHeight());
         if (content > getHeight()) {
            scrollBar.setActive(true);
            scrollBar.setRange(-getChild(0).getBounds().getY(), getHeight(), content);
            return;
         }
      }

      scrollBar.setActive(false);
   }

   // package access to scrollBy(int)
   static int accessScrollBy(ItemList list, int amount) {
      return list.scrollBy(amount);
   }
}
