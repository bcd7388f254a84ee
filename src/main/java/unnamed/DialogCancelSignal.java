package unnamed;

/**
 * Implementacja interfejsu 'CancelSignal' korzystająca 
 * z klasy 'FleetTransactionHandler' do inspekcji stanu bieżącego okna 
 * dialogowego.
 */
public class DialogCancelSignal implements CancelSignal  {

	private FleetTransactionHandler host;
	
	DialogCancelSignal(FleetTransactionHandler host) {
		this.host = host;
	}

	@Override
	public boolean isCancelled() {
		// True after any packet other than op70, so a late dialog result is dropped.
		return host.cashierDialogActive;
	}

}
