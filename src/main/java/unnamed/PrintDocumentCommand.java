/*
 * Menu command that prints the frame's document through DocumentActions, passing false.
 */
package unnamed;

class PrintDocumentCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		DocumentActions.printDocument(mnwFrame, false);
	}
}
