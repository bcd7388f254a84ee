package unnamed;

/** The names and types of the till's payment forms, by position (the id a remote sale uses). */
public class PaymentNames {

	private final PaymentFormDefinition[] forms;

	public PaymentNames(PaymentFormDefinition[] forms) {
		this.forms = forms;
	}

	public int size() {
		return forms.length;
	}

	public String getName(int index) {
		return forms[index].getName();
	}

	public PaymentType2 getType(int index) {
		return forms[index].getType();
	}
}
