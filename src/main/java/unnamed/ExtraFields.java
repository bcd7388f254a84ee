package unnamed;

/** The extra fields of a document's form: five values, five flags and the contact choices. */
public interface ExtraFields extends DocumentView {

	ChoiceList getSingleChoices();

	ChoiceList getMultiChoices();

	String getValue1();

	String getValue2();

	String getValue3();

	String getValue4();

	String getValue5();

	boolean isFlag1();

	boolean isFlag2();

	boolean isFlag3();

	boolean isFlag4();

	boolean isFlag5();

	void setValue1(String value);

	void setValue2(String value);

	void setValue3(String value);

	void setValue4(String value);

	void setValue5(String value);
}
