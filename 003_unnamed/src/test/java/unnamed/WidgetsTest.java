/*
 * Tests read records into widgets through the loader and check what those widgets hold and draw.
 * Records come from the shipped store or are written by hand as bytes. It also checks text paging
 * and line wrapping, focus movement in a scrolled list, and the size and position of an icon.
 * TextView's drawing is read back with RecordingGraphics, and keys and pointer events are fed
 * straight to widgets, not through the emulator.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import contactframe.ContactFrameMidlet;
import contactframe.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetsTest {
   private static ContactFrameMidlet midlet;
   private static ItemLoader loader;

   @BeforeClass
   public static void start() throws Exception {
      midlet = Emulator.start();
      loader = Emulator.loader(midlet);
   }

   private static Widget read(String id, byte[] record, Object item) throws Exception {
      // The record's id is set as current first, since readItem is given only the bytes and the
      // item to show.
      Config.currentId = id;
      return loader.readItem(new DataInputStream(new ByteArrayInputStream(record)), item);
   }

   private static Label pageLabel(TextView view) {
      for (int i = 0; i < view.getChildCount(); i++) {
         if (view.getChild(i) instanceof Label) {
            return (Label) view.getChild(i);
         }
      }
      return null;
   }

   /** The line drawn at the top of the text area, below the page controls. */
   private static String topLine(TextView view) {
      RecordingGraphics g = new RecordingGraphics();
      view.paint(g);
      // The first string drawn is the text's top line. Recorded as "x,y:text", its y must equal
      // one font height, the row left for the page controls.
      String first = g.drawn.get(0);
      assertEquals(view.getFont().getHeight(), Integer.parseInt(first.substring(first.indexOf(',') + 1, first.indexOf(':'))));
      return first.substring(first.indexOf(':') + 1);
   }

   @Test
   public void listRecordShowsEntriesAndHomeAddsSearchSettingsAbout() throws Exception {
      ListView home = (ListView) read("1", new ItemStore().load("1"), null);
      String[] texts = { "Keeping in touch", "Quick note", "Phone etiquette" };
      for (int i = 0; i < texts.length; i++) {
         assertEquals(texts[i], home.getItemAt(i).text);
      }
      assertTrue(home.getItemAt(0).hasFocus());
      // After record 1's three entries, the home list adds Search at index 4 (type 2), a type 3
      // entry at 5 and About at 6 (type 5, name "about").
      ListEntry search = home.getItemAt(4);
      assertEquals(2, search.type);
      assertEquals("Search", search.text);
      assertEquals(3, home.getItemAt(5).type);
      assertEquals(5, home.getItemAt(6).type);
      assertEquals("About", home.getItemAt(6).text);
      assertEquals("about", home.getItemAt(6).name);

      // The record is read with Arabic chosen, so the About entry takes its title from
      // about_title_ar. English is restored right away so later tests are not affected.
      Resources.getInstance().setLanguage("ar");
      // The SearchResult's position 1 puts the focus on entry 1 instead of entry 0.
      home = (ListView) read("1", new ItemStore().load("1"), new SearchResult("x", "1", "", 1));
      Resources.getInstance().setLanguage("en");
      assertEquals(Resources.getInstance().lookup("about_title_ar"), home.getItemAt(6).text);
      assertTrue(home.getItemAt(1).hasFocus());

      // another list gets its entries only, in place of the ones shown before
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // Hand-written records start with a kind byte: 2 for a list, and 0 for text further down.
      // Each list entry here is a byte 1, then its id and text as UTF strings.
      out.write(2);
      for (int i = 0; i < 2; i++) {
         out.write(1);
         out.writeUTF("id" + i);
         out.writeUTF("entry " + i);
      }
      ListView list = (ListView) read("7", bytes.toByteArray(), null);
      assertEquals("entry 1", list.getItemAt(1).text);
      ItemList rows = (ItemList) list.getChild(0);
      // Record 7 is not home, so exactly its 2 entries are rows. No Search, Settings or About rows
      // are added, and none of the earlier rows remain.
      assertEquals(2, rows.getChildCount());
   }

   @Test
   public void longTextPagesScrollsToCharAndTurns() throws Exception {
      StringBuffer text = new StringBuffer("line 1");
      for (int i = 2; i <= 65; i++) {
         text.append("\nline ").append(i);
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.write(0);
      out.writeUTF(text.toString());

      TextView view = (TextView) read("9", bytes.toByteArray(), null);
      assertEquals("1/3", pageLabel(view).getText());
      assertEquals("line 1", topLine(view));

      int offset = text.toString().indexOf("line 40");
      view = (TextView) read("9", bytes.toByteArray(), new SearchResult("line 4", "9", "", offset));
      assertEquals("2/3", pageLabel(view).getText());
      assertEquals("line 40", topLine(view));
      view.scrollToChar(text.toString().indexOf("line 64") + 2);
      assertEquals("3/3", pageLabel(view).getText());

      // keys: DOWN scrolls a line, RIGHT turns (wrapping), LEFT turns back
      view.scrollToChar(0);
      view.processKey(1, 0, 6, false);
      assertEquals("line 2", topLine(view));
      view.processKey(1, 0, 2, false);
      assertEquals("3/3", pageLabel(view).getText());
      view.processKey(1, 0, 5, false);
      assertEquals("1/3", pageLabel(view).getText());
      assertEquals("line 1", topLine(view));

      // dragging up by two lines shows two lines further on
      int lh = view.getFont().getHeight();
      view.handlePointer(4, 10, 100, 1);
      view.handlePointer(7, 10, 100 - 2 * lh, 1);
      assertEquals("line 3", topLine(view));

      // a tap on the > button turns the page
      Button next = null;
      for (int i = 0; i < view.getChildCount(); i++) {
         Widget w = view.getChild(i);
         // Of the buttons, the one right of the middle is >.
         if (w instanceof Button && w.getX() > view.getWidth() / 2) {
            next = (Button) w;
         }
      }
      Event e = new Event(next, next.getX() + 1, 1);
      // The event targets the button, so the view passes the press (4) and release (5) down to it.
      view.handleEvent(4, e.x, e.y, 0, e);
      view.handleEvent(5, e.x, e.y, 0, e);
      assertEquals("2/3", pageLabel(view).getText());

      // a relayout keeps the page shown, the short last one too
      view.invalidate();
      assertEquals("line 31", topLine(view));
      TextView.accessNextPage(view);
      view.invalidate();
      assertEquals("line 61", topLine(view));

      // a text that fits on a page has no page controls
      bytes.reset();
      out.write(0);
      out.writeUTF("short");
      view = (TextView) read("9", bytes.toByteArray(), null);
      assertNull(pageLabel(view));
      assertFalse(view.isScrollable());
   }

   @Test
   public void wrapBreaksBetweenWordsIntoConsecutivePieces() {
      Font font = new TextView().getFont();
      String text = "Most of us know more people than we can keep up with.\n\nAn address book is a map: xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
      int width = font.stringWidth("Most of us know more");
      String[] lines = TextWrapper.wrap(text, font, width, null);
      StringBuffer joined = new StringBuffer();
      for (int i = 0; i < lines.length; i++) {
         // Trimmed, each line fits, so a trailing space may hang past the width.
         assertTrue(lines[i], font.stringWidth(lines[i].trim()) <= width);
         joined.append(lines[i]);
         // Wrapping drops each '\n', so it is put back wherever the text has one next. The blank
         // line between the paragraphs comes back as an empty piece followed by a '\n'.
         if (text.length() > joined.length() && text.charAt(joined.length()) == '\n') {
            joined.append('\n');
         }
      }
      assertEquals(text, joined.toString());
      // The first break falls after the space that follows "more", and the space stays on the
      // line.
      assertEquals("Most of us know more ", lines[0]);
   }

   @Test
   public void itemListMovesFocusScrollsItIntoViewAndWraps() {
      ItemList list = new ItemList();
      ListEntry[] rows = new ListEntry[12];
      // Each row is a font height plus 6, and the list shows exactly 5 rows.
      int h = list.getFont().getHeight() + 6;
      list.setBounds(0, 0, 100, 5 * h);
      for (int i = 0; i < rows.length; i++) {
         rows[i] = new ListEntry(1, "row " + i, null, "" + i);
         list.addChild(rows[i]);
      }
      rows[0].requestFocus();
      list.processKey(1, 0, 6, false);
      assertTrue(rows[1].hasFocus());
      for (int i = 0; i < 4; i++) {
         list.processKey(1, 0, 6, false);
      }
      assertTrue(rows[5].hasFocus());
      // Row 5, the sixth row, is scrolled only until its bottom meets the list's bottom: y = 4h.
      assertEquals(5 * h, rows[5].getY() + h);
      for (int i = 0; i < 5; i++) {
         list.processKey(3, 0, 1, false);
      }
      assertTrue(rows[0].hasFocus());
      assertEquals(0, rows[0].getY());
      // UP from row 0 wraps to row 11, which is scrolled into view at the bottom. DOWN from row 11
      // wraps back to row 0, at the top.
      list.processKey(1, 0, 1, false);
      assertTrue(rows[11].hasFocus());
      assertEquals(5 * h, rows[11].getY() + h);
      list.processKey(1, 0, 6, false);
      assertTrue(rows[0].hasFocus());
      assertEquals(0, rows[0].getY());

      // a row added while scrolled goes right below the last one
      ItemList.accessScrollBy(list, -h);
      ListEntry added = new ListEntry(1, "row 12", null, "12");
      list.addChild(added);
      assertEquals(rows[11].getY() + h, added.getY());
      // emptied while it scrolls (a row is taller than it), keys and drags no longer scroll
      list.setBounds(0, 0, 100, h / 2);
      list.removeChild(added);
      for (int i = 0; i < rows.length; i++) {
         list.removeChild(rows[i]);
      }
      list.processKey(1, 0, 1, false);
      list.handlePointer(7, 10, 3 * h, 1);
   }

   @Test
   public void iconViewCentresItsIconAndSizesItself() {
      IconView view = new IconView();
      // With no icon and no insets, the preferred width is 0.
      assertEquals(0, view.preferredSize().getWidth());
      view.setBorder(new BorderInsets(2, 3, 4, 5));
      view.setIcon(new Icon(Image.createImage(40, 20)));
      view.setBounds(0, 0, 108, 50);
      // The preferred size is the 40×20 image plus the insets: 3+5 = 8 across gives 48, and 2+4 =
      // 6 down gives 26. The height is the same whatever the width.
      assertEquals(48, view.preferredSize().getWidth());
      assertEquals(26, view.heightForWidth(108));
      RecordingGraphics g = new RecordingGraphics();
      view.paint(g);
      // The icon is drawn at y 2, the top inset, and at x 37 across the 108-wide view.
      assertEquals("37,2:image", g.drawn.get(0));
   }
}
