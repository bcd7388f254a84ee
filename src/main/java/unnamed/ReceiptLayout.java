package unnamed;

import java.awt.FlowLayout;

/**
 * Lays the tiles of a parked-receipt list out in rows, left to right.
 */
class ReceiptLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	ReceiptLayout() {
		super(FlowLayout.LEFT, 6, 6);
	}
}
