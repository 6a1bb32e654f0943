package unnamed;

/**
 * A class providing methods for shaping text based on a given GlyphTable.
 *
 */
final class TextShaper {

    /**
     * Shape the given text based on the given glyph table. It will also reorder the characters
     * if shouldReorder is <code>true</code>.
     *
     * @param table  a GlyphTable to shape the text with
     * @param text a String that is to be shaped
     * @param rightToLeft if this is <code>true</code> the reordering will be done from right to left
     * @param shouldReorder if this is <code>true</code> reordering will be done
     * @return a ShapedChar array that has been shaped and reordered if necessary
     */
    public static ShapedChar[] shape(GlyphTable table, String text, boolean rightToLeft,
            boolean shouldReorder) {
        //First of all we have to contextually shape the text.
        char[] choppedString = text.toCharArray();
        // Each slot receives the shaped glyph of the character at the same index, so the result
        // keeps the input length and order.
        ShapedChar[] array = new ShapedChar[choppedString.length];
        GlyphEntry lastEntry = null;
        GlyphEntry cur;
        GlyphEntry secondToLastEntry = null;
        // Characters are read from the glyph table, where flags 0 marks a combining character.
        // size is the distance back to the last non-combining character. It grows by one per
        // combining mark, so a form written at i - size lands on the base character. For example,
        // with a base at 2 and a mark at 3, i = 4 gives size 2 and writes index 2.
        int size = 1;

        for (int i = 0; i < array.length; i++) {
            // A null lookup means the character has no table entry and falls to the placeholder
            // branch.
            if ((cur = (GlyphEntry) table.glyphs.get(new Character(choppedString[i]))) != null) {
                //If it is neither the first char nor a combining character, and a base char precedes it, do the ordinary contextual shaping
                if (i != 0 && cur.flags != 0 && lastEntry != null) {
                    if (cur.initial != null || cur.medial != null) {
                        //can connect to previous char
                        if (i <= 1 || lastEntry.medial == null || secondToLastEntry == null
                                || secondToLastEntry.finalForm == null && secondToLastEntry.medial == null) {
                            //doesn't connect to the second to last char
                            if (lastEntry.finalForm != null) {
                                array[i - size] = lastEntry.finalForm;
                            }
                        } else {
                            //connects to the second to last char
                            array[i - size] = lastEntry.medial;
                        }
                        if (lastEntry.medial != null || lastEntry.finalForm != null) {
                            //previous char can be connected to
                            if (cur.initial != null) {
                                array[i] = cur.initial;
                            } else {
                                array[i] = cur.medial;
                            }
                        } else {
                            //stand alone
                            array[i] = cur.shaped;
                        }
                    } else {
                        //no initial or medial form
                        //stand alone
                        array[i] = cur.shaped;
                    }
                } else {
                    //stand alone
                    array[i] = cur.shaped;
                }
                //combining
                if (cur.flags == 0) {
                    // Combining marks leave lastEntry untouched, so the next base character joins
                    // across them.
                    size++;
                } else {
                    size = 1;
                    secondToLastEntry = lastEntry;
                    lastEntry = cur;
                }
            } else {
                //Not defined character
                cur = (GlyphEntry) table.glyphs.get(new Character((char) 1));
                // The replacement glyph for (char) 1 becomes lastEntry, so neighbours shape
                // against it.
                array[i] = cur.shaped;
                size = 1;
                secondToLastEntry = lastEntry;
                lastEntry = cur;
            }
        }
        // Without reordering the glyphs stay in logical order.
        if (!shouldReorder) {
            return array;
        }
        //apply bidi reordering is necessary
        if (rightToLeft) {
            //apply the weak RTL reordering
            array = reorderRuns(table, array, 0, array.length, 1, -1, rightToLeft);
            // After reversal, each bracket is swapped for its opposite so pairs still open and
            // close in the right visual direction.
            for (int i = 0; i < array.length; i++) {
                /* search for () pairs and correct the directions
                 */
                if (array[i].ch == ')') {
                    cur = (GlyphEntry) table.glyphs.get(new Character('('));
                    array[i] = cur.shaped;
                } else
                if (array[i].ch == '(') {
                    cur = (GlyphEntry) table.glyphs.get(new Character(')'));
                    array[i] = cur.shaped;
                }
            }
        } else {
            //apply the weak LTR reordering
            array = reorderRuns(table, array, 0, array.length, 2, -1, rightToLeft);
        }
        return array;
    }

    /** Some text parts need to be reordered to allow
     * display both RTL and LTR languages in the same sentence.
     *
     * @param level the direction level whose runs are reversed
     * @return a new array with the runs of the given level reversed
     */
    private static ShapedChar[] reorderRuns(GlyphTable table, ShapedChar[] array, int start, int end, int level, int direction,
            boolean rightToLeft) {
        int textDirection;
        int startOfRight = 0;
        int startOfRun = -1;
        int cur;
        ShapedChar[] newArray = new ShapedChar[array.length];
        // Starting last at level lets a flag-4 character at the very start join a run.
        int last = level;

        // The loop runs to end inclusive so that a run still open at the end is flushed.
        for (int i = start; i <= end; i++) {
            // find the direction of the next strong character
            if (rightToLeft) {
                // The default is the other level for both calls made here, so trailing flag-8
                // characters never join a run.
                textDirection = 2;
            } else {
                textDirection = 1;
            }
            for (int j = i; j < end; j++) {
                // The direction comes from the first character at or after i whose flags have
                // neither the 4 nor the 8 bit.
                if ((array[j].entry.flags & 12) == 0) {
                    textDirection = array[j].entry.flags;
                    break;
                }
            }
            // At i == end cur is 0, which always closes the open run.
            cur = 0;
            if (i < end) {
                cur = array[i].entry.flags;
            }

            // A character extends the run if it has the level bit. A flag-4 character joins when
            // the last strong one was at level. A flag-8 character joins only if the next strong
            // one is at level too. Flag 16 never joins.
            if (i < end && cur != 16 && ((cur & level) > 0 || (cur & 4) > 0 && last == level
                    || (cur & 8) > 0 && last == level && textDirection == level)) {
                if (startOfRun == -1) {
                    startOfRun = i;
                }
            } else {
                if (startOfRun > -1) { ///reverse run, transfer to the new array
                    // Run 2..4 closed at i = 5 copies array[4], array[3], array[2] into slots 2,
                    // 3, 4.
                    for (int l = startOfRun, r = i - 1; l < i; l++, r--) {
                        newArray[l] = array[r];
                    }
                    if (i < end) ///the first one to break the run, transfer to the new array
                     {
                        newArray[i] = array[i];
                    }
                } else if (i == end) {
                    for (int l = startOfRight; l < end; l++) {
                        newArray[l] = array[l];
                    }
                } else ///just add the last char or char end
                 {
                    newArray[i] = array[i];
                }
                startOfRun = -1;
                startOfRight = i;
            }
            // last tracks only characters without the 4 or 8 bits.
            if ((cur & 12) == 0) {
                last = cur;
            }

        }
        return newArray;
    }
}
