package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Entry of an amount up to a limit: a text field and one button per quick amount, each adding its
 * amount to the field (AddAmountListener).
 */
class AmountPanel
    extends JPanel
{
    final JTextField amountField = new JTextField("0.00");
    final Limit limit;
    private final List<JButton> amountButtons = new ArrayList<>();

    AmountPanel(final INumber maxAmount, final INumber... quickAmounts) {
        super(new BorderLayout());
        this.limit = new Limit(maxAmount);
        amountField.setHorizontalAlignment(JTextField.RIGHT);
        add(amountField, BorderLayout.NORTH);

        JPanel buttons = new JPanel(new GridLayout(0, 3));
        for (INumber amount : quickAmounts) {
            JButton button = new JButton((amount.isNegative() ? "" : "+") + amount.toStringFormatted("0.00"));
            button.addActionListener(new AddAmountListener(this, amount));
            amountButtons.add(button);
            buttons.add(button);
        }
        add(buttons, BorderLayout.CENTER);
    }

    /**
     * True for an amount the field may hold: not negative, within the limit and with at most two
     * decimals.
     */
    boolean checkAmount(final INumber amount) {
        if (amount.isNegative() || amount.compareTo(limit.getMaxAmount()) > 0)
            return false;
        return amount.round(2).compareTo(amount) == 0;
    }

    /** Switches the field and the amount buttons on or off. */
    void setInputEnabled(final boolean enabled) {
        amountField.setEnabled(enabled);
        for (JButton button : amountButtons) {
            button.setEnabled(enabled);
        }
    }

    /** The largest amount the panel accepts. */
    static final class Limit
    {
        private final INumber maxAmount;

        Limit(final INumber maxAmount) {
            this.maxAmount = maxAmount;
        }

        INumber getMaxAmount() {
            return maxAmount;
        }
    }
}
