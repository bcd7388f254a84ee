package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Follows a device operation (card terminal, fleet or prepaid device) run for a document: it is
 * told each stage, asked yes/no questions, given messages and errors, and marked finished.
 */
public interface OperationCallback {

	void onInfo(String info);

	boolean onQuestion(String question);

	void onErrorMessage(String error);

	void onStarted();

	void onCancelled();

	void onFailure(Exception error);

	void onConnecting();

	void onConnected();

	void onDeviceError(DeviceException error);

	void onWaitingForCard();

	void onCardRead();

	void onCardError(Exception error);

	void onAuthorizing();

	void onAuthorized();

	void onPrinting();

	void onPrinted();

	void onPrintError(Exception error);

	void onDisconnected();

	void onDisconnectError(Exception error);

	void onAmountRange(INumber lowerBound, INumber upperBound);

	void onFields(String[] fields);

	void onMessages(String[] units);

	void reset();

	void markFinished();
}
