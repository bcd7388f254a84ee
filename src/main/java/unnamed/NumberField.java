package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JTextField;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Pole liczby wyświetlanej według maski (np. "0.00") z podaną liczbą miejsc po przecinku.
 */
public class NumberField extends JTextField {

    private static final long serialVersionUID = 1L;

    private int decimals = 0;
    private DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private INumber value = null;

    public NumberField(int columns) {
        super(columns);
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setMask(String mask) {
        format = new DecimalFormat(mask, DecimalFormatSymbols.getInstance(Locale.ROOT));
        setValue(value);
    }

    public void setValue(INumber value) {
        this.value = value;
        setText(value == null ? "" : format.format(value.asBigDecimal().setScale(Math.max(decimals, 0), java.math.RoundingMode.HALF_UP)));
    }
}
