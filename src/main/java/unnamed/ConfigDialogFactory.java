package unnamed;

import java.util.Map;

import pl.com.galnolix.pcpos7.application.main.ParamConfig;

/**
 * Tworzy okna edycji dodatkowych parametrów konfiguracji, otwierane przyciskami zakładek.
 */
public class ConfigDialogFactory {

    /**
     * Okno opcji wybieranych z listy; edycja trafia wprost do edytorów w mapie (klucz opcji ->
     * edytor).
     */
    public OptionsDialog createOptionsDialog(ErrorReporter owner, Map params) {
        return new OptionsDialog(owner, params);
    }

    /**
     * Okno parametrów; po zamknięciu getConfig daje konfigurację po zmianach.
     */
    public ConfigDialog createConfigDialog(ErrorReporter owner, ParamConfig config) {
        return new ConfigDialog(owner, config);
    }
}
