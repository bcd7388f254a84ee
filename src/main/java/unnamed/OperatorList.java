package unnamed;

import java.util.List;

/** The operators to choose from, read by their position in the list. */
public class OperatorList {

	private final List<OperatorInfo> operators;

	public OperatorList(List<OperatorInfo> operators) {
		this.operators = operators;
	}

	public int size() {
		return operators.size();
	}

	public String getFirstName(int index) {
		return operators.get(index).getFirstName();
	}

	public String getLastName(int index) {
		return operators.get(index).getLastName();
	}

	public String getLogin(int index) {
		return operators.get(index).getLogin();
	}

	public DocumentHeader getId(int index) throws OperatorListException {
		if (index < 0 || index >= operators.size())
			throw new OperatorListException("Brak operatora o numerze " + index);
		return operators.get(index).getId();
	}
}
