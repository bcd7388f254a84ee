/*
 * Keeps vouchers in an in-memory list: creating one adds it, redeeming one by code removes and
 * returns it, and clearing empties the list. The terminal given to the constructor is returned as
 * is by getTerminal, and close does nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

class VoucherTransactionRegistry implements VoucherRegistry {

	private final ArrayList transactions = new ArrayList<>();
	private final PosTerminal terminal;

	VoucherTransactionRegistry(PosTerminal terminal) {
		this.terminal = terminal;
	}

	@Override
	public void close() {
	}

	@Override
	public TerminalContext4 getTerminal() {
		return terminal;
	}

	@Override
	public Option createVoucher(SaleContext saleContext, String voucherId, Event event, INumber gross, UUID sessionId) {
		// dt is moved 14 days ahead before being passed to the factory; the other date passed is
		// now().plus(10).
		DateTime dt = DateFormatter.now();
		dt.addDays(14);
		Option rv = VoucherFactory.create(voucherId,
				gross,
				DateFormatter.now().plus(10),
				dt,
				UUID.randomUUID().toString(),
				true,
				"Bon zaakceptowany",
				DateFormatter.now(),
				this,
				null);
		transactions.add(rv);
		return rv;
	}

	@Override
	public Option redeemVoucher(String voucherId) throws TransactionNotFoundException {
		Option rv = null;
		// The loop does not stop at a match, so if two vouchers share a code, the last one is
		// returned and only that one is removed.
		for (Option v : (ArrayList<Option>) transactions) {
			if (v.getCode().equals(voucherId)) {
				rv = v;
			}
		}

		if (rv == null) {  // transakacja nie odnaleziona
			throw new TransactionNotFoundException(Messages4.getBundle().getString("TPCLService.Nie_znaleziono_transakcji_bonem_o_id") + voucherId, false);
		}
		transactions.remove(rv);

		return rv;
	}

	@Override
	public void clearAll() {
		ThreadUtils.sleep(500);
		transactions.clear();
	}

}
