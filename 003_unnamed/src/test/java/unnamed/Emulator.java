/*
 * Starts the contact MIDlet inside MicroEmulator without a window, then lets tests drive it on the
 * emulator's event thread. start boots the emulator, waits until the first record is shown, and
 * returns the running MIDlet. key and the pointer calls that tests make through display queue
 * input events. Each such call needs a later sync so the test reads state only after those events
 * have run. loader gives a test its own record loader, set up the same way the MIDlet sets up its
 * own.
 */
package unnamed;

import contactframe.ContactFrameMidlet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts the MIDlet in MicroEmulator's default device without a window, as its Headless launcher does. */
final class Emulator {
   static ContactFrameMidlet start() throws Exception {
      // The context supplies everything the emulator would otherwise take from a window. Display
      // and input come from MicroEmulator's no-UI and J2SE classes, and resources come from the
      // test class path.
      EmulatorContext context = new EmulatorContext() {
         private final DisplayComponent component = new NoUiDisplayComponent();
         private final InputMethod input = new J2SEInputMethod();
         private final DeviceDisplay display = new J2SEDeviceDisplay(this);
         private final FontManager fonts = new J2SEFontManager();

         public DisplayComponent getDisplayComponent() {
            return component;
         }

         public InputMethod getDeviceInputMethod() {
            return input;
         }

         public DeviceDisplay getDeviceDisplay() {
            return display;
         }

         public FontManager getDeviceFontManager() {
            return fonts;
         }

         public InputStream getResourceAsStream(String name) {
            return Emulator.class.getResourceAsStream(name);
         }

         // Requests to open a URL are refused, so nothing outside the emulator is started.
         public boolean platformRequest(String url) {
            return false;
         }
      };
      // Loads the MIDlet through the system class loader so tests can reach its classes directly.
      // Keeps its record store in memory, so no run leaves records behind for the next.
      List<String> params = new ArrayList<String>();
      params.add("--usesystemclassloader");
      params.add("--rms");
      params.add("memory");
      params.add("contactframe.ContactFrameMidlet");
      Common common = new Common(context);
      common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
      // Starting the MIDlet returns before it has loaded anything, hence the wait below.
      common.initMIDlet(true);
      // Polls at most 100 times at 50 ms, about 5 seconds, until a record id has been set as
      // current.
      for (int i = 0; i < 100 && Config.currentId == null; i++) {
         Thread.sleep(50);
      }
      ContactFrameMidlet midlet = (ContactFrameMidlet) MIDletBridge.getCurrentMIDlet();
      // Lets the events queued during start-up finish before a test sends its own.
      sync(midlet);
      return midlet;
   }

   /** A loader of the MIDlet's records with a manager of its own, joined as the MIDlet joins its own. */
   static ItemLoader loader(ContactFrameMidlet midlet) {
      ItemLoader loader = new ItemLoader();
      // The manager is built only for what its constructor does with the loader; the object itself
      // is not kept.
      new ItemManager(midlet, loader, new ItemStore());
      return loader;
   }

   static DisplayAccess display(ContactFrameMidlet midlet) {
      return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
   }

   /** Sends the key of a game action, or a raw key code when negative, and waits until it is handled. */
   static void key(ContactFrameMidlet midlet, int gameAction) throws InterruptedException {
      Canvas canvas = (Canvas) Display.getDisplay(midlet).getCurrent();
      // A negative value such as -6 or -8 is sent unchanged as a device key code; any other is
      // mapped by the canvas from a game action.
      int code = gameAction < 0 ? gameAction : canvas.getKeyCode(gameAction);
      display(midlet).keyPressed(code);
      display(midlet).keyReleased(code);
      sync(midlet);
   }

   /** Waits until the events sent so far are handled. */
   static void sync(ContactFrameMidlet midlet) throws InterruptedException {
      // callSerially runs the runnable after the events already queued. Once it counts down, those
      // events are done; await returns after 5 seconds at most.
      final CountDownLatch done = new CountDownLatch(1);
      Display.getDisplay(midlet).callSerially(new Runnable() {
         public void run() {
            done.countDown();
         }
      });
      done.await(5, TimeUnit.SECONDS);
   }
}
