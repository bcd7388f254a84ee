package unnamed;

import java.util.ArrayList;

/**
 * Result of one discount allocation pass: its status and, once allocated, the result lines.
 */
public class RecalcResult {

	private final RecalcStatus status;
	private final ArrayList lines;

	/** Nothing to allocate. */
	public RecalcResult() {
		this(new ArrayList(), true);
	}

	public RecalcResult(RecalcStatus status) {
		this.status = status;
		this.lines = new ArrayList();
	}

	/** done: the lines are final (PRZELICZONO); otherwise another pass is needed. */
	public RecalcResult(ArrayList lines, boolean done) {
		this.status = done ? RecalcStatus.PRZELICZONO : RecalcStatus.PRZELICZ_JESZCZE_RAZ;
		this.lines = lines;
	}

	public RecalcStatus getStatus() {
		return status;
	}
}
