/*
 * Loads one shared table of values by id from the resource on first use and reads an entry as an
 * int, metrics from the same table as colours.
 */
package unnamed;

import contactframe.Resources;

import java.util.Hashtable;

/**
 * Colours (0xAARRGGBB) and metrics by id, read from the resource /unnamed/theme.txt.
 */
public final class Theme {
   private static Theme instance;
   private final Hashtable values;

   private Theme() {
      values = Resources.load("/unnamed/theme.txt");
   }

   public static synchronized Theme getInstance() {
      if (instance == null) {
         instance = new Theme();
      }
      return instance;
   }

   public final int getColor(int id) {
      String v = (String) values.get(String.valueOf(id));
      // Hex goes through Long so that a value with its top bit set, such as 0xFF000000, still
      // parses; the cast then wraps it to a negative int.
      return v.startsWith("0x") ? (int) Long.parseLong(v.substring(2), 16) : Integer.parseInt(v);
   }

   public final int getMetric(int id) {
      return getColor(id);
   }
}
