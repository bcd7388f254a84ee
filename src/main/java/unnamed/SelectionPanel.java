package unnamed;

import javax.swing.DefaultListModel;

/**
 * A panel of the invoice window that lists the choices of a selection (e.g. the customer's
 * addresses or totals): its list, the text typed and the choice selected.
 */
public interface SelectionPanel {

	DefaultListModel getModel();

	void setText(String text);

	void select(int index);
}
