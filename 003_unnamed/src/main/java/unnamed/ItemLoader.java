/*
 * Reads a stored record into a widget and searches records for text. A record opens with a count
 * byte: a positive count is followed by that many entries of a type byte, a name and a text, shown
 * in the midlet's list; otherwise a single text body follows, shown in the midlet's text view. A
 * SearchResult passed as item picks the entry to select or the character to scroll to, and search
 * produces such results; the control bar is then set to the exit command.
 */
package unnamed;

import contactframe.ContactFrameMidlet;
import contactframe.Resources;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ItemLoader extends Loader {
   public final Widget readItem(DataInputStream stream, Object item) throws IOException {
      if (getManager() == null) {
         throw new IllegalStateException("Null manager!");
      }

      ContactFrameMidlet midlet = getManager().getMidlet();
      Resources resources = Resources.getInstance();
      setName("xfbook");
      int size;
      // read returns -1 at the end of the stream, which like a count of 0 takes the text branch.
      if ((size = stream.read()) > 0) {
         final ListView list = getManager().getMidlet().useList(this, new EntrySelectHandler(this));
         if (!"about".equals(Config.currentId)) {
            list.clear();
         }
         final Vector v = new Vector();
         for (int i = 0; i < size; i++) {
            int type = stream.read();
            String name = stream.readUTF();
            String text = stream.readUTF();
            v.addElement(new ListEntry(type, text, null, name));
         }

         list.setItems(v);
         list.setMode(16);

         SearchResult info = (SearchResult) item;
         // Without a search hit the first entry is selected; a hit's position is its entry index
         // from search.
         list.getItemAt(info == null ? 0 : info.position).select();

         // The home record also gets search and setting entries, plus an about entry when a
         // localized or default about title resource exists.
         if (getManager().getHomeId().equals(Config.currentId)) {
            list.addItem(new ListEntry(2, resources.getString("search"), null, "search"));
            list.addItem(new ListEntry(3, resources.getString("setting"), null, "setting"));
            String title = Resources.getInstance().lookup("about_title_" + resources.getLanguage());
            if (title == null) {
               title = Resources.getInstance().lookup("about_title");
            }
            if (title != null) {
               list.addItem(new ListEntry(5, title, null, "about"));
            }
         }
         item = list;
      } else {
         String text = stream.readUTF();
         TextView textview = getManager().getMidlet().getTextView();
         textview.setText(text);

         SearchResult info = (SearchResult) item;
         textview.scrollToChar(info == null ? 0 : info.position);
         textview.setHighlight(Actions.searchQuery);
         item = textview;
      }

      midlet.getControlBar().setCommand(null);
      midlet.getControlBar().setCommand(midlet.getExitAction());
      midlet.getControlBar().getCommandButton().setLabel(resources.getString("command.exit"));

      return (Widget) item;
   }

   public final Vector search(String r, String query) throws IOException {
      try {
         // Record names that are not integers are rejected before anything is loaded, as is a
         // record the store returns null for.
         Integer.parseInt(r);
      } catch (Exception e) {
         return null;
      }

      byte[] content = null;
      if ((content = getManager().getStore().load(r)) == null) {
         return null;
      }

      ByteArrayInputStream bais = new ByteArrayInputStream(content);
      DataInputStream stream = new DataInputStream(bais);

      Vector v = new Vector();

      int size;
      if ((size = stream.read()) > 0) {
         for (int i = 0; i < size; i++) {
            stream.read();
            stream.readUTF(); // name
            String text = stream.readUTF();
            // An empty query matches every entry here, since indexOf of an empty string is 0.
            if (text.indexOf(query) > -1) {
               v.addElement(new SearchResult(query, r, text, i));
            }
         }
      } else {
         int lastIndex = -1;
         String body = stream.readUTF();
         // An empty query is skipped, so it yields no text matches. Each match gives a snippet of
         // up to 10 characters either side: a match at 25 in a 30-character body takes 15 to 30,
         // shown between ellipses.
         while (query.length() > 0 && (lastIndex = body.indexOf(query, lastIndex + 1)) > -1) {
            String txt = body.substring(Math.max(lastIndex - 10, 0), Math.min(lastIndex + 10, body.length()));
            txt = "..." + txt + "...";
            v.addElement(new SearchResult(query, r, txt, lastIndex));
         }
      }
      return v;
   }
}
