/*
 * List picker that opens the invoice chosen in a row: it looks the row's DokId up in the local
 * database and loads that copy if present, otherwise it fetches the invoice remotely under a
 * progress indicator. The document, plus a flag telling whether it came from the remote source,
 * goes to DocumentActions.openInvoice. Errors are shown on the owner frame.
 */
package unnamed;

import java.nio.file.AccessDeniedException;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.RemoteDocumentLoader;

class InvoicePicker extends ListPickerBase {
	final BaseMainAppFrame owner;

	/**
	 * Set only after openInvoice returns; stays false when loading or opening throws.
	 */
	boolean opened = false;

	public InvoicePicker(final ListDataContext dataContext,
			final BaseMainAppFrame owner) {
		super(dataContext);

		this.owner = owner;
	}

	@Override
	public void openDocument(final int selectedRow) {
		DataRow document = null;
		DocumentHeader h = null;
		// This local shadows the field of the same name; only the field outlives the call.
		boolean opened = false;
		boolean fromRemote = false;

		try {
			h = ((DocumentDatabase) AppLauncher.getDataManager()).findHeader(
					this.listData.getValue(selectedRow, "DokId").toString());

			if (h != null) {
				/* faktura wcześniej zaimportowana */
				document = ((DocumentDatabase) AppLauncher.getDataManager()).loadDocument(h, (DocumentLoadListener) null);
				opened = true;
			} else {
				/* faktury brak w bazie lokalnej - odczyt zdalny */
				fromRemote = true;
				document = RemoteDocumentLoader.load(1,
						this.listData.getValue(selectedRow, "DokId"),
						this.owner.startProgress("Trwa odczyt faktury", 500, true, false, false, true));
				opened = true;

			}
			if (opened) {
				// fromRemote is true only when the local lookup found no header.
				DocumentActions.openInvoice(document, this.owner, fromRemote);

				this.opened = true;
			}
		} catch (final AccessDeniedException e) {
			this.owner.showError("Brak możliwości wystawienia kolejnej korekty", e.getMessage());
		} catch (final Exception e) {
			e.printStackTrace();
			this.owner.showError("Nie można otworzyć faktury", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public String getTitle() {
		return "Wybierz dokument faktury";
	}

	@Override
	public String getDescription() {
		return "";
	}
}
