/*
 * List picker that loads the customer order chosen in a row and hands it to
 * DocumentActions.openCustomerOrder with the owner frame. Two constructor flags pick the source,
 * checked in order: with useLocalDb the row's DokId is looked up in the local database and that
 * copy is loaded if found, otherwise it is fetched remotely under a progress indicator; else with
 * remoteSource it is always fetched remotely; else it is loaded locally by the row's DocId text.
 * Any exception is printed and shown as an error on the owner.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.RemoteDocumentLoader;

class CustomerOrderPicker extends ListPickerBase {
	final boolean useLocalDb;

	final BaseMainAppFrame owner;

	final boolean remoteSource;

	/**
	 * Set only after openCustomerOrder returns; stays false when loading or opening throws.
	 */
	boolean handled = false;

	public CustomerOrderPicker(final ListDataContext dataContext,
			final boolean useLocalDb, final BaseMainAppFrame owner,
			final boolean remoteSource) {
		super(dataContext);

		this.useLocalDb = useLocalDb;
		this.owner = owner;
		this.remoteSource = remoteSource;
	}

	@Override
	public void openDocument(final int selectedRow) {
		DataRow document = null;
		DocumentHeader h = null;
		boolean opened = false;
		try {
			// useLocalDb wins over remoteSource: when both are true the local header lookup runs
			// first.
			if (this.useLocalDb) {
				h = ((DocumentDatabase) AppLauncher.getDataManager()).findHeader(
						this.listData.getValue(selectedRow, "DokId").toString());
				if (h != null) {
					/* zamówienie wczesniej zaimportowane */

					this.owner
							.showMessage(
									"Zamówienie od odbiorcy",
									"Wskazane zamówienie od odbiorcy zostało już wcześniej zaimportowane do bazy lokalnej.\nZamówienie zostanie wyświetlone.");

					// An already imported order is loaded from its local header after the notice
					// is shown.
					document = ((DocumentDatabase) AppLauncher.getDataManager()).loadDocument(h, (DocumentLoadListener) null);
					opened = true;
				} else {
					// Not found locally, so the order is fetched remotely with a progress handle
					// started on the owner.
					document = RemoteDocumentLoader.load(1,
							this.listData.getValue(selectedRow, "DokId"),
							this.owner.startProgress("Trwa odczytaj zamówienia", 500, true, false, false, true));
					opened = true;

				}
			} else if (this.remoteSource) {
				document = RemoteDocumentLoader.load(1,
						this.listData.getValue(selectedRow, "DokId"),
						this.owner.startProgress("Trwa odczytaj zamówienia", 500, true, false, false, true));
				opened = true;
			} else {
				// This path reads the DocId column as text, while the other paths use the DokId
				// value.
				document = ((DocumentDatabase) AppLauncher.getDataManager()).loadDocument(
						this.listData.getText(selectedRow, "DocId"), (DocumentLoadListener) null);
				opened = true;
			}
			if (opened) {

				// The constructor's remoteSource is passed on every path, so in useLocalDb mode a
				// locally found order still carries that flag.
				DocumentActions.openCustomerOrder(document, this.owner, this.remoteSource);
				this.handled = true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			this.owner.showError("Nie można otworzyć zamówienia", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public String getTitle() {
		return "Wybierz dokument zamówienia od odbiorcy";
	}

	@Override
	public String getDescription() {
		return "";
	}
}
