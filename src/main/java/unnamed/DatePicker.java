package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeListener;

/** A date field: a spinner of days from today on, and a button that moves it on by one day. */
public class DatePicker extends JPanel {

	private final SpinnerDateModel model = new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH);
	private final JSpinner spinner = new JSpinner(model);
	private final ActionButton button = new ActionButton(">", true);

	public DatePicker(ErrorReporter reporter) {
		super(new BorderLayout());
		add(spinner, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		button.addActionListener(e -> spinner.setValue(model.getNextValue()));
		setMode(DatePickerMode.Date);
	}

	public void setMode(DatePickerMode mode) {
		spinner.setEditor(new JSpinner.DateEditor(spinner, mode == DatePickerMode.Date ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm"));
	}

	public ActionButton getButton() {
		return button;
	}

	public JSpinner getSpinner() {
		return spinner;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (spinner != null) {
			spinner.setFont(font);
		}
	}

	public void addChangeListener(ChangeListener listener) {
		spinner.addChangeListener(listener);
	}

	/** The picker itself: its value is the day picked. */
	public DatePicker getDate() {
		return this;
	}

	public LocalDate getValue() {
		return new LocalDate(model.getDate().getTime());
	}
}
