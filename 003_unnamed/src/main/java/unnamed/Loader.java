package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Turns a stored record into the widget that shows it.
 */
public abstract class Loader {
   private ItemManager manager;
   private String name;

   public final ItemManager getManager() {
      return manager;
   }

   final void setManager(ItemManager manager) {
      this.manager = manager;
   }

   public final void setName(String name) {
      this.name = name;
   }

   /** item: the search result to show, or null. */
   public abstract Widget readItem(DataInputStream stream, Object item) throws IOException;
}
