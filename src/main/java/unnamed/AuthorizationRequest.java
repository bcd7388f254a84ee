package unnamed;

import pl.com.galnolix.pcpos7.application.main.AccessRights;

/** A request for a supervisor to authorize what the operator may not do alone. */
public class AuthorizationRequest {

	private final String message;
	private final AccessRights right;
	private final ErrorReporter reporter;

	public AuthorizationRequest(String message, AccessRights right, ErrorReporter reporter) {
		this.message = message;
		this.right = right;
		this.reporter = reporter;
	}

	/** Whether the supervisor confirms it. */
	boolean authorize() {
		return reporter.askYesNo(right.getDescription(), message) == Answer.YES;
	}
}
