package unnamed;

/**
 * This task changes the visibility of text cursor.
 * It refreshes the display to toggle the
 * visibility.
 */
final class ToggleTask implements Runnable {

    /**
     * The owner controller of this task.
     */
    private final BlinkController owner;

    /**
     * Initialize an instance of this class.
     * @param controller the owner controller.
     */
    ToggleTask(final BlinkController controller) {
        owner = controller;
    }

    /**
     * Each run inverts visibility, so successive runs alternate. The refresh makes every change
     * visible.
     */
    public final void run() {
        //Toggle the visibility of cursor widget.
        BlinkController.setVisible(owner, !BlinkController.isVisible(owner));
        //Refresh the display to toggle the
        //cursor visibility.
        BlinkController.getDisplay(owner).refresh();
    }
}
