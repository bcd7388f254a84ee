package unnamed;

import pl.com.galnolix.pcpos7.application.main.ShiftOpenResult;
import pl.com.galnolix.pcpos7.application.main.ShiftPrompt;
import pl.com.galnolix.pcpos7.application.main.ShiftPromptResult;

/** The shift prompt of a login with no one at the till: the shift opens with nothing counted, no slip, no drawer. */
class LoginCallback implements ShiftPrompt {

	@Override
	public ShiftPromptResult prompt(OperatorInfo cashier) {
		return new ShiftPromptResult(ShiftOpenResult.SHIFT_OPEN_ACCEPTED, new Currency2[0]);
	}

	@Override
	public boolean shouldPrint() {
		return false;
	}

	@Override
	public boolean shouldOpenDrawer() {
		return false;
	}
}
