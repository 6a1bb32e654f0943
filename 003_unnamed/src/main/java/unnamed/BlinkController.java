package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps a text cursor's visibility and blinks it: while started, a timer runs a
 * {@link ToggleTask} that inverts the visibility and refreshes the display.
 */
public final class BlinkController {
   /** What shows the cursor; refresh() repaints it. */
   public interface Display {
      void refresh();
   }

   private final Display display;
   private final int period;
   private volatile boolean visible;
   private Timer timer;

   public BlinkController(Display display, int period) {
      this.display = display;
      this.period = period;
   }

   /** Shows the cursor and starts blinking it. */
   public synchronized void start() {
      if (timer == null) {
         visible = true;
         timer = new Timer();
         final ToggleTask task = new ToggleTask(this);
         timer.schedule(new TimerTask() {
            public void run() {
               // no toggle once stopped, even from a run that was already due
               synchronized (BlinkController.this) {
                  if (timer != null) {
                     task.run();
                  }
               }
            }
         }, period, period);
      }
   }

   /** Stops blinking and hides the cursor. */
   public synchronized void stop() {
      if (timer != null) {
         timer.cancel();
         timer = null;
      }
      visible = false;
   }

   static void setVisible(BlinkController c, boolean visible) {
      c.visible = visible;
   }

   static boolean isVisible(BlinkController c) {
      return c.visible;
   }

   static Display getDisplay(BlinkController c) {
      return c.display;
   }
}
