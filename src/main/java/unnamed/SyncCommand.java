/*
 * Menu command that synchronizes the given frame through WindowActions, passing false.
 */
package unnamed;

class SyncCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		WindowActions.synchronize(mnwFrame, false);
	}
}
