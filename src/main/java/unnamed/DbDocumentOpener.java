/*
 * Resolves a picked row of a DocumentSource to its header, loads the full document from the local
 * database, prepares it and records it as opened in the tracker before choosing a view. The view
 * depends on the document's DocumentType code: code 33 goes to the customer order flow, the others
 * build a Receipt or an InventoryDocument via ReceiptBuilder and show it in the owner frame
 * through a ReceiptView factory, several with delivery parameters from DocumentActions. Codes
 * matching no case are loaded and marked but show nothing. Afterwards the owner's UI mode is
 * stepped down by one when positive.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Otwiera dokument wybrany z listy dokumentów bazy lokalnej.
 */
class DbDocumentOpener implements DocumentPickAction {
	private DocumentSource documentSource;
	private BaseMainAppFrame owner;

	public DbDocumentOpener(DocumentSource documentSource, BaseMainAppFrame owner) {
		this.documentSource = documentSource;
		this.owner = owner;
	}

	@Override
	public String getTitle() {
		return LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Wybierz");
	}

	@Override
	public DocumentSource getSource() {
		return this.documentSource;
	}

	@Override
	public String getDescription() {
		return LocalizedStrings.getBundle().getString("TMinimarketFunctions.Wybierz_aktualizaje_dokumentu");
	}

	@Override
	public void openDocument(int idx) {

		try {
			// The header is reused below for loading, for the opened mark and by the code 1016
			// view.
			final DocumentHeader da = this.documentSource.getRow(idx).getHeader();

			final DataRow dementiDoc = ((DocumentDatabase) AppLauncher.getDataManager()).loadDocument(da,
					(DocumentLoadListener) null);
			// Preparation runs before any view is built, so every branch works on the prepared
			// row.
			DocumentActions.prepareDocument(dementiDoc);

			// The mark is set before dispatch, so it stays even when the type code matches no case
			// or a view step throws.
			AppLauncher.getDataManager().getDocumentTracker().markOpened(da);

			switch (dementiDoc.getInt("DocumentType")) {
				case 33:
					// Code 33 skips ReceiptBuilder and reuses the customer order flow with its
					// remote flag false.
					DocumentActions.openCustomerOrder(dementiDoc, this.owner, false);
					break;
				case 1001: {
					// Built as INACTIVE_RECEIPT; the view then gets the EXTERNAL_DELIVERY primary
					// and secondary parameters.
					final Receipt a = ReceiptBuilder.build(dementiDoc, (DocumentDatabase) AppLauncher.getDataManager(),
							AppLauncher.getUserContext(), AppLauncher.getStationConfig(), DocumentKind.INACTIVE_RECEIPT);

					final DeliveryParams deliveryInfo = DocumentActions.getDeliveryParams(DocumentKind.EXTERNAL_DELIVERY);

					this.owner.showPanel(
							ReceiptView.createView(this.owner, a, false, true, false, deliveryInfo.primary,
									deliveryInfo.secondary), true);
					break;
				}
				case 1002: {
					final Receipt b = ReceiptBuilder.build(dementiDoc, (DocumentDatabase) AppLauncher.getDataManager(),
							AppLauncher.getUserContext(), AppLauncher.getStationConfig(), DocumentKind.INACTIVE_RECEIPT);
					// This branch uses the INTERNAL_DELIVERY parameters and the delivery view
					// factory.
					final DeliveryParams delParams = DocumentActions.getDeliveryParams(DocumentKind.INTERNAL_DELIVERY);

					this.owner.showPanel(ReceiptView.createDeliveryView(this.owner, b, false, delParams.primary,
							delParams.secondary, false), true);
					break;
				}
				case 1003: {
					final Receipt c = ReceiptBuilder.build(dementiDoc, (DocumentDatabase) AppLauncher.getDataManager(),
							AppLauncher.getUserContext(), AppLauncher.getStationConfig(), DocumentKind.INACTIVE_RECEIPT);
					// The receipt is forced read-only before its delivery view is created.
					c.setReadOnly(true);
					this.owner.showPanel(ReceiptView.createDeliveryView(this.owner, c, false), true);
					break;
				}
				case 1005: {

					// Loading for code 1005 reports through a progress handle, which
					// ReceiptBuilder receives in place of a DocumentKind.
					final InputResult ir = this.owner
							.startProgress(LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Odczyt_remanentu_z_bazy"), 0, true, true, false, true);

					final InventoryDocument c = ReceiptBuilder.build(dementiDoc, (DocumentDatabase) AppLauncher.getDataManager(),
							AppLauncher.getUserContext(), AppLauncher.getStationConfig(), ir);
					this.owner.showPanel(ReceiptView.createView(this.owner, c, false, false), true);
					break;
				}
				case 1006: {
					final Receipt a = ReceiptBuilder.build(dementiDoc, (DocumentDatabase) AppLauncher.getDataManager(),
							AppLauncher.getUserContext(), AppLauncher.getStationConfig(), DocumentKind.INACTIVE_RECEIPT);
					final DeliveryParams deliveryInfo = DocumentActions.getDeliveryParams(DocumentKind.RECLAMATION);

					this.owner.showPanel(ReceiptView.createView(this.owner, a, false, true, false, false,
							deliveryInfo.primary, deliveryInfo.secondary), true);
					break;
				}
				case 1007: {
					final Receipt a = ReceiptBuilder.build(dementiDoc, (DocumentDatabase) AppLauncher.getDataManager(),
							AppLauncher.getUserContext(), AppLauncher.getStationConfig(), DocumentKind.INACTIVE_RECEIPT);
					final DeliveryParams di = DocumentActions.getDeliveryParams(DocumentKind.WASTE);

					this.owner.showPanel(ReceiptView.createWasteView(this.owner, a, false, false, di.primary,
							di.secondary), true);
					break;
				}
				case 1016: {
					final Receipt a = ReceiptBuilder.build(dementiDoc, (DocumentDatabase) AppLauncher.getDataManager(),
							AppLauncher.getUserContext(), AppLauncher.getStationConfig(), DocumentKind.INACTIVE_RECEIPT);
					// Only this view also receives the header taken from the source row.
					this.owner.showPanel(ReceiptView.createView(this.owner, a, false, da, false), true);
					break;
				}
				// Other type codes leave the frame unchanged apart from the UI mode step below.
				default:
					break;
			}

			// Runs after any panel is shown; a mode of 0 stays 0, and for example mode 2 becomes
			// 1.
			if (this.owner.getUiMode() > 0) {
				this.owner.setUiMode(this.owner.getUiMode() - 1);
			}
		} catch (final Exception e) {
			// A failure in loading, preparing, tracking or building a view ends here with a
			// localized error and the UI mode left as it was.
			this.owner.showError(LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Blad_podczas_odczytu_dokumentu_z_bazy"), e.getMessage());
			e.printStackTrace();
		}

	}
}
