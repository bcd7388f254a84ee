package pl.com.galnolix.pcpos7.application.main;

import unnamed.Currency2;
import unnamed.OperatorInfo;
import unnamed.ShiftDocument;

/** A shift handler whose decision and documents are fixed: the prompt answers its result. */
public abstract class BaseShiftHandler implements ShiftHandler
{
	public abstract ShiftDocument[] getDocuments();

	public abstract ShiftOpenResult getResult();

	@Override
	public ShiftPromptResult prompt(OperatorInfo cashier) {
		return new ShiftPromptResult(getResult(), new Currency2[0]);
	}
}
