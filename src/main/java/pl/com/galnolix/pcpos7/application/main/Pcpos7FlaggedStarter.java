/*
 * Launches the PcPos7 edition from the first argument with the flag set to true, then starts the
 * launcher's instance.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.LaunchException;

class Pcpos7FlaggedStarter implements Runnable {

    final String[] args;

    Pcpos7FlaggedStarter(String[] args) {
        this.args = args;
    }

    @Override
    public void run() {
        try {
            AppLauncher.startEditionFlagged(args[0], AppEdition.PcPos7, true);
        } catch (LaunchException e) {
            e.printStackTrace();
            AppLauncher.shutdown();
            // On failure the launcher is shut down and start() is skipped.
            return;
        }
        AppLauncher.getInstance().start();
    }
}
