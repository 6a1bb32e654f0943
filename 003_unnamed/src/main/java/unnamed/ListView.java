/*
 * A view that wraps an ItemList of ListEntry rows and passes an opened row to its
 * EntrySelectHandler, if one is set.
 */
package unnamed;

import java.util.Vector;

/**
 * A list of entries, one focusable row each, on an ItemList; its handler opens the chosen entry.
 */
public final class ListView extends Widget {
   private final ItemList list = new ItemList();
   private EntrySelectHandler handler;
   private int mode;

   public ListView() {
      addChild(list);
   }

   public final void setHandler(EntrySelectHandler handler) {
      this.handler = handler;
   }

   public final void clear() {
      // Always removes the first child until none are left, so the loop never depends on indexes
      // shifting after a removal.
      while (list.getChildCount() > 0) {
         list.removeChild(list.getChild(0));
      }
   }

   /** Adds the entries (ListEntry) of v. */
   public final void setItems(Vector v) {
      for (int i = 0; i < v.size(); i++) {
         addItem((ListEntry) v.elementAt(i));
      }
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final ListEntry getItemAt(int i) {
      return (ListEntry) list.getChild(i);
   }

   public final void addItem(ListEntry entry) {
      // The back link lets the row call open on this view; without it the row cannot be opened.
      entry.view = this;
      list.addChild(entry);
   }

   final void open(ListEntry entry) {
      if (handler != null) {
         handler.entrySelected(entry);
      }
   }

   public final void handleMessage(int type, Object data) {
      if (type == 8) {
         // Message 8 makes the inner list fill the whole view.
         list.setBounds(0, 0, getWidth(), getHeight());
      }
   }
}
