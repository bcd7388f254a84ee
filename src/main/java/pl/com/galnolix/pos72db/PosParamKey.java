package pl.com.galnolix.pos72db;

/**
 * Names of the settings that the back office keeps for the tills (table Konfig, group "_pcm").
 */
public enum PosParamKey {
	/** The shop's code in the SPAR central system (SAP). */
	SPARKonfiguracjaKodSklepuSAP
}
