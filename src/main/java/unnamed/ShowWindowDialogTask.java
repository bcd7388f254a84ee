package unnamed;

/**
 * Pokazuje na wątku Swing gotowe okno i zwalnia je po zamknięciu.
 */
class ShowWindowDialogTask implements Runnable {

    private final DialogHandle dialog;

    ShowWindowDialogTask(BaseMainAppFrame frame, DialogHandle dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.setVisible(true);
        dialog.dispose();
    }
}
