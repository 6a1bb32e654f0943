package unnamed;

import java.util.Vector;

/**
 * Breaks text into lines no wider than a width. Lines break at '\n' (which is dropped) and after
 * the spaces between words (which stay at the line's end), or inside a word wider than the
 * width, so the lines are consecutive pieces of the text.
 */
public final class TextWrapper {
   private TextWrapper() {
   }

   /** Adds the lines to out when it is given. */
   public static String[] wrap(String text, Font font, int width, Vector out) {
      Vector lines = out == null ? new Vector() : out;
      int start = 0;
      while (true) {
         int end = text.indexOf('\n', start);
         wrapLine(text.substring(start, end < 0 ? text.length() : end), font, width, lines);
         if (end < 0) {
            break;
         }
         start = end + 1;
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   private static void wrapLine(String line, Font font, int width, Vector lines) {
      int start = 0;
      int breakAt = 0;
      int i = 0;
      while (i < line.length()) {
         if (line.charAt(i) == ' ') {
            // a space may hang over the edge; the line can break after it
            breakAt = i + 1;
         } else if (i > start && font.stringWidth(line.substring(start, i + 1)) > width) {
            int end = breakAt > start ? breakAt : i;
            lines.addElement(line.substring(start, end));
            start = end;
            // the character at i is measured again on the new line
            continue;
         }
         i++;
      }
      lines.addElement(line.substring(start));
   }
}
