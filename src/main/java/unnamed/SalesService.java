package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The sale side of parked receipts: a receipt unfrozen into a sale window is taken (opened) in the
 * local database, and the list that asked, when given, is told of it.
 */
public class SalesService {

	private static final SalesService INSTANCE = new SalesService();

	public static SalesService getInstance() {
		return INSTANCE;
	}

	public void unfreeze(Receipt receipt, FrozenReceiptsListener listener) throws ReceiptException {
		UnfreezeCommand command = new UnfreezeCommand();
		command.init(receipt.getId(), true);
		ParkedReceipt taken = command.execute(AppLauncher.localDatabase(), AppLauncher.getPosConfig().getPosNumber());
		if (listener != null) {
			listener.receiptUpdated(taken);
		}
	}
}
