package unnamed;

/**
 * Pokazuje na wątku Swing gotowe okno i zwalnia je po zamknięciu.
 */
class ShowDialogTask implements Runnable {

    private final DialogHandle dialog;

    ShowDialogTask(BaseMainAppFrame frame, DialogHandle dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.setVisible(true);
        dialog.dispose();
    }
}
