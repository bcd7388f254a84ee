/*
 * Menu command that opens the window with code 8 in the given frame.
 */
package unnamed;

class Action8Command implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		WindowActions.openWindow(mnwFrame, 8);

	}
}
