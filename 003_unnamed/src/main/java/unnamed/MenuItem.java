/*
 * Renders one entry of a menu as a bordered text label and tracks which item of its Command is
 * selected, using static helpers on Command to read and record that choice. Selecting an item
 * clears the previous one, swaps the label and description strings from Settings and repaints.
 * Event 4 activates the menu and selects the item; event 6 resets the selected item's renderer and
 * attaches it to the menu's panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem extends Widget {

    private final Command menu;
    private int padding;
    private LayoutRenderer renderer;
    private boolean selected;

    public MenuItem(Command command) {
        menu = command;
        padding = 3;
        // Equal padding of 3 on every side; getPreferredSize adds these insets to the text size.
        setBorder(new BorderInsets(padding, padding, padding, padding));
        setText(Settings.getInstance().getString(1005));
    }

    public final void setSelected(final boolean b) {
        // A renderer must be set through setRenderer first; until it reports ready, selection
        // changes are ignored.
        if (!renderer.isReady()) {
            return;
        }
        if (selected == b) {
            return;
        }
        selected = b;
        // The previous item's own setSelected(false) re-registers itself as selected, so the
        // registration below must follow it to leave this item recorded.
        if (b && Command.getSelectedItem(menu) != null) {
            Command.getSelectedItem(menu).setSelected(false);
        }
        Command.setSelectedItem(menu, this);
        if (b) {
            setText(Settings.getInstance().getString(1018));
            setDescription(Settings.getInstance().getString(1020));
        } else {
            setText(Settings.getInstance().getString(1005));
            setDescription(Settings.getInstance().getString(1019));
        }
        invalidate();
    }

    public final Dimension getPreferredSize() {
        // For text 40 wide with insets of 3, the width is 40 + 3 + 3 = 46.
        final int width = renderer.measure(getLabel().getText());
        final int height = renderer.getHeight();
        final BorderInsets space = (BorderInsets) getBounds();
        return new Dimension(width + space.getInsets().left + space.getInsets().right,
                height + space.getInsets().top + space.getInsets().bottom);
    }

    protected final void paintItem(final Graphics g) {
        final Rect bounds = getBounds();
        final Dimension p = bounds.getSize();
        renderer.draw(g, getLabel().getText(), p.x, p.y);
    }

    public final void handleEvent(final int eventType, final int x, final int y, final int keyCode) {
        switch (eventType) {
            case 4:
                // The menu is activated before this item is marked selected.
                menu.activate();
                setSelected(true);
                break;
            case 6:
                // hand the selected item's renderer back to the panel
                if (Command.getSelectedItem(menu) != null) {
                    // The renderer is reset before the panel takes it back.
                    Command.getSelectedItem(menu).renderer.reset();
                    Command.getPanel(menu).attach(Command.getSelectedItem(menu).renderer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param newRenderer the renderer to set
     */
    static LayoutRenderer setRenderer(MenuItem item, final LayoutRenderer newRenderer) {
        item.renderer = newRenderer;
        return newRenderer;
    }

    /**
     * @return the renderer
     */
    static LayoutRenderer getRenderer(MenuItem item) {
        return item.renderer;
    }
}
