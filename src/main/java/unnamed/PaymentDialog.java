package unnamed;

import java.util.HashSet;

import javax.swing.JLabel;

/**
 * Confirms the payment of an invoice: the forms chosen and the payment term; the sale it is
 * issued from (when open) takes the forms when confirmed.
 */
public class PaymentDialog extends FormWindow {

	private final JLabel term = new JLabel("0");

	public PaymentDialog(InvoiceTarget sale, HashSet<Integer> formIds) {
		super("Płatność faktury");
		StringBuilder forms = new StringBuilder();
		for (java.util.Map.Entry<Integer, Boolean> entry : PaymentFormDialog.selectedForms.entrySet())
			if (entry.getValue())
				forms.append(forms.length() > 0 ? ", " : "").append(PaymentFormDialog.formNames.get(entry.getKey()));
		field("Formy płatności", new JLabel(forms.toString()));
		field("Termin płatności (dni)", term);
	}

	/** The payment term shown. */
	public void setPaymentTerm(int days) {
		term.setText(String.valueOf(days));
	}

	@Override
	boolean onOk() {
		return true;
	}
}
