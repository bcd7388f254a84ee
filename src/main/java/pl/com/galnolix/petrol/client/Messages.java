package pl.com.galnolix.petrol.client;

import unnamed.MessageBundle;

/**
 * Texts of the petrol client (resource bundle "pl.com.galnolix.petrol.client.messages"); a key
 * without a text is returned unchanged.
 */
class Messages extends MessageBundle {

    private static Messages instance = null;

    private Messages() {
    }

    static synchronized Messages bundle() {
        if (instance == null) {
            instance = new Messages();
            instance.createBundle();
        }
        return instance;
    }

    @Override
    public String getBundleNameJar() {
        return "pl.com.galnolix.petrol.client.messages";
    }
}
