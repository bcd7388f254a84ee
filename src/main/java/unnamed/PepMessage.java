package unnamed;

import java.util.ArrayList;

/**
 * Klasa reprezetnująca wiadomość - wysyłaną lub odebraną. Odpowiednim konstruktorem
 * można ustawić format wiadomości. Metoda toBytes() zwraca przygotowaną wiadomość.
 */
public class PepMessage
{

	private final PepOperation operation;
	private final String data;
	private final TlvElement[] elements;
	
	PepMessage( PepOperation operation, String data, TlvElement... elements )
	{
		this.operation = operation;
		this.data = data;
		this.elements = elements;
	}

	/**
	 * Konstruktor na potrzeby interpretacji odebranego pakietu.
	 * @param packet
	 *          odebrany pakiet
	 * @throws ProtocolException
	 *           rzucany przy nieprawidłowym pakiecie
	 */
	PepMessage( byte[] packet )
		throws ProtocolException
	{
		if( packet == null || packet.length == 0 ) {
			this.operation = PepOperation.Unknown;
			this.data = "";
			this.elements = new TlvElement[0];
		} else if( packet.length < 12 ) {
			throw new ProtocolException( "Nieprawidłowa długość odebranego pakietu" );
		} else {
			// UP1
			String up1 = ThreadUtils.toAscii( ThreadUtils.subArray( packet, 1, 3 ) );
			if( !up1.equals( "" ) ) {
				throw new ProtocolException( "Nieprawidłowy nagłówek (UP1): " + up1 );
			}
			// UP2 - ID zadania - zawsze 02
			String up2 = ThreadUtils.toAscii( ThreadUtils.subArray( packet, 4, 2 ) );
			if( !up2.equals( "02" ) ) {
				throw new ProtocolException( "Nieprawidłowy identyfikator zadania w pakiecie: " + up2 );
			}
			// Operation
			String operation = ThreadUtils.toAscii( ThreadUtils.subArray( packet, 6, 2 ) );
			if( operation.equals( "01" ) ) {
				this.operation = PepOperation.op01StartApplication;
			} else if( operation.equals( "51" ) ) {
				this.operation = PepOperation.op51EndTransaction;
			} else if( operation.equals( "52" ) ) {
				this.operation = PepOperation.op52Progress;
			} else if( operation.equals( "70" ) ) {
				this.operation = PepOperation.op70CashierDialog;
			} else if( operation.equals( "71" ) ) {
				this.operation = PepOperation.op71CashierDialogResult;
			} else if( operation.equals( "72" ) ) {
				this.operation = PepOperation.op72ProductList;
			} else if( operation.equals( "99" ) ) {
				this.operation = PepOperation.op99ConnectionTest;
			} else {
				throw new ProtocolException( "Nieprawidłowy typ operacji w pakiecie: " + operation );
			}

			// FS
			int pos = 8;
			if( packet[pos] != 0x1C ) throw new ProtocolException( "" );
			
			// DATA
			StringBuilder data = new StringBuilder();
			pos++;
			while( pos < packet.length && packet[pos] != 0x1C ) {
				data.append( (char)packet[pos] );
				pos++;
			}
			this.data = data.toString();
			
			// lista TLV (za drugim FS, bez dwóch końcowych bajtów)
			ArrayList<TlvElement> tlvElements = new ArrayList<TlvElement>();
			int fillInfoSize = packet.length - pos - 3;
			if( fillInfoSize > 0 ) {
				int iTag = pos + 1;
				int iEndTag = iTag + fillInfoSize;
				byte[] allTofLists = ThreadUtils.hexToBytes( ThreadUtils.bytesToString( ThreadUtils.subArray( packet, iTag, iEndTag - iTag ) ) );

				int itlv = 0;
				while( itlv < allTofLists.length ) {
					TlvElement elem = TlvElement.parse( allTofLists, itlv );
					tlvElements.add( elem );
					itlv += elem.getBytes().length;
				}
			}
			this.elements = tlvElements.toArray( new TlvElement[tlvElements.size()] );
		}
	}

	public PepOperation getOperation()
	{
		return operation;
	}

	public String getData()
	{
		return data;
	}

	public TlvElement[] getElements()
	{
		return elements;
	}

	/**
	 * Wylicza wartość sumy kontrolnej XOR do BCC.
	 * 
	 * @param messageSegment
	 *          Dane z którego liczona jest suma (powinny zaczynać się od DIR i
	 *          kończyć na FS i koniec danych TLV (jeśli jest))
	 * @return Obliczona wartość
	 */
	protected static byte calculateChecksum( byte[] messageSegment )
	{
		byte bcc = 0;
		for( byte b : messageSegment ) {
			bcc ^= b;
		}
		return bcc;
	}

	/**
	 * Generuje zawartość wiadomości w postaci tablicy bajtów.
	 * 
	 * @return zawartość wiadomości w postaci tablicy bajtów (uwzględniona wartość
	 *         sumy kontrolnej BCC)
	 */
	public byte[] toBytes()
	{
		final String up1 = "";
		final String up2 = "02";

		// tłumaczenie typu operacji na tekst
		String operation = "";
		switch( this.operation ) {
			case op01StartApplication: {
				operation = "01";
				break;
			}
			case op51EndTransaction: {
				operation = "51";
				break;
			}
			case op52Progress: {
				operation = "52";
				break;
			}
			case op71CashierDialogResult: {
				operation = "71";
				break;
			}
			case op72ProductList: {
				operation = "72";
				break;
			}
			case op99ConnectionTest: {
				operation = "99";
				break;
			}
			default:
				assert false : "Nieznana wartość enuma Operation";
		}

		// TLV
		StringBuilder hexElements = new StringBuilder();
		for( TlvElement tlv: elements ) {
			if( tlv != null ) hexElements.append( ThreadUtils.bytesToHex( tlv.getBytes() ) );
		}

		// utworzenie wiadomości
		byte[] message = ThreadUtils.toBytes( String.format( "", 
				up1, up2, operation, this.data, hexElements.toString() ) );

		// wyliczenie sumy kontrolnej XOR (BCC)
		message[message.length - 1] = calculateChecksum( ThreadUtils.subArray( message, 1, message.length - 2 ) );

		return message;
	}

}
