/*
 * A list picker over external order documents: it supplies a localized title and a fixed
 * description, and opening a chosen row hands its DocId column to DocumentActions together with
 * the owning frame.
 */
package unnamed;

class ExternalOrderSelector extends ListPickerBase {

    final BaseMainAppFrame owner;

    public ExternalOrderSelector(ListDataContext context, BaseMainAppFrame owner) {
        super(context);
        this.owner = owner;
    }

    @Override
    public String getTitle() {
        return LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Wybierz_dokument_Zamowienia_zewnetrznego");
    }

    @Override
    public String getDescription() {
        return "Lista dokumentów: zamówienia zewnętrzne";
    }

    @Override
    public void onSelect(int selectedRow) {
        try {
            // The value comes from the DocId column of the selected row. Any exception while
            // opening it is printed and shown to the user as a localized read error together with
            // the exception message.
            DocumentActions.openExternalOrder(data.getValue(selectedRow, "DocId"), owner);
        } catch (Exception ex) {
            ex.printStackTrace();
            owner.showError(
                    LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Blad_podczas_odczytu_dokumentu_z_bazy"),
                    ex.getMessage());
        }
    }
}
