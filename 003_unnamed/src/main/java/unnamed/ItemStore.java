package unnamed;

import contactframe.Resources;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The records, shipped as text resources /records/<id>.txt and given out in the form ItemLoader
 * reads. A resource whose first line is "list" holds one entry a line, "type|name|text": it
 * becomes a count byte, then per entry a type byte, the name and the text (writeUTF). Any other
 * resource is a text: a 0 byte, then the text (writeUTF).
 */
public final class ItemStore {
   /** The record's bytes, or null when there is none. */
   public final byte[] load(String id) throws IOException {
      String src = Resources.readText("/records/" + id + ".txt");
      if (src == null) {
         return null;
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      if (src.startsWith("list\n")) {
         String[] rows = Resources.split(src.substring(5).trim(), '\n');
         out.write(rows.length);
         for (int i = 0; i < rows.length; i++) {
            int a = rows[i].indexOf('|');
            int b = rows[i].indexOf('|', a + 1);
            out.write(Integer.parseInt(rows[i].substring(0, a)));
            out.writeUTF(rows[i].substring(a + 1, b));
            out.writeUTF(rows[i].substring(b + 1));
         }
      } else {
         out.write(0);
         out.writeUTF(src.trim());
      }
      return bytes.toByteArray();
   }
}
