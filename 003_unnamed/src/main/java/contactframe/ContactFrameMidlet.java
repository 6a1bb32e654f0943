/*
 * Builds the screen once, at the first `startApp`: a root widget holding the control bar along the
 * bottom and one content widget above it, sized from the canvas. It then has the `ItemManager`
 * load the home item. `setContent` swaps the content widget, and `showSearch` and `showSettings`
 * fill the list view or a menu and react to listener events. The inner canvas paints the tree,
 * re-lays it out on size changes, and passes key and pointer input to the root. For a pointer, one
 * gesture object is carried from press through drags to release.
 */
package contactframe;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Actions;
import unnamed.Command;
import unnamed.ControlBar;
import unnamed.EntrySelectHandler;
import unnamed.Event;
import unnamed.ItemLoader;
import unnamed.ItemManager;
import unnamed.ItemStore;
import unnamed.ListEntry;
import unnamed.ListView;
import unnamed.Loader;
import unnamed.MenuItem;
import unnamed.MenuPanel;
import unnamed.QueryField;
import unnamed.SearchResult;
import unnamed.TextView;
import unnamed.Theme;
import unnamed.Widget;

/**
 * The MIDlet: a canvas showing the root widget, the content above and the control bar below. It
 * starts with the home record and passes keys (as game actions) and pointer events to the
 * widgets; the soft keys activate the control bar's command.
 */
public class ContactFrameMidlet extends MIDlet {
   /**
    * Parent of the control bar and of the current content; its bounds follow the canvas size.
    */
   private final Widget root = new Widget();
   private final ControlBar controlBar = new ControlBar();
   private final ListView listView = new ListView();
   private final TextView textView = new TextView();
   private final ItemLoader loader = new ItemLoader();
   private final ItemManager manager = new ItemManager(this, loader, new ItemStore());
   /**
    * Under MIDP, `notifyDestroyed` ends the MIDlet without the platform calling `destroyApp`, so
    * `destroyApp` is called here first.
    */
   private final Command exitAction = new Command(new Runnable() {
      public void run() {
         destroyApp(true);
         notifyDestroyed();
      }
   });
   private FrameCanvas canvas;
   private Widget content;

   protected void startApp() throws MIDletStateChangeException {
      // `startApp` can run again after a pause. The tree is built and the home item loaded only
      // the first time; later calls just show the canvas again.
      if (canvas == null) {
         canvas = new FrameCanvas();
         canvas.setFullScreenMode(true);
         root.setCanvas(canvas);
         root.setBackgroundColor(Theme.getInstance().getColor(1033));
         root.addChild(controlBar);
         // Runs before loading because `setContent` sizes the content from the root's current
         // width and height.
         layout(canvas.getWidth(), canvas.getHeight());
         try {
            // A failed load is reported as a `MIDletStateChangeException`, so the start fails.
            manager.load(manager.getHomeId(), null);
         } catch (IOException e) {
            throw new MIDletStateChangeException(e.toString());
         }
      }
      Display.getDisplay(this).setCurrent(canvas);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }

   private void layout(int width, int height) {
      // The bar's height depends on the width, and the content gets everything above it. For
      // example, a 240×320 canvas with a 40-pixel bar puts the bar at y 280 and gives the content
      // 240×280.
      int bar = controlBar.heightForWidth(width);
      root.setBounds(0, 0, width, height);
      controlBar.setBounds(0, height - bar, width, bar);
      if (content != null) {
         content.setBounds(0, 0, width, height - bar);
      }
   }

   /** Shows w above the control bar in place of the content shown before. */
   public void setContent(Widget w) {
      // Showing the widget that is already the content does nothing, so it is never added to the
      // root twice.
      if (content != w) {
         if (content != null) {
            root.removeChild(content);
         }
         content = w;
         root.addChild(w);
         // Uses the control bar's current height, which `layout` has already set.
         w.setBounds(0, 0, root.getWidth(), root.getHeight() - controlBar.getHeight());
      }
   }

   /** The list view, shown, whose entries the handler opens. */
   public ListView useList(Loader loader, EntrySelectHandler handler) {
      listView.setHandler(handler);
      setContent(listView);
      return listView;
   }

   /** The text view, shown and focused. */
   public TextView getTextView() {
      setContent(textView);
      textView.requestFocus();
      return textView;
   }

   public ControlBar getControlBar() {
      return controlBar;
   }

   public Command getExitAction() {
      return exitAction;
   }

