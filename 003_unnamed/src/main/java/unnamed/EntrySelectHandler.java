package unnamed;

import java.io.IOException;

/**
 * Opens the entry chosen in a list: 2 the search, 3 the settings, any other the record named by
 * the entry (5 is "about"), at the search result the entry may carry.
 */
public final class EntrySelectHandler {
   private final Loader loader;

   public EntrySelectHandler(Loader loader) {
      this.loader = loader;
   }

   public final void entrySelected(ListEntry entry) {
      ItemManager manager = loader.getManager();
      switch (entry.type) {
         case 2:
            manager.getMidlet().showSearch();
            break;
         case 3:
            manager.getMidlet().showSettings();
            break;
         default:
            try {
               manager.load(entry.name, entry.data);
            } catch (IOException e) {
               throw new RuntimeException(e.toString());
            }
            break;
      }
   }
}
