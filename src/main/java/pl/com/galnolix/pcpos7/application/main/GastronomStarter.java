/*
 * Launches the Gastronom edition from the first argument, then starts the launcher's instance.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.LaunchException;

class GastronomStarter implements Runnable {

    final String[] args;

    GastronomStarter(String[] args) {
        this.args = args;
    }

    @Override
    public void run() {
        try {
            AppLauncher.startEdition(args[0], AppEdition.PcPos7Gastronom);
        } catch (LaunchException e) {
            e.printStackTrace();
            AppLauncher.shutdown();
            // Returning after shutdown keeps start() from running on a failed launch.
            return;
        }
        AppLauncher.getInstance().start();
    }
}
