/*
 * Runs the launcher from the first argument and prints any launch failure.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.LaunchException;

class Pcpos7ArgStarter implements Runnable {

    final String[] args;

    Pcpos7ArgStarter(String[] args) {
        this.args = args;
    }

    @Override
    public void run() {
        try {
            AppLauncher.runFromArgument(args[0]);
        } catch (LaunchException e) {
            e.printStackTrace();
        } finally {
            // Shutdown sits in finally, so it follows both a normal run and a failure.
            AppLauncher.shutdown();
        }
    }
}
