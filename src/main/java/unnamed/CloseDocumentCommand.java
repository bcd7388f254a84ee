/*
 * Menu command that closes the frame's document through DocumentActions; a DocumentAccessException
 * is logged with an empty first argument and printed, not rethrown.
 */
package unnamed;

class CloseDocumentCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		try {
			DocumentActions.closeDocument(mnwFrame);
		} catch (final DocumentAccessException e) {
			AppContext.get().logError("", e.getMessage(), e);

			e.printStackTrace();
		}
	}
}
