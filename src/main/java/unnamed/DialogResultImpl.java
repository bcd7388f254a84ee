package unnamed;

/**
 * The answer to a dialog of the card payment window. A dialog whose input was rejected ends
 * WAITING and reports no button.
 */
class DialogResultImpl implements DialogResult2
{
    final CardPaymentDialog dialog;
    private final ResultState state;
    private final String text;

    DialogResultImpl( CardPaymentDialog dialog, ResultState state, String text )
    {
        this.dialog = dialog;
        this.state = state;
        this.text = text;
    }

    @Override
    public ButtonResult2 getButton()
    {
        switch( state ) {
            case OK:
                return ButtonResult2.Ok;
            case YES:
                return ButtonResult2.Yes;
            case NO:
                return ButtonResult2.No;
            case CANCEL:
                return ButtonResult2.Cancel;
            default:
                return null;
        }
    }

    @Override
    public String getText()
    {
        return text;
    }
}
