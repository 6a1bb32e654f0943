package unnamed;

/**
 * A character of the GlyphTable. flags: 0 combining, 1 right-to-left, 2 left-to-right, 4 weak,
 * 8 neutral, 16 never joins a run. shaped is the stand-alone glyph; the joined forms are null
 * where the character has none.
 */
final class GlyphEntry {
   int flags;
   ShapedChar shaped;
   ShapedChar initial;
   ShapedChar medial;
   ShapedChar finalForm;
}
