package unnamed;

/**
 * An action a soft key or a menu carries out. A menu's command also keeps the menu's selected
 * MenuItem and the MenuPanel that shows its items.
 */
public class Command {
   private final Runnable action;
   private MenuItem selectedItem;
   MenuPanel panel;

   /**
    * @param action run by activate(); may be null
    */
   public Command(Runnable action) {
      this.action = action;
   }

   public void activate() {
      if (action != null) {
         action.run();
      }
   }

   static MenuItem getSelectedItem(Command command) {
      return command.selectedItem;
   }

   static void setSelectedItem(Command command, MenuItem item) {
      command.selectedItem = item;
   }

   static MenuPanel getPanel(Command command) {
      return command.panel;
   }
}
