package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Shows in the product table only the products of the type picked. */
class ProductTypeListener implements ItemListener {

	private final globkurier dialog;

	ProductTypeListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// The type box and the product table stand in one panel.
			java.awt.Container panel = ((java.awt.Component) e.getSource()).getParent().getParent();
			javax.swing.JTable table = (javax.swing.JTable) ((javax.swing.JScrollPane) ((java.awt.BorderLayout) panel.getLayout())
					.getLayoutComponent(java.awt.BorderLayout.CENTER)).getViewport().getView();
			table.setModel(new ProductTableModel(dialog, dialog.productList.getProductsFor(((ProductTypeItem) e.getItem()).getType())));
		}
	}
}
