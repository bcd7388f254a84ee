/*
 * Adapts a local customer account and card number to the LoyaltyProgram interface, taking points
 * and history from the LoyaltyService by the account's id. Each account-based query first checks
 * for a null account and then returns an empty result (empty code, ZERO points, an empty cursor)
 * without calling the service. Photo, redemption and authorization are all reported as
 * unavailable.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class LoyaltyXmlProgram extends AbstractLoyaltyProgram implements LoyaltyProgram {

    /**
     * May be null; every getter that reads the account checks this before using it.
     */
    private Customer3       account;
    private String          cardNumber;
    private LoyaltyService  service;

    /**
     * Konstruktor.
     * 
     * @param account - odwołanie do lokalnego konta klienta
     * @param cardNumber - numer karty
     * @param service - interfejs dedykowany systemu lojalnościowego
     */
    public LoyaltyXmlProgram(final Customer3 account, final String cardNumber, final LoyaltyService service) {
        this.account = account;
        this.cardNumber = cardNumber;
        this.service = service;
    }

    // implementacja interfejsu LoyaltyProgram - metody

    @Override
    public String getCustomerCode() {
        if (this.account == null) return "";
        return this.account.getCode();
    }

    @Override
    public String getCardNumber() {
        return cardNumber;
    }

    @Override
    public INumber getPoints() {
        if (this.account == null) return TNumbersFactory.ZERO;
        return service.getPoints(this.account.getId());
    }

    @Override
    public RecordCursor getHistory() throws ItemAccessException {
        // With no account, the result is a cursor over a zero-length row array, so callers can
        // iterate it without a special case.
        if (this.account == null) return AppContext2.createCursor(new DataRow[]{});
        try {
            return this.service.getHistory(this.account.getId());
        } catch (final Exception ex) {
            // Any exception from the service, checked or runtime, becomes an ItemAccessException
            // that keeps the original message and cause.
            throw new ItemAccessException(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean supportsRedemption() {
        return false;
    }

    @Override
    public String getName() {
        return "Dedykowany system lojalnościowy - XML";
    }

    // implementacja interfejsu LoyaltyProgram - metody nieobsługiwane

    @Override
    public Certificate getPhoto(DocumentOptions options) throws ItemAccessException {
        // This always fails; callers are expected to check hasPhoto, which returns false, before
        // asking.
        throw new ItemAccessException("Dedykowany system lojalnościowy nie obsługuje zdjęcia klienta");
    }

    @Override
    public boolean hasPhoto() {
        return false;
    }

    @Override
    public PhotoSource getPhotoSource() {
        return null;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public AccessMode getAccessMode() {
        return AccessMode.Default;
    }

}
