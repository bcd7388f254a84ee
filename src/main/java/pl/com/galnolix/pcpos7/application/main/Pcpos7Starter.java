/*
 * Runs the PcPos7 edition from the first argument with false as its flag, printing any launch
 * failure.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.LaunchException;

class Pcpos7Starter implements Runnable {

    final String[] args;

    Pcpos7Starter(String[] args) {
        this.args = args;
    }

    @Override
    public void run() {
        try {
            // An empty args array throws ArrayIndexOutOfBoundsException, which the catch does not
            // handle.
            AppLauncher.runEdition(args[0], false, AppEdition.PcPos7);
        } catch (LaunchException e) {
            e.printStackTrace();
        } finally {
            AppLauncher.shutdown();
        }
    }
}
