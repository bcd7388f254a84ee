package pl.com.galnolix.pcpos7.application.main;

/** The answer to a shift prompt or a shift handler's decision. */
public enum ShiftOpenResult
{
	SHIFT_OPEN_ACCEPTED,
	SHIFT_OPEN_CANCELLED,
	SHIFT_OPEN_SERVICE,
	SUPERVISOR_LOGIN,
	SERVICE_LOGIN,
	GASTRO_SHIFT_OPEN_ACCEPTED
}
