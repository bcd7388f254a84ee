package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

/** The local POS database of the repair tool ([LocalDatabase]). */
class PcPosDatabase extends ExchangeDatabase {

	PcPosDatabase(NaprawaObrotowOpakowan1 owner, String drivers, String connectString, String serialNo, String userName, int maxCursors) {
		super(owner, drivers, connectString, serialNo, userName, maxCursors);
	}
}
