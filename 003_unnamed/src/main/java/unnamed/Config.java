package unnamed;

/**
 * State of the running program.
 */
public final class Config {
   /** The id of the record being shown. */
   public static String currentId;

   private Config() {
   }
}
