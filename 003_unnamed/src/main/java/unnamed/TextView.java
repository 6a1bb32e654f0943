/*
 * Shows wrapped text that scrolls vertically and, when it wraps to more than linesPerPage lines,
 * is split into pages with previous and next buttons and a page label on its top row. setText
 * stores the text and calls invalidate; wrapping happens on message 8, which rebuilds the current
 * page into visibleLines that paint, scrolling and paging all read. Up and down keys and pointer
 * drags change scrollOffset, left and right keys change pages with wrap-around, and occurrences of
 * the highlight string are boxed when painted.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextView extends Widget {
   private boolean ready = false;

   private Image cachedImage = null;
   private ScrollBar scrollBar = new ScrollBar(1);
   /**
    * Pixel shift of visibleLines: 0 shows the first line, and setScrollOffset keeps it between 0
    * and available height minus content height.
    */
   private int scrollOffset = 0;

   private String text;
   private String[] lines;

   // page controls, only present while the text needs more than one page
   private Button nextButton;
   private Button prevButton;
   private Label pageLabel;
   /**
    * The current page of lines, or every line when not paged; null until the first layout.
    */
   private String[] visibleLines;
   private int pageIndex = 0;
   private int pageCount = 0;
   private int linesPerPage = 30;
   private String highlight = null;

   private int lastDragY;

   public TextView() {
      this("");
   }

   public TextView(String text) {
      setFocusable(true);
      addChild(scrollBar);
      setBackgroundColor(Theme.getInstance().getColor(1032));
      setText(text);
   }

   public final void setText(String text) {
      if (text == null) {
         throw new IllegalArgumentException("null text");
      }

      this.text = text;
      invalidate();
   }

   public final boolean isScrollable() {
      return scrollBar.isActive();
   }

   public final void setHighlight(String highlight) {
      this.highlight = highlight;
      notifyChange("HighLight");
      repaint();
   }

   public final Dimension preferredSize() {
      // Horizontal insets are added to the font height and the width is three times that sum:
      // insets of 2 and 2 with a 12-pixel font give 48 by 16.
      int lineHeight = getInsets().left + getInsets().right + getFont().getHeight();

      return new Dimension(lineHeight * 3, lineHeight);
   }

   public final void paint(Graphics g) {
      Rect bounds = getClientArea();
      if (pageLabel != null) {
         int h = pageLabel.getHeight();
         bounds = new Rect(bounds.getX(), bounds.getY() + h, bounds.getWidth(), bounds.getHeight() - h);
      }
      paintLines(g, bounds);
   }

   private void paintLines(Graphics g, Rect clip) {
      if (visibleLines == null) {
         return;
      }

      int ph = getFont().getHeight();
      int visY = getClientArea().getY() + (pageLabel == null ? 0 : pageLabel.getHeight());
      int off = clip.getY() - visY - scrollOffset;
      int start = off / ph;
      int yStart = clip.getY() + start * ph - off;

      int lines = clip.getHeight() / getFont().getHeight();
      // One extra line covers a partial line at the bottom, capped by the lines left on the page.
      lines = Math.min(lines + 1, visibleLines.length - start);

      int bg = getBackgroundColor();
      if ((bg & 0xFF000000) != 0) {
         g.setColor(bg);
         g.fillRect(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight());
      }

      g.setColor(getForegroundColor());

      for (int i = 0; i < lines; i++) {
         String line = visibleLines[start + i];
         if (highlight != null && highlight.length() > 0) {
            g.setColor(Theme.getInstance().getColor(1016));
            int from = -1;
            // Searching from one past each match finds overlapping occurrences too; each box's x
            // is measured from the left edge or mirrored from the widget width for right-to-left
            // text.
            while ((from = line.indexOf(highlight, from + 1)) > -1) {
               String before = line.substring(0, from);
               int beforeWidth = getFont().stringWidth(before);
               int matchWidth = getFont().stringWidth(highlight);
               int boxX = isRightToLeft() ? getWidth() - beforeWidth - matchWidth : beforeWidth;
               g.fillRect(boxX, yStart + i * ph, matchWidth, getFont().getHeight());
            }
            g.setColor(getForegroundColor());
         }
         getFont().drawString(g, line, clip.getX() + (isRightToLeft() ? clip.getWidth() : 0), yStart + i * ph, isRightToLeft());
      }
   }

   public final void handleMessage(int type, Object data) {
      if (type == 8) {
         // An empty size leaves lines and the page controls as they were.
         if (getWidth() < 1 || getHeight() < 1) {
            return;
         }

         Rect bounds = getClientArea();
         int left = bounds.getX();
         int top = bounds.getY();
         int width = bounds.getWidth();
         int height = bounds.getHeight();

         int lh = getFont().getHeight();
         int sw = Theme.getInstance().getMetric(2000);
         lines = TextWrapper.wrap(text, getFont(), width - sw, null);

         int pageLabelHeight = isPaged() ? lh : 0;

         if (isPaged()) {
            if (pageLabel == null) {
               nextButton = new Button(">");
               nextButton.setCommandName("next");
               nextButton.setListener(new PageListener(this));
               addChild(nextButton);

               prevButton = new Button("<");
               prevButton.setCommandName("previous");
               prevButton.setListener(new PageListener(this));
               addChild(prevButton);

               pageLabel = new Label("1/12");
               pageLabel.setPadding(0);
               pageLabel.setAlignment(2);
               addChild(pageLabel);
            }
         } else if (pageLabel != null) {
            removeChild(nextButton);
            nextButton = null;
            removeChild(prevButton);
            prevButton = null;
            removeChild(pageLabel);
            pageLabel = null;
         }

         // page controls on the top line, buttons swapped for right-to-left text
         if (isPaged()) {
            Widget leftButton = isRightToLeft() ? nextButton : prevButton;
            Widget rightButton = isRightToLeft() ? prevButton : nextButton;
            rightButton.setBounds(left + width - lh, top, lh, lh);
            leftButton.setBounds(left, top, lh, lh);
            pageLabel.setBounds(left + lh, top, width - 2 * lh, lh);
         }

         if (isPaged()) {
            // Ceiling division: 65 lines at 30 per page give 3 pages, the last holding 5. A reflow
            // that leaves fewer pages pulls pageIndex back to the last one.
            pageCount = lines.length / linesPerPage + ((lines.length % linesPerPage) > 0 ? 1 : 0);
            pageIndex = Math.min(pageIndex, pageCount - 1);
            // The page shown is kept. The last page may be short, as in showPage.
            int count = Math.min(lines.length - pageIndex * linesPerPage, linesPerPage);
            visibleLines = new String[count];
            System.arraycopy(lines, pageIndex * linesPerPage, visibleLines, 0, count);
         } else {
            pageCount = 0;
            visibleLines = lines;
         }

         scrollBar.setBounds(left + width - sw, top + pageLabelHeight, sw, height - pageLabelHeight);

         // Keeps the scroll but no further than the new content allows: 25 lines of 16 pixels in a
         // height of 300 allow -100, so -150 becomes -100; content that fits resets it to 0.
         scrollOffset = visibleLines.length * lh > height ? Math.max(scrollOffset, height - (visibleLines.length * lh)) : 0;

         updateScrollBar();

         updatePageLabel();
      } else if (type == 10) {
         cachedImage = null;
      }
   }

   public final void handleKey(int action, int modifiers, int key, boolean keyup) {
      if (!hasFocus()) {
         return;
      }

      switch (action) {
         case 1:
         case 3:
            switch (key) {
               case Canvas.UP:
                  // UP raises the offset toward 0 to reveal earlier lines; DOWN lowers it to
                  // reveal later ones.
                  scrollDown(getFont().getHeight());
                  break;
               case Canvas.DOWN:
                  scrollUp(getFont().getHeight());
                  break;
               case Canvas.LEFT:
                  previousPage();
                  break;
               case Canvas.RIGHT:
                  nextPage();
                  break;
            }
            break;
      }
   }

   private void scrollUp(int amount) {
      setScrollOffset(scrollOffset - amount);
   }

   private void scrollDown(int amount) {
      setScrollOffset(scrollOffset + amount);
   }

   private void setScrollOffset(int offset) {
      if (visibleLines == null) {
         return;
      }

      Rect bounds = getClientArea();
      int avail = bounds.getHeight() - (pageLabel == null ? 0 : pageLabel.getHeight());
      int content = visibleLines.length * getFont().getHeight();

      if (avail >= content) {
         return;
      }

      // Clamps into the range from avail minus content up to 0: avail 300 and content 400 allow
      // -100 to 0, and the bar value is the negated offset, 0 to 100. Nothing happens when content
      // fits or the value is unchanged.
      int newOffset = Math.max(Math.min(offset, 0), avail - content);

      if (newOffset == scrollOffset) {
         return;
      }

      scrollOffset = newOffset;
      scrollBar.setValue(-scrollOffset);
      repaint();
   }

   public final int heightForWidth(int width) {
      int sw = Theme.getInstance().getMetric(2000);
      int w = width - getInsets().left - getInsets().right - sw;
      String[] l = TextWrapper.wrap(text, getFont(), w, null);

      return l.length * getFont().getHeight();
   }

   private void updateScrollBar() {
      Rect bounds = getClientArea();
      // When paged the top font line is taken by the page controls, so it is not available for
      // text.
      int offset = isPaged() ? getFont().getHeight() : 0;
      int avail = bounds.getHeight() - offset;
      int content = visibleLines.length * getFont().getHeight();
      if (content > avail) {
         scrollBar.setRange(-scrollOffset, avail, content);
         scrollBar.setActive(true);
      } else {
         scrollBar.setActive(false);
      }
   }

   public final void handlePointer(int type, int x, int y, int count) {
      switch (type) {
         case 4:
            if (isFocusable() && !hasFocus()) {
               requestFocus();
            }
            lastDragY = y;
            break;

         case 5:
            // do nothing
            break;

         case 7:
            // Moves of 3 pixels or less are ignored and leave lastDragY unchanged; dragging upward
            // lowers the offset so later lines come into view.
            if (Math.abs(lastDragY - y) > 3) {
               if (lastDragY > y) {
                  scrollUp(lastDragY - y);
               } else if (lastDragY < y) {
                  scrollDown(y - lastDragY);
               }
               lastDragY = y;
            }
            break;
      }

   }

   private void updatePageLabel() {
      if (pageLabel != null) {
         pageLabel.setText("" + (pageIndex + 1) + "/" + pageCount);
      }
   }

   private void nextPage() {
      if (pageCount > 0) {
         if (pageCount > (pageIndex + 1)) {
            showPage(pageIndex + 1);
         } else {
            // After the last page, index -1 makes the recursive call show page 0; pageCount 0
            // stops both methods, so an unpaged view ignores paging keys.
            pageIndex = -1;
            nextPage();
         }
      }
   }

   public final void previousPage() {
      if (pageCount > 0) {
         if (pageIndex > 0) {
            showPage(pageIndex - 1);
         } else {
            pageIndex = pageCount;
            previousPage();
         }
      }
   }

   private void showPage(final int index) {
      if (linesPerPage > 0) {
         pageIndex = Math.max(0, Math.min(index, pageCount));
         // Only the last page can be shorter than linesPerPage, and the scroll resets to the page
         // top. Needs lines from a layout.
         int lines = Math.min(this.lines.length - (pageIndex * linesPerPage), linesPerPage);

         visibleLines = new String[lines];
         System.arraycopy(this.lines, pageIndex * linesPerPage, this.visibleLines, 0, lines);

         scrollOffset = 0;
         updateScrollBar();

         cachedImage = null;

         updatePageLabel();
         repaint();
      }
   }

   private boolean isPaged() {
      return linesPerPage > 0 && lines != null && lines.length > linesPerPage;
   }

   public final void scrollToChar(int offset) {
      int line = 0;
      int min = 0;
      for (int i = 0; i < lines.length; i++) {
         String s = lines[i];
         int count = s.length();
         if (offset <= min + count) {
            break;
         }
         line++;
         if (text.charAt(min + count) == '\n') {
            count++;
         }
         min += count;
      }

      // The line is split into a page and a line within it, whose top is scrolled to and clamped
      // by setScrollOffset; lines must already exist from a layout.
      int page = isPaged() ? line / linesPerPage : 0;
      showPage(page);
      line = line - (linesPerPage * page);
      setScrollOffset(-getFont().getHeight() * line);
   }

   // package access to nextPage()
   static void accessNextPage(TextView view) {
      view.nextPage();
   }
}
