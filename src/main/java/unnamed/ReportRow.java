/*
 * One check-out table row: a label, a preformatted value and the model that created it.
 */
package unnamed;

class ReportRow{

    String label;
    String value;
    final CashierCheckOutTableModel model;
    
    ReportRow(CashierCheckOutTableModel model, String label, String value){
        this.model = model;
        this.label = label;
        this.value = value;
    }
}
