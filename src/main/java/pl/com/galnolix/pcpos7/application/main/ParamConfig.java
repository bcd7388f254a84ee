package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.ISingleParamDef.ParamValueType;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/** A set of parameters that a configuration item edits in its own window (ConfigDialog). */
public class ParamConfig {

	private final ISingleParamDef[] params;

	public ParamConfig(ISingleParamDef... params) {
		this.params = params.clone();
	}

	public ISingleParamDef[] getParams() {
		return params.clone();
	}

	/** A copy with the same definitions and values; editing it leaves this one as it is. */
	public ParamConfig copy() {
		ISingleParamDef[] out = new ISingleParamDef[params.length];
		for (int i = 0; i < params.length; i++) {
			ISingleParamDef p = params[i];
			if (p.getType() == ParamValueType.vt_StringList || p.getType() == ParamValueType.vt_IndexedList) {
				out[i] = SingleParamDefFactory.createSingleParamDef(p.getShortName(), p.getType(), p.getDescription(), p.getDefaultValue(), p.getListItems(), p.isRequired());
			} else {
				out[i] = SingleParamDefFactory.createSingleParamDef(p.getShortName(), p.getType(), p.getDescription(), p.getDefaultValue(), p.getMinValue(), p.getMaxValue(), p.isRequired());
			}
			out[i].setValue(p.getValue());
		}
		return new ParamConfig(out);
	}
}
