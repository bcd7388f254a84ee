/*
 * Adapts an IConfigurableDevice to ParamSource. getParams returns the device's configuration
 * parameter definitions, and updateParam hands an edited definition straight back to the device;
 * no state is kept here.
 */
package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;

class ConfigurableDeviceParams implements ParamSource {

    private IConfigurableDevice device;
    final LoyaltySettingsForm owner;

    ConfigurableDeviceParams(LoyaltySettingsForm owner, IConfigurableDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public ISingleParamDef[] getParams() {
        return device.getCfgParams();
    }

    @Override
    public void updateParam(ISingleParamDef param) {
        device.updateParam(param);
    }
}
