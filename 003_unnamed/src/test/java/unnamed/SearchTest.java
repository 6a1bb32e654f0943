/*
 * Tests search through the running MIDlet, from typing a query in the home list's Search entry to
 * opening a result with the match highlighted. Other tests call the loader's search directly on
 * list and text records. One test steps the cursor blink controller by hand, and another watches a
 * query field's painted pixels as it gains and loses focus. The MIDlet and loader are started once
 * and shared by all tests in the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import contactframe.ContactFrameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest {
   private static ContactFrameMidlet midlet;
   private static ItemLoader loader;

   @BeforeClass
   public static void start() throws Exception {
      midlet = Emulator.start();
      loader = Emulator.loader(midlet);
   }

   /**
    * Each character goes to the display as its own key code. The sync comes after the last key, so
    * all of them are handled before the test goes on.
    */
   private static void type(String s) throws InterruptedException {
      for (int i = 0; i < s.length(); i++) {
         Emulator.display(midlet).keyPressed(s.charAt(i));
         Emulator.display(midlet).keyReleased(s.charAt(i));
      }
      Emulator.sync(midlet);
   }

   /** How many pixels of the widget, painted, have the colour rgb. */
   private static int pixels(Widget w, int rgb) {
      // Counts pixels by RGB only; the alpha byte is masked off on both sides.
      Image img = Image.createImage(w.getWidth(), w.getHeight());
      img.getGraphics().translate(-w.getX(), -w.getY());
      w.paintTree(img.getGraphics());
      int[] px = new int[w.getWidth() * w.getHeight()];
      img.getRGB(px, 0, w.getWidth(), 0, 0, w.getWidth(), w.getHeight());
      int n = 0;
      for (int i = 0; i < px.length; i++) {
         n += (px[i] & 0xFFFFFF) == (rgb & 0xFFFFFF) ? 1 : 0;
      }
      return n;
   }

   @Test
   public void typedQueryListsMatchesAndOpensOneHighlightedOnItsPage() throws Exception {
      // Four DOWNs from the first entry reach index 4, the Search entry. FIRE opens it, and its
      // query field becomes row 0 with the focus.
      ListView list = midlet.useList(loader, new EntrySelectHandler(loader));
      for (int i = 0; i < 4; i++) {
         Emulator.key(midlet, Canvas.DOWN);
      }
      Emulator.key(midlet, Canvas.FIRE);
      Widget rows = list.getChild(0);
      QueryField field = (QueryField) rows.getChild(0);
      assertTrue(field.hasFocus());

      // an empty query searches nothing; a new search drops the results shown before
      Emulator.key(midlet, Canvas.FIRE);
      // With the empty query only the field row remains. One match for "stolen" makes it 2 rows.
      assertEquals(1, rows.getChildCount());
      type("stolen");
      Emulator.key(midlet, Canvas.FIRE);
      assertEquals(2, rows.getChildCount());
      // Appending x gives "stolenx", which matches nothing. The earlier result row is gone, so the
      // row count is back to 1.
      type("x");
      Emulator.key(midlet, Canvas.FIRE);
      assertEquals("stolenx", Actions.searchQuery);
      assertEquals(1, rows.getChildCount());
      // Raw key -8 removes the last typed character, so the next search is "stolen" again.
      Emulator.key(midlet, -8);
      Emulator.key(midlet, Canvas.FIRE);
      assertEquals("stolen", Actions.searchQuery);
      ListEntry entry = (ListEntry) rows.getChild(1);
      SearchResult result = (SearchResult) entry.data;
      assertEquals("2", result.id);
      assertEquals(result.text, entry.text);
      assertTrue(entry.text.indexOf("stolen") > 0);

      // DOWN leaves the field for the result row, and FIRE opens record 2 at the match.
      Emulator.key(midlet, Canvas.DOWN);
      assertFalse(field.hasFocus());
      Emulator.key(midlet, Canvas.FIRE);
      assertEquals("2", Config.currentId);
      TextView view = midlet.getTextView();
      String page = null;
      for (int i = 0; i < view.getChildCount(); i++) {
         if (view.getChild(i) instanceof Label) {
            page = ((Label) view.getChild(i)).getText();
         }
      }
      // the match, the record's only "stolen", is past the first page and shown highlighted
      assertFalse(page, page.startsWith("1/"));
      // Theme colour 1016 appears only if the highlight is painted.
      assertTrue(pixels(view, Theme.getInstance().getColor(1016)) > 0);
   }

   @Test
   public void searchFindsListEntriesAndEveryTextMatch() throws Exception {
      // A list record yields one result per matching entry. Position is the entry's index, 0 to 2
      // here, and text is the entry's title.
      Vector v = loader.search("1", "e");
      assertEquals(3, v.size());
      for (int i = 0; i < 3; i++) {
         SearchResult r = (SearchResult) v.elementAt(i);
         assertEquals(i, r.position);
         assertEquals("1", r.id);
         assertEquals("e", r.query);
      }
      assertEquals("Quick note", ((SearchResult) v.elementAt(1)).text);

      // "aaab starts it; it ends baa": overlapping matches, snippets cut at both ends
      v = loader.search("9", "aa");
      String[] texts = { "...aaab start...", "...aaab starts...", "... it ends baa..." };
      int[] positions = { 0, 1, 25 };
      assertEquals(3, v.size());
      for (int i = 0; i < 3; i++) {
         assertEquals(texts[i], ((SearchResult) v.elementAt(i)).text);
         assertEquals(positions[i], ((SearchResult) v.elementAt(i)).position);
      }
      // No match gives an empty vector, while the records "about" and "99" give null instead.
      assertEquals(0, loader.search("9", "zz").size());
      assertNull(loader.search("about", "a"));
      assertNull(loader.search("99", "a"));
   }

   /**
    * The timeout fails the test if highlighting or searching with an empty query keeps running
    * instead of finishing.
    */
   @Test(timeout = 5000)
   public void emptyQueryNeitherHighlightsNorFindsAnything() throws Exception {
      TextView view = new TextView("stolen");
      view.setBounds(0, 0, 100, 100);
      view.setHighlight("");
      view.paint(new RecordingGraphics());
      assertEquals(0, loader.search("9", "").size());
   }

   @Test
   public void cursorBlinksOnlyWhileTheFieldHasFocus() throws Exception {
      // A one-element array, so the anonymous Display can count refreshes.
      final int[] refreshed = { 0 };
      BlinkController c = new BlinkController(new BlinkController.Display() {
         public void refresh() {
            refreshed[0]++;
         }
      }, 1000);
      // Each run flips the cursor and refreshes once. The first run shows the cursor, the second
      // hides it, so there are 2 refreshes.
      ToggleTask task = new ToggleTask(c);
      task.run();
      assertTrue(BlinkController.isVisible(c));
      task.run();
      assertFalse(BlinkController.isVisible(c));
      assertEquals(2, refreshed[0]);

      Widget root = new Widget();
      QueryField field = new QueryField();
      Widget other = new Widget();
      other.setFocusable(true);
      root.addChild(field);
      root.addChild(other);
      // The field gets the height it asks for at width 40.
      field.setBounds(0, 0, 40, field.heightForWidth(40));
      field.requestFocus();
      // the cursor (at the start of the empty text) shows and hides in turn
      boolean shown = false;
      boolean hidden = false;
      for (int i = 0; i < 60 && !(shown && hidden); i++) {
         // A black w×h outline has 2w+2h-4 pixels, for example 76+2h at w 40. A count above 2w+2h
         // means more black than the border alone, that is, the cursor is drawn. The loop samples
         // for up to 60×50 ms, 3 seconds.
         if (pixels(field, 0) > 2 * field.getWidth() + 2 * field.getHeight()) {
            shown = true;
         } else {
            hidden = true;
         }
         Thread.sleep(50);
      }
      assertTrue(shown && hidden);
      other.requestFocus();
      // After focus moves to the other widget, the test waits 700 ms. Then only the border's
      // 2w+2h-4 pixels may remain black.
      Thread.sleep(700);
      assertEquals(2 * field.getWidth() + 2 * field.getHeight() - 4, pixels(field, 0));
   }
}
