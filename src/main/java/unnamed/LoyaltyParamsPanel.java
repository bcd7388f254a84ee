/*
 * Holds two yes/no loyalty options, price-schedule import and promotion colouring, as
 * ChoiceOptionEditors in a map keyed by option name, and shows them as one button in a config
 * form. load copies stored values into the matching editors, the button opens an options dialog
 * over those same editors, and save writes back every value that is set. The static open method
 * runs the same load, edit and save sequence directly from a main frame over a KonfigStore.
 */
package unnamed;

import java.awt.Component;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JButton;

/**
 * Przycisk edycji opcji importu harmonogramow zmian cen i wyrozniania towarow w promocji.
 */
class LoyaltyParamsPanel implements ConfigItem {

    /**
     * Maps each option name to its OptionEditor. The same map is handed to the options dialog, so
     * edits made there land in these editors.
     */
    final HashMap params = new HashMap();
    
    private final JButton button;
    private final String title;
    private final ConfigStore store;
    /**
     * The labels pair with yesNoValues by index, so the first label stores "Y" and the second
     * stores "N".
     */
    private final String[] yesNoLabels = new String[]{Resources.getBundle().getString("TLibParamsEditors.Tak"), Resources.getBundle().getString("TLibParamsEditors.Nie")};
    private final String[] yesNoValues = new String[]{"Y", "N"};
    final ErrorReporter owner;

    //--------------------------------------------------------------------------
    LoyaltyParamsPanel(ErrorReporter owner, String title, String buttontext, String bonusReasonCode, ConfigStore store) {
        this.owner = owner;
        this.store = store;

        // utworz guzik szczegolow konfiguracji
        button = new JButton(buttontext);

        // dodaj opis opcji
        final ChoiceOptionEditor opt1 = new ChoiceOptionEditor("ImportHZC", Resources.getBundle().getString("TLibParamsEditors.Czy_importowac_harmonogramy_zmian_cen"), yesNoValues, yesNoLabels);
        params.put("ImportHZC", opt1);
        
        final ChoiceOptionEditor opt2 = new ChoiceOptionEditor("DistinguishProductPromotion", Resources.getBundle().getString("TLibParamsEditors.Czy_wyrzoniac_kolorem_towary_w_promocji"), yesNoValues, yesNoLabels);
        params.put("DistinguishProductPromotion",opt2);

        button.addActionListener(new LoyaltyParamsEditAction(this));

        this.title = title;
        init();
    }

    //--------------------------------------------------------------------------
    @Override
    public String getName() {
        return title;
    }

    //--------------------------------------------------------------------------
    @Override
    public Component getComponent() {
        return button;
    }

    //--------------------------------------------------------------------------
    @Override
    public String getHint() {
        return DEFAULT_HINT;
    }

    //--------------------------------------------------------------------------
    @Override
    public void init() {
    }

    //--------------------------------------------------------------------------
    @Override
    public void load() {
        // Each stored key must match one of the two editor keys, or params.get returns null and
        // the call fails. Keys missing from the store leave their editors as they were.
        final HashMap options = (HashMap) store.read();
        final Set keys = options.keySet();
        for (final String key : (Set<String>) keys) {
            ((OptionEditor) params.get(key)).setValue((String) options.get(key));
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public void save() throws pl.com.galnolix.pcpos7.application.main.ApplicationException, ConfigSaveException {
        // stworz obiekt zawierajacy konfiguracje
        final HashMap options = new HashMap();
        // Unset editors are left out. For example, only ImportHZC=Y is written when the colouring
        // option was never chosen.
        final Set keys = params.keySet();
        for (final String key : (Set<String>) keys) {
            if (!((OptionEditor) params.get(key)).isUnset()) {
                options.put(key, ((OptionEditor) params.get(key)).getValue());
            }
        }
        // zapisz konfiguracje
        store.write(options);
    }

    //--------------------------------------------------------------------------
    @Override
    public boolean isEditable() {
        return true;
    }

    //--------------------------------------------------------------------------
    @Override
    public boolean isMandatory() {
        return false;
    }

    //--------------------------------------------------------------------------
    @Override
    public void cancel() {
        store.cancel();
    }

    /**
     * Opens the price-schedule options from the main window: the options kept in Konfig (group
     * "Lojalnosc") in the options dialog, written back when it closes.
     */
    static void open(BaseMainAppFrame frame) {
        // The empty string fills the bonusReasonCode parameter. The KonfigStore receives the local
        // database, the group "Lojalnosc" and both option keys.
        final LoyaltyParamsPanel panel = new LoyaltyParamsPanel(frame, "Harmonogramy cen", "Opcje", "",
                new KonfigStore(pl.com.galnolix.pcpos7.application.main.AppLauncher.localDatabase(), "Lojalnosc", "ImportHZC",
                        "DistinguishProductPromotion"));
        panel.load();
        // Calls the button's handler directly with a null event; the handler does not read the
        // event.
        new LoyaltyParamsEditAction(panel).actionPerformed(null);
        try {
            // save runs as soon as the handler returns. Any failure, checked or unchecked, is
            // shown in an error dialog titled with the panel name.
            panel.save();
        } catch (Exception ex) {
            frame.showError(panel.getName(), ex.getMessage());
        }
    }
}
