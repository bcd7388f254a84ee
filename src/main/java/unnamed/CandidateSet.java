package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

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

	public ArrayList<LineItem> getLines() {
		return lines;
	}

	/** The rule id that the line carries. */
	public UUID getRuleId(int lineNo) {
		LineItem line = getLine(lineNo);
		return line == null ? null : line.lineId;
	}

	/** The lines grouped by product code, in the order the codes first come. */
	public Map<String, LineGroup> getGroups() {
		Map<String, LineGroup> groups = new LinkedHashMap<>();
		for (LineItem line : lines) {
			groups.computeIfAbsent(line.code, k -> new LineGroup()).getItems().add(line);
		}
		return groups;
	}

	public ArrayList<LineGroup> getGroupList() {
		return new ArrayList<>(getGroups().values());
	}

	public int getLineCount() {
		return lineCount;
	}
}
