package pl.com.galnolix.pcpos7.application.main;

import unnamed.ScalableIcon;

/**
 * Icons of the buttons that the host window creates (ErrorReporter.createButton). The images are
 * not part of the program, so each draws as a blank square.
 */
public final class ButtonKind {

	private static final String PATH = "/pl/com/galnolix/pcpos7/application/main/icons/";

	public static final ScalableIcon SAVE = new ScalableIcon(PATH + "save.png");
	public static final ScalableIcon CANCEL = new ScalableIcon(PATH + "cancel.png");

	private ButtonKind() {
	}
}
