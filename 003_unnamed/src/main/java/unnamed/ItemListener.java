package unnamed;

/**
 * Scrolls a list so that the child which takes focus is wholly in view.
 */
public final class ItemListener implements Widget.Listener {
   private final ItemList list;

   public ItemListener(ItemList list) {
      this.list = list;
   }

   public final void changed(Widget source, String name) {
      if (!"Focus".equals(name) || !source.hasFocus()) {
         return;
      }
      int top = source.getY();
      int bottom = top + source.getHeight();
      if (top < 0) {
         ItemList.accessScrollBy(list, -top);
      } else if (bottom > list.getHeight()) {
         ItemList.accessScrollBy(list, list.getHeight() - bottom);
      }
   }
}
