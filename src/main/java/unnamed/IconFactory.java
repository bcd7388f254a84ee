package unnamed;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icons of the dialogs' small buttons; a blank placeholder of the size asked for. */
public class IconFactory {

	public static final IconFactory ICONS = new IconFactory();

	public Icon createIcon(int size, boolean pressed) {
		return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
	}
}
