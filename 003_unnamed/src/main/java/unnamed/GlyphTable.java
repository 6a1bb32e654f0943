package unnamed;

import contactframe.Resources;

import java.util.Hashtable;

/**
 * The characters TextShaper knows, read from the resource /unnamed/glyphs.txt. A line is
 * "code flags [isolated [final [initial [medial]]]]" in hex, the forms in the order of the Unicode
 * presentation-form blocks; "first-last flags" gives each character of a range itself as its
 * only glyph. (char) 1 is the glyph for characters the table lacks.
 */
final class GlyphTable {
   private static GlyphTable instance;

   /** Character -> GlyphEntry */
   final Hashtable glyphs = new Hashtable();

   static synchronized GlyphTable getInstance() {
      if (instance == null) {
         instance = new GlyphTable(Resources.readText("/unnamed/glyphs.txt"));
      }
      return instance;
   }

   GlyphTable(String text) {
      String[] lines = Resources.split(text, '\n');
      for (int l = 0; l < lines.length; l++) {
         String[] t = tokens(lines[l]);
         if (t.length < 2 || t[0].charAt(0) == '#') {
            continue;
         }
         int dash = t[0].indexOf('-');
         int first = Integer.parseInt(dash < 0 ? t[0] : t[0].substring(0, dash), 16);
         int last = dash < 0 ? first : Integer.parseInt(t[0].substring(dash + 1), 16);
         int flags = Integer.parseInt(t[1]);
         for (int c = first; c <= last; c++) {
            GlyphEntry e = new GlyphEntry();
            e.flags = flags;
            e.shaped = new ShapedChar(t.length > 2 ? (char) Integer.parseInt(t[2], 16) : (char) c, e);
            // TextShaper gives finalForm to a letter joined to the one after it and initial to a
            // letter joined to the one before it: Unicode's initial and final forms.
            e.initial = form(t, 3, e);
            e.finalForm = form(t, 4, e);
            e.medial = form(t, 5, e);
            glyphs.put(new Character((char) c), e);
         }
      }
   }

   private static ShapedChar form(String[] t, int i, GlyphEntry e) {
      return t.length > i ? new ShapedChar((char) Integer.parseInt(t[i], 16), e) : null;
   }

   private static String[] tokens(String line) {
      String[] t = new String[6];
      int n = 0;
      int i = 0;
      while (n < t.length) {
         while (i < line.length() && line.charAt(i) <= ' ') {
            i++;
         }
         if (i == line.length()) {
            break;
         }
         int s = i;
         while (i < line.length() && line.charAt(i) > ' ') {
            i++;
         }
         t[n++] = line.substring(s, i);
      }
      String[] r = new String[n];
      System.arraycopy(t, 0, r, 0, n);
      return r;
   }
}
