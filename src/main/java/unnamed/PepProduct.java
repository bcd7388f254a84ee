package unnamed;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Odpowiednik towaru na liście ePłatności.
 */
public class PepProduct
{
	private PriceMode priceMode;
	/** Pełna nazwa towaru */
	private String name;
	/** Identyfikator towarów */
	private int code;
	/** L - paliwo; W - towar z kodem; U - pozostałe */ 
	private char productType;
	/** Ilość (dla paliwa i towarów z kodem w tysięcznych) */
	private int price;
	/** Kwota w groszach */
	private int amountCode;
	/** VAT w groszach */
	private int unitCode;
	/** Szczegóły towaru w jednym polu tekstowym */ 
	private String description;
	
	PepProduct( PriceMode priceMode, SaleItem item )
		throws ProtocolException
	{
		try {
			this.priceMode = priceMode;
			this.name = item.getName();
			this.code = resolveCode( item );
			this.productType = resolveProductType( item );
			this.price = resolvePrice( item );
			this.amountCode = resolveAmountCode( item );
			this.unitCode = resolveUnitCode( item );
			this.description = resolveDescription( item );
		} catch( Exception ex ) {
			throw new ProtocolException( "Towar " + "\"" + item.getName() + "" + ex.getLocalizedMessage() + "." );
		}
	}

	public String getName()
	{
		return this.name;
	}

	public int getCode()
	{
		return this.code;
	}

	/**
	 * Konwertuje wartość bieżącego obiektu na tekst. Używane do przekazywania w
	 * elemencie TLV z opisem pozycji.
	 * 
	 * @return opis pozycji w postaci tekstu
	 */
	public String toRecord()
	{
		return String.format( "", this.code, this.productType, 
				(this.productType == 'U' ? 0 : 3 ), this.price, '\\', 2,
				this.amountCode, '\\', this.unitCode, '\\', this.description );
	}
	
	private char resolveProductType( SaleItem item )
	{
		if( item.getFuelType() == FuelType.FUEL )
			return 'L';
		else if (item.getCode() != 0)
		  return 'W';
		else
		  return 'U';
	}
	
	private int resolvePrice( SaleItem item )
	{
		if( item.getFuelType() != FuelType.FUEL && item.getCode() == 0 ) {
			return item.getQuantity().asInt();
		} else { // towar z kodem lub paliwo
			return item.getQuantity().multiply( TNumbersFactory.THOUSAND ).asInt();
		}
	}
	
	private int resolveAmountCode( SaleItem item )
	{
		return FleetPacketUtils.itemAmountInCents( priceMode, item );
	}
	
	private int resolveUnitCode( SaleItem item )
	{
		return FleetPacketUtils.itemVatInCents( priceMode, item );
	}
	
	private int resolveCode( SaleItem item ) throws ProtocolException
	{
		return FleetPacketUtils.parsePepProductCode( item.getDescription() );
	}
	
	private String resolveDescription( SaleItem item )
	{
		return FleetPacketUtils.extractApeProductCode( item.getDescription() );
	}
}
