package unnamed;

/**
 * Pokazuje na wątku Swing dodaną zakładkę.
 */
class ShowTabTask implements Runnable {

    private final DialogHandle tab;

    ShowTabTask(BaseMainAppFrame frame, DialogHandle tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        tab.setVisible(true);
    }
}
