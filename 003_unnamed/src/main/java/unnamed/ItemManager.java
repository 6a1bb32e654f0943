package unnamed;

import contactframe.ContactFrameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads records from the store through the loader onto the MIDlet's screen.
 */
public final class ItemManager {
   private static final String HOME_ID = "1";

   private final ContactFrameMidlet midlet;
   private final Loader loader;
   private final ItemStore store;

   public ItemManager(ContactFrameMidlet midlet, Loader loader, ItemStore store) {
      this.midlet = midlet;
      this.loader = loader;
      this.store = store;
      loader.setManager(this);
   }

   public final ContactFrameMidlet getMidlet() {
      return midlet;
   }

   public final String getHomeId() {
      return HOME_ID;
   }

   public final ItemStore getStore() {
      return store;
   }

   /** Shows the record id, at the search result item (or null); null when there is no such record. */
   public final Widget load(String id, Object item) throws IOException {
      byte[] content = store.load(id);
      if (content == null) {
         return null;
      }
      Config.currentId = id;
      return loader.readItem(new DataInputStream(new ByteArrayInputStream(content)), item);
   }
}
