/*
 * Menu command that prints a summary for the given frame through DocumentActions.
 */
package unnamed;

class PrintSummaryCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		DocumentActions.printSummary(mnwFrame);
	}
}
