package unnamed;

/**
 * Wybiera na wątku Swing ostatnią (właśnie dodaną) zakładkę okna.
 */
class SelectNewTabTask implements Runnable {

    private final BaseMainAppFrame frame;

    SelectNewTabTask(BaseMainAppFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.setUiMode(frame.getTabCount() - 1);
    }
}
