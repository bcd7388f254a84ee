package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The loyalty program behind a customer's card: the account, its points and history.
 */
public interface LoyaltyProgram {

	String getName();

	String getCustomerCode();

	String getCardNumber();

	INumber getPoints();

	RecordCursor getHistory() throws ItemAccessException;

	boolean supportsRedemption();

	boolean hasPhoto();

	Certificate getPhoto(DocumentOptions options) throws ItemAccessException;

	PhotoSource getPhotoSource();

	boolean requiresAuthorization();

	AccessMode getAccessMode();
}
