package unnamed;

/** What a DatePicker lets the user pick: a day alone, or a day with its time. */
public enum DatePickerMode {
	Date, DateTime
}
