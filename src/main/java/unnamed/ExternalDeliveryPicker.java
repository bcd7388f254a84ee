/*
 * List picker that opens the selected row's external delivery document by its DocId text through
 * DocumentActions, showing any exception as a localized error on the owner frame.
 */
package unnamed;

class ExternalDeliveryPicker extends ListPickerBase {
	final BaseMainAppFrame owner;

	public ExternalDeliveryPicker(final ListDataContext dataContext,
			final BaseMainAppFrame owner) {
		super(dataContext);

		this.owner = owner;
	}

	@Override
	public String getTitle() {
		return LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Wybierz_dokument_dostawy_zewnetrznej");
	}

	@Override
	public String getDescription() {
		return "Lista dokumentów: dostawy zewnętrzne";
	}

	@Override
	public void openDocument(final int selectedRow) {
		try {
			// The DocId column is read as text and passed on as is; the picker does no lookup of
			// its own.
			DocumentActions.openExternalDelivery(this.listData.getText(selectedRow, "DocId"), this.owner);
		} catch (final Exception e) {
			e.printStackTrace();
			this.owner.showError(LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Blad_podczas_odczytu_dokumentu_z_bazy"), e.getMessage());
		}
	}
}
