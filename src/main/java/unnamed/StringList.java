package unnamed;

/** Texts read by index. */
public interface StringList {

	int size();

	String get(int index);
}
