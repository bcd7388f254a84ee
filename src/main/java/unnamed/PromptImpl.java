package unnamed;

/**
 * A yes/no question asked in the card payment window, with the answer given.
 */
class PromptImpl implements Prompt
{
    final CardPaymentDialog dialog;
    final boolean answer;

    PromptImpl( CardPaymentDialog dialog, boolean answer )
    {
        this.dialog = dialog;
        this.answer = answer;
    }
}
