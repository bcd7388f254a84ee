package unnamed;

/**
 * The fleet terminal's screen for the cashier: the card-payment window ("Serwis kart płatniczych")
 * shows its messages, questions and input prompts.
 */
class FleetScreen implements TerminalScreen
{
	private final CashierDisplay display;

	FleetScreen(CashierDisplay display)
	{
		this.display = display;
	}

	@Override
	public void startBusy()
	{
		display.closePrompt();
	}

	@Override
	public void closeWithError()
	{
		display.finish();
	}

	@Override
	public void showMessage(String message)
	{
		display.showMessage(message);
	}

	@Override
	public boolean askConfirmation(String text)
	{
		return display.askYesNo(text);
	}

	/** A menu lists the message's ';'-separated items; the answer is the button and the text typed or chosen. */
	@Override
	public DialogResult showInputDialog(DialogType button, String caption, String message, InputType inputType, int minLen,
			int timeout, CancelSignal cancelCheck)
	{
		final DialogResult2 result = display.showDialog(DialogButtons.valueOf(button.name()), caption, message, null,
				inputType == InputType.All ? InputType2.AlphaNum : InputType2.valueOf(inputType.name()), 30, timeout,
				DialogTarget.OPERATOR, cancelCheck == null ? null : cancelCheck::isCancelled);
		return new DialogResult()
		{
			@Override
			public String getInput()
			{
				return result.getText();
			}

			@Override
			public ButtonResult getButton()
			{
				return ButtonResult.valueOf(result.getButton().name());
			}
		};
	}

	@Override
	public void close()
	{
		display.finish();
	}
}
