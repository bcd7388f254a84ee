/*
 * Shows one ParamConfig as a button in a config form. load reads the object from the store, the
 * button opens a config dialog whose result replaces it, and save writes the current object back;
 * cancel is passed on to the store.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JButton;

import pl.com.galnolix.pcpos7.application.main.ApplicationException;
import pl.com.galnolix.pcpos7.application.main.ParamConfig;

// adapter definicji elementu dodatkowej konfiguracji
class SimpleParamsPanel implements ConfigItem {

    private JButton button = null;
    private String name;
    private ConfigStore store;
    /**
     * Before load runs this is null, and that null is what the button's dialog receives; after a
     * dialog it holds the object the dialog returned.
     */
    ParamConfig config;
    ErrorReporter owner;

    //--------------------------------------------------------------------------
    SimpleParamsPanel(ErrorReporter owner, String titleDialog, String name, ConfigStore store) {

        this.owner = owner;
        this.store = store;
        this.button = new JButton(titleDialog);
        this.button.addActionListener(new SimpleParamsEditAction(this));
        this.name = name;

        init();
    }

    //--------------------------------------------------------------------------
    @Override
    public String getName() {
        return name;
    }

    //--------------------------------------------------------------------------
    @Override
    public Component getComponent() {
        return button;
    }

    @Override
    public String getHint() {
        return DEFAULT_HINT;
    }

    @Override
    public void init() {
    }

    @Override
    public void load() {
        // The stored object is cast to ParamConfig, so any other type throws ClassCastException.
        config = (ParamConfig) store.read();
    }

    @Override
    public void save() throws ApplicationException, ConfigSaveException {
        store.write(config);
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isMandatory() {
        return false;
    }

    @Override
    public void cancel() {
        store.cancel();
    }

}
