package pl.com.galnolix.pcpos7.application.main;

/** Application life-cycle events that handlers register for. */
public enum AppEvent
{
	LDC_ProgramStarting
}
