/*
 * A Runnable that, when run, builds a progress panel for the owner frame with the given text and
 * two localized labels, and stores it on the owner's progress field, wrapped with the given mode
 * and flag.
 */
package unnamed;

class ProgressRunnable implements Runnable {

    final String text;
    final int mode;
    final boolean flag;

    final BaseMainAppFrame owner;

    ProgressRunnable(BaseMainAppFrame owner, String text, int mode, boolean flag) {
        this.owner = owner;
        this.text = text;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public void run() {
        ProgressPanel t = new ProgressPanel(owner,
                text,
                Messages.getBundle().getString("ABaseMainAppFrame.Przetwarzanie"),
                Messages.getBundle().getString("ABaseMainAppFrame.Ilosc"));
        // This replaces the owner's progress field. The last argument starts it at 0.
        owner.progress = new InputResult(t, mode, flag, 0);

    }
}
