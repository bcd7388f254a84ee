package unnamed;

/** Texts read by index (document comments, choice lists); a() their count. */
public interface StringList {

	int size();

	String get(int index);

	default int a() {
		return size();
	}
}
