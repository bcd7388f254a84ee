package unnamed;

/** Whether returned packages are taken back on a document: yes, after asking, or no. */
public enum PackageReturnOption {
	YES, ASK, NO
}