   /** The query field above its results; FIRE on it searches the records 1, 2, ... for the query. */
   public void showSearch() {
      final ListView list = useList(loader, new EntrySelectHandler(loader));
      list.clear();
      // First child of the list, where the entries are placed. The query field is added as its
      // first row, so clearing old results keeps index 0.
      final Widget rows = list.getChild(0);
      final QueryField field = new QueryField();
      rows.addChild(field);
      field.requestFocus();
      field.addListener(new Widget.Listener() {
         public void changed(Widget source, String name) {
            // Only the `Search` event runs a search; every other change is ignored.
            if (!"Search".equals(name)) {
               return;
            }
            while (rows.getChildCount() > 1) {
               rows.removeChild(rows.getLastChild());
            }
            String query = field.getText();
            // An empty query just leaves the results cleared.
            if (query.length() == 0) {
               return;
            }
            // Stored for text records that highlight the search term.
            Actions.searchQuery = query;
            try {
               Vector found;
               // Record ids are tried from 1 upward until `search` returns null. An empty result
               // does not stop the loop; only null does.
               for (int id = 1; (found = loader.search(String.valueOf(id), query)) != null; id++) {
                  for (int i = 0; i < found.size(); i++) {
                     SearchResult r = (SearchResult) found.elementAt(i);
                     list.addItem(new ListEntry(1, r.text, r, r.id));
                  }
               }
            } catch (IOException e) {
               // The listener cannot throw checked exceptions, so the `IOException` is wrapped.
               throw new RuntimeException(e.toString());
            }
         }
      });
   }

   /** The language menu: one option per language of the strings; choosing one shows the home list in it. */
   public void showSettings() {
      final Resources r = Resources.getInstance();
      // Language codes are listed in the `languages` string, separated by single spaces. An option
      // is right-to-left when `direction_<code>` is `rtl`.
      final String[] languages = Resources.split(r.getString("languages"), ' ');
      final MenuPanel menu = new MenuPanel(new Command(null));
      setContent(menu);
      menu.requestFocus();
      for (int i = 0; i < languages.length; i++) {
         MenuItem item = menu.addOption(r.getString("language_" + languages[i]),
               "rtl".equals(r.lookup("direction_" + languages[i])));
         // The current language starts selected and focused.
         if (languages[i].equals(r.getLanguage())) {
            item.setSelected(true);
            item.requestFocus();
         }
      }
      menu.addListener(new Widget.Listener() {
         public void changed(Widget source, String name) {
            if ("Selection".equals(name)) {
               // Options were added in the order of the `languages` array, so the selected index
               // picks the matching code. The home item is then loaded again in that language.
               r.setLanguage(languages[menu.getSelectedIndex()]);
               try {
                  manager.load(manager.getHomeId(), null);
               } catch (IOException e) {
                  throw new RuntimeException(e.toString());
               }
            }
         }
      });
   }

   private final class FrameCanvas extends Canvas {
      private Event gesture;

      protected void paint(Graphics g) {
         // If the canvas size differs from the root's bounds at paint time, the tree is laid out
         // again before painting.
         if (root.getWidth() != getWidth() || root.getHeight() != getHeight()) {
            layout(getWidth(), getHeight());
         }
         root.paintTree(g);
      }

      protected void sizeChanged(int w, int h) {
         layout(w, h);
      }

      /**
       * Key actions passed on: 1 for press, 3 for repeat, 2 for release.
       */
      protected void keyPressed(int keyCode) {
         key(1, keyCode);
      }

      protected void keyRepeated(int keyCode) {
         key(3, keyCode);
      }

      protected void keyReleased(int keyCode) {
         key(2, keyCode);
      }

      private void key(int action, int keyCode) {
         // -6 and -7: the soft keys
         if (keyCode == -6 || keyCode == -7) {
            if (action == 1) {
               controlBar.softKey();
            }
            return;
         }
         int gameAction;
         try {
            // `getGameAction` throws `IllegalArgumentException` for a code that is not a valid
            // key, and such keys are dropped.
            gameAction = getGameAction(keyCode);
         } catch (IllegalArgumentException e) {
            return;
         }
         // the key code goes along as modifiers: above 0, it is a typed character
         root.processKey(action, keyCode, gameAction, action == 2);
      }

      protected void pointerPressed(int x, int y) {
         // The gesture records the widget under the press point. Drags (type 7) and the release
         // (type 5) update its position and reuse it.
         gesture = new Event(root.widgetAt(x, y), x, y);
         root.handleEvent(4, x, y, System.currentTimeMillis(), gesture);
      }

      protected void pointerDragged(int x, int y) {
         pointer(7, x, y);
      }

      protected void pointerReleased(int x, int y) {
         pointer(5, x, y);
         // Cleared after the release, so drag or release events without a new press are ignored.
         gesture = null;
      }

      private void pointer(int type, int x, int y) {
         if (gesture != null) {
            gesture.x = x;
            gesture.y = y;
            root.handleEvent(type, x, y, System.currentTimeMillis(), gesture);
         }
      }
   }
}
