/*
 * Menu command that reopens the frame's document through DocumentActions.reopenDocument.
 */
package unnamed;

class ReopenDocumentCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {
		DocumentActions.reopenDocument(mnwFrame);
	}
}
