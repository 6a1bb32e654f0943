/*
 * A lazily created singleton, guarded by a synchronized getter, that maps ids to strings.
 */
package unnamed;

import contactframe.Resources;

import java.util.Hashtable;

/**
 * The toolkit's own strings by id, read from the resource /unnamed/settings.txt.
 */
public final class Settings {
   private static Settings instance;
   private final Hashtable strings;

   private Settings() {
      strings = Resources.load("/unnamed/settings.txt");
   }

   public static synchronized Settings getInstance() {
      if (instance == null) {
         instance = new Settings();
      }
      return instance;
   }

   public final String getString(int id) {
      // Ids are looked up as decimal strings; an id with no entry gives null.
      return (String) strings.get(String.valueOf(id));
   }
}
