package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import contactframe.ContactFrameMidlet;
import contactframe.Resources;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SettingsTest {
   private static Widget content(ContactFrameMidlet midlet) throws Exception {
      Field f = ContactFrameMidlet.class.getDeclaredField("content");
      f.setAccessible(true);
      return (Widget) f.get(midlet);
   }

   private static String label(Widget w) {
      return w.getLabel().getText();
   }

   @Test
   public void choosingArabicInTheMenuMakesTheProgramRightToLeft() throws Exception {
      ContactFrameMidlet midlet = Emulator.start();
      try {
         // home list: UP wraps to About, UP again is Settings
         Emulator.key(midlet, Canvas.UP);
         Emulator.key(midlet, Canvas.UP);
         Emulator.key(midlet, Canvas.FIRE);
         MenuPanel menu = (MenuPanel) content(midlet);
         Widget english = menu.getChild(0);
         Widget arabic = menu.getChild(1);
         assertEquals("[x]", label(english));
         assertEquals("[ ]", label(arabic));
         assertFalse(menu.isRightToLeft());

         Emulator.key(midlet, Canvas.DOWN);
         Emulator.key(midlet, Canvas.FIRE);
         assertEquals("[ ]", label(english));
         assertEquals("[x]", label(arabic));
         assertEquals("ar", Resources.getInstance().getLanguage());
         assertTrue(arabic.isRightToLeft());
         Widget home = content(midlet);
         assertEquals("1", Config.currentId);
         ListEntry last = (ListEntry) home.getFirstChild().getLastChild();
         assertEquals(5, last.type);
         assertEquals("\u062d\u0648\u0644 \u0627\u0644\u0628\u0631\u0646\u0627\u0645\u062c", last.text);
      } finally {
         Resources.getInstance().setLanguage("en");
         Emulator.key(midlet, -6);
      }
   }

   @Test
   public void menuItemSelectionRules() {
      final MenuItem[] selectedOnActivate = new MenuItem[1];
      final Command[] self = new Command[1];
      Command menu = self[0] = new Command(new Runnable() {
         public void run() {
            selectedOnActivate[0] = Command.getSelectedItem(self[0]);
         }
      });
      MenuItem a = new MenuItem(menu);
      MenuItem b = new MenuItem(menu);
      LayoutRenderer ra = MenuItem.setRenderer(a, new LayoutRenderer("A", false));
      // nothing before the renderer is ready
      a.setSelected(true);
      assertNull(Command.getSelectedItem(menu));
      assertEquals("[ ]", label(a));

      MenuPanel panel = new MenuPanel(menu);
      panel.attach(ra);
      panel.attach(MenuItem.setRenderer(b, new LayoutRenderer("B", false)));
      a.setSelected(true);
      a.setSelected(true); // a repeat changes nothing
      assertSame(a, Command.getSelectedItem(menu));
      b.setSelected(true);
      assertEquals("[ ]", label(a));
      assertEquals("[x]", label(b));
      a.setSelected(false); // already deselected: b stays the selected one
      assertSame(b, Command.getSelectedItem(menu));

      // a press runs the menu's command first, then selects the item
      a.handleEvent(4, 0, 0, 0);
      assertSame(b, selectedOnActivate[0]);
      assertSame(a, Command.getSelectedItem(menu));
      assertEquals("[x]", label(a));
      assertEquals("[ ]", label(b));
   }

   private static String shape(String s, boolean reorder) {
      ShapedChar[] chars = TextShaper.shape(GlyphTable.getInstance(), s, true, reorder);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < chars.length; i++) {
         sb.append(chars[i].ch);
      }
      return sb.toString();
   }

   @Test
   public void shapesArabicWithTheShippedTable() {
      // beh yeh teh: initial, medial, final forms
      assertEquals("\ufe91\ufef4\ufe96", shape("\u0628\u064a\u062a", false));
      // alef joins only the letter before it: beh initial, alef final, beh isolated
      assertEquals("\ufe91\ufe8e\ufe8f", shape("\u0628\u0627\u0628", false));
      // a fatha after beh is kept and beh still joins teh across it
      assertEquals("\ufe91\u064e\ufe96", shape("\u0628\u064e\u062a", false));
      // a leading fatha stands alone, beh and teh still join
      assertEquals("\u064e\ufe91\ufe96", shape("\u064e\u0628\u062a", false));
      // an unknown character shows as '?' and breaks the joining
      assertEquals("\ufe8f?\ufe95", shape("\u0628\u263a\u062a", false));
      // right-to-left run reversed with its brackets swapped, the left-to-right run kept in order
      assertEquals("(\ufee6\ufee3) \ufe96\ufef4\ufe91 abc 12",
            shape("\u0628\u064a\u062a (\u0645\u0646) abc 12", true));
   }
}
