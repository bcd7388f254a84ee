package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;

/**
 * Chooses the payment forms of an invoice. The forms offered (formNames: index to name) and chosen (selectedForms:
 * index to chosen) are kept here for every invoice window; OK writes the choice and tells the
 * listener.
 */
public class PaymentFormDialog extends FormWindow {

	public static final Map<Integer, Boolean> selectedForms = new TreeMap<Integer, Boolean>();
	public static final Map<Integer, String> formNames = new TreeMap<Integer, String>();

	private final PaymentFormSelectionListener listener;
	private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();

	public PaymentFormDialog(PaymentFormSelectionListener listener) {
		super("Forma płatności");
		this.listener = listener;
		for (Map.Entry<Integer, String> form : formNames.entrySet()) {
			JCheckBox box = field(form.getValue(), new JCheckBox("", Boolean.TRUE.equals(selectedForms.get(form.getKey()))));
			box.setName(String.valueOf(form.getKey()));
			boxes.add(box);
		}
	}

	@Override
	boolean onOk() {
		for (JCheckBox box : boxes)
			selectedForms.put(Integer.valueOf(box.getName()), box.isSelected());
		listener.paymentFormsChosen();
		return true;
	}
}
