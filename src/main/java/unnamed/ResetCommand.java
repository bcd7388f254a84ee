/*
 * Menu command that resets the given frame through WindowActions.reset.
 */
package unnamed;

class ResetCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {
		WindowActions.reset(mnwFrame);
	}
}
