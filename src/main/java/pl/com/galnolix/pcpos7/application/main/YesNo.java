package pl.com.galnolix.pcpos7.application.main;

/** A setting that is off (Nie) or on (Tak). */
public enum YesNo {
	Nie,
	Tak
}
