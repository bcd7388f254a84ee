package unnamed;

/**
 * Buduje i pokazuje zakładkę na wątku Swing; błąd budowy zostaje w polu error dla wątku, który
 * zlecił zadanie.
 */
class AddTabTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final DialogContent panel;
    Exception error = null;

    AddTabTask(BaseMainAppFrame frame, DialogContent panel) {
        this.frame = frame;
        this.panel = panel;
    }

    @Override
    public void run() {
        try {
            frame.environment.getTabController().addTab(panel).setVisible(true);
        } catch (Exception e) {
            error = e;
        }
    }
}
