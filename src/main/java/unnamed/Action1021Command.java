/*
 * Menu command that opens the document list with code 1021 in the given frame.
 */
package unnamed;

class Action1021Command implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {
		WindowActions.openDocumentList(mnwFrame, 1021);
	}
}
