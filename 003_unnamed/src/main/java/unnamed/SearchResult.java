package unnamed;

/**
 * One match of a search: the query, the record id, the text shown for it and where it is
 * (an entry index in a list record, a character offset in a text record).
 */
public final class SearchResult {
   public final String query;
   public final String id;
   public final String text;
   public final int position;

   public SearchResult(String query, String id, String text, int position) {
      this.query = query;
      this.id = id;
      this.text = text;
      this.position = position;
   }
}
