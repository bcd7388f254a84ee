package unnamed;

import java.util.Iterator;

public class PaymentProcessorImpl implements OperationHandler
{

	private TerminalDevice device;
	private FleetCard clientData;

	public PaymentProcessorImpl( TerminalDevice device )
	{
		this.device = device;
	}

	@Override
	public FleetOperation getContext()
	{
		return this.device;
	}

	/**
	 * Wybór klienta. Przy dostępnym ekranie terminala może zapytać o numer karty
	 * lub numer NIP.
	 * 
	 * @param terminalScreen
	 *          ekran terminala
	 * @param transactionView
	 *          reprezentacja transakcji
	 */
	@Override
	public void assignClient( TerminalScreen terminalScreen, TransactionView transactionView )
	{
		try {
			selectClient( terminalScreen, transactionView );
			transactionView.setSuccess( true );
			transactionView.setFinished( true );
			if( terminalScreen != null )
				terminalScreen.close();
		} catch( TransactionException ex ) {
			transactionView.setSuccess( false );
			transactionView.setFinished( true );
			transactionView.setMessage( ex.getLocalizedMessage() );
			if( terminalScreen != null )
				terminalScreen.close();
		}
	}

	/**
	 * Przeprowadzenie transakcji.
	 * 
	 * @param terminalScreen
	 *          ekran terminala
	 * @param transactionView
	 *          reprezentacja transakcji
	 */
	@Override
	public void runTransaction( TerminalScreen terminalScreen, TransactionView transactionView )
	{
		terminalScreen.startBusy();
		terminalScreen.showMessage( "" );
		try {
			runTerminalFlow( terminalScreen, transactionView );
			transactionView.setSuccess( true );
			transactionView.setFinished( true );
			terminalScreen.showMessage( "Transakcja zaakceptowana." );
			ThreadUtils.sleep( 1500 );
			terminalScreen.close();
		} catch( TransactionException ex ) {
			transactionView.setSuccess( false );
			transactionView.setFinished( true );
			transactionView.setMessage( ex.getLocalizedMessage() );
			terminalScreen.showMessage( ex.getMessage() );
			terminalScreen.closeWithError();
		}
	}

	/**
	 * Metoda źródłowa wyboru klienta. Tworzy obiekt klienta z podanym numerem
	 * karty lub numerem NIP (puste, jeśli nie podano).
	 * 
	 * @param terminalScreen
	 *          ekran terminala
	 * @param transactionView
	 *          reprezentacja transakcji
	 * @throws TransactionException
	 *           rzucany w przypadku anulowania operacji
	 */
	private void selectClient( TerminalScreen terminalScreen, TransactionView transactionView ) throws TransactionException
	{
		String cardNumber = "";
		String nip = "";

		// pytaj o dane karty tylko jeśli jest dostępny ekran
		if( terminalScreen != null ) {
			if( terminalScreen.askConfirmation( "" ) ) {
				DialogResult cc = terminalScreen.showInputDialog( DialogType.OkCancel, "Podaj numer karty", "",
				    unnamed.InputType.Num, 0, 0, null );
				if( cc.getButton() == unnamed.ButtonResult.Cancel )
					throw new TransactionException( "Anulowano wybór klienta" );
				cardNumber = cc.getInput();
			} else if( terminalScreen.askConfirmation( "" ) ) {
				DialogResult plnip = terminalScreen.showInputDialog( DialogType.OkCancel, "Podaj numer NIP", "",
				    unnamed.InputType.Num, 0, 0, null );
				if( plnip.getButton() == unnamed.ButtonResult.Cancel )
					throw new TransactionException( "Anulowano wybór klienta" );
				nip = plnip.getInput();
			}
		}

		clientData = new ClientInfoImpl( this, cardNumber, nip );
		transactionView.setSelectedFleet( clientData );
	}

	/**
	 * Metoda źródłowa symulująca przebieg obsługi transakcji przez terminal.
	 * 
	 * @param terminalScreen
	 *          ekran terminala
	 * @param transactionView
	 *          reprezentacja transakcji
	 * @throws TransactionException
	 *           rzucany w przypadku anulowania operacji lub błędzie
	 */
	private void runTerminalFlow( TerminalScreen terminalScreen, TransactionView transactionView )
	    throws TransactionException
	{
		terminalScreen.showMessage( "Przetwarzanie..." );
		ThreadUtils.sleep( 500 );

		// sprzedaż może zawierać wyłącznie paliwa
		for( Iterator<SaleItem> it = transactionView.getSale().getItems().iterator(); it.hasNext(); ) {
			SaleItem saleItem = it.next();
			if( saleItem.getFuelType() != FuelType.FUEL ) {
				throw new TransactionException( "Produkt " + "\"" + saleItem.getName() + "" );
			}
		}
		ThreadUtils.sleep( 500 );

		terminalScreen.showMessage( "" );
		ThreadUtils.sleep( 1000 );

		terminalScreen.showMessage( "" );
		ThreadUtils.sleep( 2500 );

		if( transactionView.getOdometer() == 0 ) {
			// maska z przebiegiem
			DialogResult odometerDialog = terminalScreen.showInputDialog( DialogType.OkCancel, "Podaj przebieg", "",
			    unnamed.InputType.Num, 0, 0, null );
			if( odometerDialog.getButton() == unnamed.ButtonResult.Cancel )
				throw new TransactionException( "Anulowano operację" );
			transactionView.setOdometer( ThreadUtils.parseInt( odometerDialog.getInput(), 0 ) );
		}

		if( transactionView.getReceiptText() == null || transactionView.getReceiptText().length() == 0 ) {
			// maska z numerem rejestracyjnym
			DialogResult plateDialog = terminalScreen.showInputDialog( DialogType.OkCancel, "Podaj numer rejestracyjny", "",
			    unnamed.InputType.AlphaNum, 0, 0, null );
			if( plateDialog.getButton() == unnamed.ButtonResult.Cancel )
				throw new TransactionException( "Anulowano operację" );
			transactionView.setReceiptText( plateDialog.getInput() );
		}

		// wynik transakcji demonstracyjnej
		transactionView.setAuthCode( "DEMO" );
		transactionView.setSelectedFleet( clientData );
		transactionView.setResultFleet( clientData );

		terminalScreen.showMessage( "Próba łączenia z hostem....." );
		ThreadUtils.sleep( 3000 );
		terminalScreen.showMessage( "Drukowanie potwierdzenia...." );
		ThreadUtils.sleep( 1000 );
		terminalScreen.showMessage( "Transakcja zaakceptowana...." );
	}
}
