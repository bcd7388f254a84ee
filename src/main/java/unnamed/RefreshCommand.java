/*
 * Menu command that refreshes the given frame through WindowActions, passing false.
 */
package unnamed;

class RefreshCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		WindowActions.refresh(mnwFrame, false);
	}
}
