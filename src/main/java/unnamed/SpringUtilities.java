package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/** Lays out a SpringLayout container as a grid whose columns and rows take their widest and tallest cell. */
public final class SpringUtilities {

	private SpringUtilities() {
	}

	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
				width = Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(r * cols + c));
				cell.setX(x);
				cell.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
				height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(r * cols + c));
				cell.setY(y);
				cell.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		SpringLayout.Constraints bounds = layout.getConstraints(parent);
		bounds.setConstraint(SpringLayout.SOUTH, y);
		bounds.setConstraint(SpringLayout.EAST, x);
	}
}
