package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Issues loyalty vouchers for a sale and takes them back when they are spent.
 */
public interface VoucherRegistry {

	void close();

	TerminalContext4 getTerminal();

	/** A new voucher with the given id and gross value. */
	Option createVoucher(SaleContext saleContext, String voucherId, Event event, INumber gross, UUID sessionId);

	/** Takes the voucher out of the registry; an unknown id is a TransactionNotFoundException. */
	Option redeemVoucher(String voucherId) throws TransactionNotFoundException;

	void clearAll();
}
