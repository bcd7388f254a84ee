/*
 * Menu command that asks WindowActions to show a picker, passing a null ListPickerBase.
 */
package unnamed;

class OpenMenuCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		WindowActions.showPicker(mnwFrame, (ListPickerBase) null);

	}
}
