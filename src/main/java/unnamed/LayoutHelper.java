package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/** Lays out a SpringLayout panel as a grid whose columns and rows are as wide and high as their largest cell. */
public class LayoutHelper {

	private LayoutHelper() {
	}

	/** The same for the document windows; a container not laid out in a grid keeps its layout. */
	public static void makeCompactGridIfSpring(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		if (parent.getLayout() instanceof SpringLayout)
			makeCompactGrid(parent, rows, cols, initialX, initialY, xPad, yPad);
	}

	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				width = Spring.max(width, layout.getConstraints(cell(parent, r, c, cols)).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, r, c, cols));
				constraints.setX(x);
				constraints.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, layout.getConstraints(cell(parent, r, c, cols)).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, r, c, cols));
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}

	private static Component cell(Container parent, int row, int col, int cols) {
		return parent.getComponent(row * cols + col);
	}
}
