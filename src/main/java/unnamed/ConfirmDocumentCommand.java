/*
 * Menu command that confirms the frame's document through DocumentActions, passing false.
 */
package unnamed;

class ConfirmDocumentCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		DocumentActions.confirmDocument(mnwFrame, false);
	}
}
