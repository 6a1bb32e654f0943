package contactframe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The program's strings, read from the resource /contactframe/strings.txt, and the reading of
 * plain text resources ("key=value" lines; '#' starts a comment line).
 */
public final class Resources {
   private static Resources instance;

   private final Hashtable strings;
   private String language = "en";

   private Resources() {
      strings = load("/contactframe/strings.txt");
   }

   public static synchronized Resources getInstance() {
      if (instance == null) {
         instance = new Resources();
      }
      return instance;
   }

   /** The string, or the key itself when there is none. */
   public final String getString(String key) {
      String s = lookup(key);
      return s == null ? key : s;
   }

   /** The string, or null when there is none. */
   public final String lookup(String key) {
      return (String) strings.get(key);
   }

   public final String getLanguage() {
      return language;
   }

   /** Chooses the language, one of those the string "languages" names. */
   public final void setLanguage(String language) {
      this.language = language;
   }

   /** The key=value lines of a text resource. */
   public static Hashtable load(String path) {
      Hashtable table = new Hashtable();
      String text = readText(path);
      if (text == null) {
         throw new RuntimeException("missing resource " + path);
      }
      String[] lines = split(text, '\n');
      for (int i = 0; i < lines.length; i++) {
         String line = lines[i].trim();
         int eq = line.indexOf('=');
         if (line.length() > 0 && line.charAt(0) != '#' && eq > 0) {
            table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
         }
      }
      return table;
   }

   /** A UTF-8 text resource, or null when there is none. */
   public static String readText(String path) {
      InputStream in = Resources.class.getResourceAsStream(path);
      if (in == null) {
         return null;
      }
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[1024];
         int n;
         while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
         }
         in.close();
         return new String(out.toByteArray(), "UTF-8");
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   /** The pieces of s between the characters c. */
   public static String[] split(String s, char c) {
      Vector v = new Vector();
      int start = 0;
      int end;
      while ((end = s.indexOf(c, start)) >= 0) {
         v.addElement(s.substring(start, end));
         start = end + 1;
      }
      v.addElement(s.substring(start));
      String[] result = new String[v.size()];
      v.copyInto(result);
      return result;
   }
}
