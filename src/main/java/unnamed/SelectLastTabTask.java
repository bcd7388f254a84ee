package unnamed;

/**
 * Wybiera na wątku Swing ostatnią (właśnie dodaną) zakładkę okna.
 */
class SelectLastTabTask implements Runnable {

    private final BaseMainAppFrame frame;

    SelectLastTabTask(BaseMainAppFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.setUiMode(frame.getTabCount() - 1);
    }
}
