package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One parked receipt of a FrozenReceiptsPanel as a tile: its number, customer and total, grey and
 * locked while the receipt is opened. A click on the tile unfreezes the receipt, "Pokaż" opens it.
 */
class ReceiptPanel {

	private final FrozenReceiptsPanel owner;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JLabel text = new JLabel();
	private Receipt receipt;
	private boolean selected = false;

	ReceiptPanel(Receipt receipt, FrozenReceiptsPanel owner) {
		this.owner = owner;
		panel.setPreferredSize(new Dimension(170, 90));
		panel.add(text, BorderLayout.CENTER);
		JButton show = new JButton("Pokaż");
		show.addActionListener(e -> owner.unfreezeAndOpen(this.receipt));
		panel.add(show, BorderLayout.SOUTH);
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				owner.unfreezeReceipt(ReceiptPanel.this.receipt, true);
			}
		});
		setReceipt(receipt);
	}

	JPanel getPanel() {
		return panel;
	}

	Receipt getReceipt() {
		return receipt;
	}

	void setReceipt(Receipt receipt) {
		this.receipt = receipt;
		String details = "";
		if (receipt instanceof ParkedReceipt) {
			ParkedReceipt parked = (ParkedReceipt) receipt;
			details = "<br>" + (parked.getCustomerName() == null ? "" : parked.getCustomerName()) + "<br>"
					+ (parked.getTotal() == null ? "" : parked.getTotal().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
		}
		text.setText("<html><b>" + receipt.getNumber() + "</b>" + (isLocked() ? " (otwarty)" : "") + details + "</html>");
		panel.setName("receipt-" + receipt.getId());
		show();
	}

	void setDisplayOptions(DisplayOptions options) {
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
		show();
	}

	/** A receipt opened for a sale is locked. */
	boolean isLocked() {
		return receipt.isOpened();
	}

	private void show() {
		panel.setBackground(isLocked() ? Color.LIGHT_GRAY : Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(selected ? Color.BLUE : Color.GRAY, selected ? 3 : 1));
	}
}
