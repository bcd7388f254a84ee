package unnamed;

/**
 * Starts a new document of type 1002 in the frame.
 */
class InternalDeliveryCommand implements MenuCommand {

	@Override
	public void execute(final BaseMainAppFrame mnwFrame) {

		DocumentActions.createDocument(mnwFrame, 1002);
	}
}
