package unnamed;

import java.util.ArrayList;

/**
 * The receipt lines a rule works on, found by line number, and how many lines the receipt has
 * (lines added by a split are numbered from there on). The discount mode is not used here.
 */
public class CandidateSet {

	private final ArrayList<LineItem> lines;
	private final int lineCount;

	public CandidateSet(DiscountMode2 mode, ArrayList<LineItem> lines, int lineCount) {
		this.lines = lines;
		this.lineCount = lineCount;
	}

	/** The line with the given line number, or null. */
	public LineItem getLine(int lineNo) {
		for (LineItem line : lines) {
			if (line.lineNo == lineNo) {
				return line;
			}
		}
		return null;
	}

	public int getLineCount() {
		return lineCount;
	}
}
