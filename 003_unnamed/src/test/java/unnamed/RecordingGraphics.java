/*
 * A Graphics whose drawString and drawImage calls are recorded for tests to check where text and
 * images land. Colour, font and fill calls do nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Graphics that records the strings and images drawn, as "x,y:text". */
final class RecordingGraphics extends Graphics {
   final List<String> drawn = new ArrayList<String>();

   public void drawString(String s, int x, int y, int anchor) {
      // The current translation is added, so recorded positions are in the graphics' untranslated
      // coordinates.
      drawn.add((x + getTranslateX()) + "," + (y + getTranslateY()) + ":" + s);
   }

   public void drawImage(Image img, int x, int y, int anchor) {
      drawn.add((x + getTranslateX()) + "," + (y + getTranslateY()) + ":image");
   }

   /**
    * The no-op overrides let widget painting run without a real surface behind it.
    */
   public void setColor(int rgb) {
   }

   public void setFont(javax.microedition.lcdui.Font font) {
   }

   public void fillRect(int x, int y, int w, int h) {
   }
}
