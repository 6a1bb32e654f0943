package unnamed;

/**
 * One pointer gesture: the widget hit by the press stays the target of the later events unless
 * a widget retargets it. x and y are screen coordinates.
 */
public final class Event {
   public Widget target;
   public int x;
   public int y;

   public Event(Widget target, int x, int y) {
      this.target = target;
      this.x = x;
      this.y = y;
   }

   public final void retarget(Widget w, int x, int y) {
      target = w;
      this.x = x;
      this.y = y;
   }
}
