package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pomocnicza klasa do tworzenia listy PepProduct i dostarczania wiadomości
 * PepMessage stanowiącej odpowiedź na żądanie zwrócenia pozycji listy.
 */
public class ProductListMessageBuilder
{
	private List<PepProduct> products = new ArrayList<PepProduct>();
	private String registrationNumber; // numer rejestracyjny
	private int mileage; // przebieg
	
	public ProductListMessageBuilder(PriceMode priceMode, TransactionView receipt)
		throws ProtocolException
	{
		this.registrationNumber = receipt.getReceiptText();
		this.mileage = receipt.getOdometer();
		for( Iterator<SaleItem> it = receipt.getSale().getItems().iterator(); it.hasNext(); ) {
			SaleItem saleItem = it.next();
			products.add( new PepProduct( priceMode, saleItem ) );
		}
	}

	public List<PepProduct> getProducts()
	{
		return products;
	}

	/**
	 * Tworzy wiadomość PepMessage zawierającą pozycję o podanym indeksie z listy
	 * produktów. Dla indeksów nieistniejących wiadomość nie będzie zawierała TLV.
	 * Jeśli indeks wskazuje ostatnią pozycję, to DATA uzyska wartość "10".
	 * 
	 * @param currentIndex
	 *          indeks pozycji na liście produktów
	 * @param cardRefBytes
	 *          dane karty przekazywane w pierwszym elemencie TLV
	 * @return wiadomość z listą produktów
	 */
	public PepMessage buildProductMessage( int currentIndex,
			byte[] cardRefBytes )
	{
		PepProduct currentProduct = null;
		
		TlvElement tlvCardRef = null;
		TlvElement tlvCurrentProduct = null;
		TlvElement tlvRegistrationNumberToRemove = null;
		TlvElement tlvValuerKm = null;
	
		// Pobierz konkretny produkt z listy.
		if( products.size() > currentIndex ) {
			currentProduct = products.get( currentIndex );
		}
		
		// Ustawienie znacznika, czy produkt w pozycji 'currentIndex' istnieje.
		String data = "";
		if( currentProduct == null )
			data = "99";
		else
			data = "00";
		
		// Ustawienie znacznika, czy jest to ostatni produkt na liście.
		if( products.size() == currentIndex + 1 ) {
			data = "10";
		}
		
		// Jak istnieje produkt w pozycji currentIndex...
		if( currentProduct != null ) {
			// ...utwórz elementy TLV.
			tlvCardRef = TlvElement.create( (byte)0xDF, (byte)0x5B, cardRefBytes );
			tlvCurrentProduct = TlvElement.createText( (byte)0xDF, (byte)0x8B, currentProduct.toRecord(), CharsetId.ASCII );
			if( mileage > 0 ) {
				tlvValuerKm = TlvElement.createInt( (byte)0xDF, (byte)0x03, mileage, 7);
			}
		}
		
		// Utworzenie wiadomości i ustawienie produktu dla indeksu currentIndex.
		return new PepMessage( PepOperation.op72ProductList, data, tlvCardRef, tlvCurrentProduct,
				tlvRegistrationNumberToRemove, tlvValuerKm );
	}
}
