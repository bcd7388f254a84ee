/*
 * Menu command that saves a draft of the frame's document through DocumentActions, passing false.
 */
package unnamed;

class SaveDraftCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		DocumentActions.saveDraft(mnwFrame, false);
	}
}
