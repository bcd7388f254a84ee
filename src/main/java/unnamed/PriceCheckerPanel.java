package unnamed;

import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.ISingleParamDef.ParamValueType;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/**
 * Tab of network devices (price checkers, label scales): their addresses and, when a settings
 * section is given, the settings of the kind.
 */
class PriceCheckerPanel extends SettingsPage {

	PriceCheckerPanel(PriceCheckerSource source, ErrorReporter host, ActionContext actions, TerminalConfig config, ISingleParamDef[] kindParams) {
		super(null);
		group("Urządzenia");
		add(source.section, SingleParamDefFactory.createSingleParamDef("Addresses", ParamValueType.vt_String, "Adresy urządzeń (oddzielone ;)", "", 0, 0));
		if (config != null && kindParams != null) {
			group("Ustawienia");
			for (ISingleParamDef def : kindParams) {
				add(config, def);
			}
		}
	}

	/** The settings of label scales kept in their section: how often products are sent to them. */
	static ISingleParamDef[] forConfig(TerminalConfig config) {
		return new ISingleParamDef[] {
			SingleParamDefFactory.createSingleParamDef("ExportIntervalMin", ParamValueType.vt_Integer, "Wysyłanie towarów co (min)", "60", 1, 1440)
		};
	}
}
