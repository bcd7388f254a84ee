package pl.com.galnolix.pcpos7.application.main;

/** The program's editions: the starter picks one, the windows ask for it through AppLauncher.getEdition(). */
public enum AppEdition {
	PcPos7,
	PcPos7Gastronom,
	PcPos7GastronomNet,
	PcPos7Petrol,
	MiniMarket,
	PosAdmin
}
