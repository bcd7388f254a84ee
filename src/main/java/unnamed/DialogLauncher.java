/*
 * A Runnable that, when run, builds a progress dialog from the stored settings and publishes it as
 * the owner frame's progress field, together with the count and visibility.
 */
package unnamed;

class DialogLauncher implements Runnable {

	final BaseMainAppFrame owner;
	final int count;
	final boolean visible;
	final String title;
	final boolean modal;
	final boolean resizable;
	final boolean closable;
	final String message;

	DialogLauncher( BaseMainAppFrame frame, String aTitle, boolean aModal, boolean aResizable, boolean aClosable, String aMessage, int aCount, boolean aVisible ) {
		owner = frame;
		title = aTitle;
		modal = aModal;
		resizable = aResizable;
		closable = aClosable;
		message = aMessage;
		count = aCount;
		visible = aVisible;
	}

	@Override
	public void run() {
		// The last argument is a localized label looked up in the message bundle, not one passed
		// to the constructor.
		ProgressPanel dialog = new ProgressPanel( owner, title, modal, resizable, closable, message, Messages.instance().getString( "ABaseMainAppFrame.Ilosc" ));
		owner.progress = new InputResult( dialog, count, visible, 0 );
	}        
}
