package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;

/**
 * Chooses the payment forms of an invoice. The forms offered (c: index to name) and chosen (a:
 * index to chosen) are kept here for every invoice window; OK writes the choice and tells the
 * listener.
 */
public class PaymentFormDialog extends FormWindow {

	public static final Map<Integer, Boolean> a = new TreeMap<Integer, Boolean>();
	public static final Map<Integer, String> c = new TreeMap<Integer, String>();

	private final PaymentFormSelectionListener listener;
	private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();

	public PaymentFormDialog(PaymentFormSelectionListener listener) {
		super("Forma płatności");
		this.listener = listener;
		for (Map.Entry<Integer, String> form : c.entrySet()) {
			JCheckBox box = field(form.getValue(), new JCheckBox("", Boolean.TRUE.equals(a.get(form.getKey()))));
			box.setName(String.valueOf(form.getKey()));
			boxes.add(box);
		}
	}

	@Override
	boolean onOk() {
		for (JCheckBox box : boxes)
			a.put(Integer.valueOf(box.getName()), box.isSelected());
		listener.a();
		return true;
	}
}
