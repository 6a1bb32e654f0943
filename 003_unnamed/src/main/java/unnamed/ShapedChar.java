package unnamed;

/**
 * One glyph of shaped text: the character to draw and the table entry it came from, whose flags
 * give its direction.
 */
final class ShapedChar {
   final char ch;
   final GlyphEntry entry;

   ShapedChar(char ch, GlyphEntry entry) {
      this.ch = ch;
      this.entry = entry;
   }
}
