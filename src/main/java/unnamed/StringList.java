package unnamed;

/** Texts read by index (document comments, choice lists); count() their count. */
public interface StringList {

	int size();

	String get(int index);

	default int count() {
		return size();
	}
}
