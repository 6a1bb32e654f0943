package unnamed;

/**
 * State shared by the program's actions.
 */
public final class Actions {
   /** The last query searched for; a text record highlights it. */
   public static String searchQuery;

   private Actions() {
   }
}
