package unnamed;

/**
 * The bar below the content: its button, and the soft key, activate the bar's command.
 */
public final class ControlBar extends Widget {
   private final Button commandButton = new Button("");
   private Command command;

   public ControlBar() {
      setBackgroundColor(Theme.getInstance().getColor(1018));
      commandButton.setListener(new Listener() {
         public void changed(Widget source, String name) {
            softKey();
         }
      });
      addChild(commandButton);
   }

   public final void setCommand(Command command) {
      this.command = command;
   }

   public final Button getCommandButton() {
      return commandButton;
   }

   /** Activates the command, if there is one. */
   public final void softKey() {
      if (command != null) {
         command.activate();
      }
   }

   public final int heightForWidth(int width) {
      return getFont().getHeight() + 6;
   }

   public final void handleMessage(int type, Object data) {
      if (type == 8) {
         commandButton.setBounds(1, 1, getWidth() / 3, getHeight() - 2);
      }
   }
}
