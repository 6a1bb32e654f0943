package unnamed;

/**
 * Turns a text view's pages for its "next" and "previous" buttons.
 */
public final class PageListener implements Widget.Listener {
   private final TextView view;

   public PageListener(TextView view) {
      this.view = view;
   }

   public final void changed(Widget source, String name) {
      if ("next".equals(name)) {
         TextView.accessNextPage(view);
      } else if ("previous".equals(name)) {
         view.previousPage();
      }
   }
}
