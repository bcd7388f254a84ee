package unnamed;

/**
 * How a code entered on a line is looked up. NO: without asking the cashier (no pick list, no
 * prompts); the first match is taken.
 */
public enum SearchMode {
	NO
}
