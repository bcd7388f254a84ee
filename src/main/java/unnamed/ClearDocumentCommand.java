/*
 * Menu command that clears the given frame through WindowActions.clear.
 */
package unnamed;

class ClearDocumentCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {
		WindowActions.clear(mnwFrame);
	}
}
