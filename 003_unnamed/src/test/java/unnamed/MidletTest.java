package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import contactframe.ContactFrameMidlet;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MidletTest {
   private static String page(TextView view) {
      for (int i = 0; i < view.getChildCount(); i++) {
         if (view.getChild(i) instanceof Label) {
            return ((Label) view.getChild(i)).getText();
         }
      }
      return null;
   }

   @Test
   public void homeListOpensEntriesTurnsPagesAndExits() throws Exception {
      ContactFrameMidlet midlet = Emulator.start();
      ItemManager manager = Emulator.loader(midlet).getManager();
      // the first entry has the focus: DOWN and FIRE open the second
      assertEquals("1", Config.currentId);
      Emulator.key(midlet, Canvas.DOWN);
      Emulator.key(midlet, Canvas.FIRE);
      assertEquals("3", Config.currentId);
      assertEquals(null, page(midlet.getTextView()));

      // UP from the first entry wraps to About
      manager.load(manager.getHomeId(), null);
      Emulator.key(midlet, Canvas.UP);
      Emulator.key(midlet, Canvas.FIRE);
      assertEquals("about", Config.currentId);

      // the long record: keys and the > button turn its pages
      manager.load(manager.getHomeId(), null);
      Emulator.key(midlet, Canvas.FIRE);
      assertEquals("2", Config.currentId);
      TextView view = midlet.getTextView();
      String pages = page(view).substring(2);
      assertEquals("1/" + pages, page(view));
      Emulator.key(midlet, Canvas.RIGHT);
      assertEquals("2/" + pages, page(view));
      Emulator.key(midlet, Canvas.LEFT);
      Emulator.key(midlet, Canvas.LEFT);
      assertEquals(pages + "/" + pages, page(view));
      Emulator.display(midlet).pointerPressed(view.getWidth() - 3, 3);
      Emulator.display(midlet).pointerReleased(view.getWidth() - 3, 3);
      Emulator.sync(midlet);
      assertEquals("1/" + pages, page(view));

      // the soft key ends the MIDlet: the emulator's launcher takes its place
      Emulator.key(midlet, -6);
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }
}
