package unnamed;

/** State of an eService terminal as its status reply gives it (two hex digits after "ts"). */
public enum TerminalStatusCode {
	ts00_Idle("Terminal gotowy"),
	ts01_WaitCard("Oczekiwanie na kartę"),
	ts02_WaitPIN("Oczekiwanie na PIN"),
	ts03_WaitEMVApp("Wybór aplikacji karty"),
	ts04_WaitHost("Połączenie z centrum autoryzacji"),
	ts05_WaitSign("Oczekiwanie na podpis"),
	ts06_WaitTrEnd("Transakcja zakończona"),
	ts07_WaitNoCard("Wyjmij kartę"),
	ts08_WaitBusy("Terminal zajęty"),
	ts09_InProgress("Transakcja w toku"),
	ts0A_WaitCopy("Wydruk kopii"),
	ts0B_WaitAuthCode("Oczekiwanie na kod autoryzacji"),
	ts0C_WaitAction("Oczekiwanie na decyzję"),
	ts0D_BatchCompleted("Raport gotowy"),
	ts0E_DCCCurrency("Wybór waluty"),
	ts0F_CashBackAmount("Kwota wypłaty gotówki"),
	ts10_CheckCardCompleted("Karta sprawdzona"),
	ts12_TransactionAccepted("Transakcja zaakceptowana"),
	ts80_AppInErrorState("Aplikacja terminala w stanie błędu"),
	ts81_ReconciliationNeeded("Wymagane uzgodnienie"),
	Unknown("Stan nieznany");

	private final String description;

	TerminalStatusCode(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	static TerminalStatusCode of(String hex) {
		for (TerminalStatusCode code : values())
			if (code != Unknown && code.name().substring(2, 4).equalsIgnoreCase(hex))
				return code;
		return Unknown;
	}
}
