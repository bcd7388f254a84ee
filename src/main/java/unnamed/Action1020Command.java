/*
 * Menu command that opens the document list with code 1020 in the given frame.
 */
package unnamed;

class Action1020Command implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {
		WindowActions.openDocumentList(mnwFrame, 1020);
	}
}
