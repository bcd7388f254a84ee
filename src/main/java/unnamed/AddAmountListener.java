/*
 * Steps the amount shown in an AmountPanel text field by a fixed amount when the bound action
 * fires. The field text is parsed, the amount is added, and the result is written back only if it
 * is not negative, does not exceed the panel limit's maximum and passes the panel's own check.
 * Otherwise the field is left unchanged; for example "12.50" plus -20 gives -7.50, which is
 * rejected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class AddAmountListener
    implements ActionListener
{
    final AmountPanel panel;
    /**
     * The step added on each action; a negative value makes the listener decrease the field.
     */
    private INumber amount = null;


    public AddAmountListener(final AmountPanel panel, INumber amount) {
        this.panel = panel;
        this.amount = amount;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        INumber current = TNumbersFactory.createNumber(panel.amountField.getText());
        INumber sum = current.add(amount);

        // The three guards run in order and return silently, so a rejected step gives no feedback
        // and the old text stays.
        if (sum.isNegative())
            return;
        
        if (sum.compareTo(panel.limit.getMaxAmount()) > 0)
            return;
        
        if (!panel.checkAmount(sum))
            return;

        current = current.add(amount);
        // The sum is written back with two decimals, so "5" plus 2.5 shows as "7.50".
        panel.amountField.setText(current.toStringFormatted("0.00"));        
    }
}
