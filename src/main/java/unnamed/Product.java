/*
 * Holds one product read from a DataRow: identity, names, VAT rate, unit, four price levels,
 * purchase prices, barcodes with multipliers, category values, descriptions, flags and codes. The
 * constructor does all parsing. Most getters return stored fields; the gross-price getters apply
 * the VAT rate on each call, and the barcode getters check the index first. A missing optional key
 * leaves that field's default in place, while a parse failure is printed and stops reading, so the
 * fields after the failing key keep their defaults. Barcode entries and category values receive
 * this product as their owner.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class Product implements ProductData {

	private ExtraInfo extraInfo = null;
	private DocumentHeader productId = null; 
	private String name = ""; 
	private String abbrevName = ""; 
	private PriceRounder vatRate = null; 
	private Unit unit = null; 
	private INumber price1 = TNumbersFactory.ZERO; 
	private INumber price2 = TNumbersFactory.ZERO; 
	private INumber price3 = TNumbersFactory.ZERO; 
	private INumber price4 = TNumbersFactory.ZERO; 
	/**
	 * Holds BarCodeEntry objects in BarCodeTab row order; getBarCodeAt and getMultiplierAt index
	 * into it from 0.
	 */
	private ArrayList barCodes = new ArrayList();
	/**
	 * Holds one CategoryValue per CategoryValueTab row, each pointing back to this product.
	 */
	private ArrayList categoryValues = new ArrayList();
	private int lotControl = 0;
	private FuelType productType = FuelType.ARTICLE;
	private String index = "";
	private INumber purchasePrice = TNumbersFactory.ZERO;
	private INumber purchaseNet = TNumbersFactory.ZERO;
	private String defaultBarcode = "";
	private String discountedCode = "";
	private String productGroup = "";
	private boolean pending = false;
	/**
	 * Fixed at five slots. The parsing constructor fills all five with empty strings before
	 * copying descriptions in; the no-arg constructor leaves them null.
	 */
	private String descriptions[] = new String[5];
	private boolean serialRequired = false;
	private String pkwiu = "";
	private String sww = "";
	private DocumentHeader manufacturerId = null;
	private INumber bullPackQuantity = TNumbersFactory.ZERO;
	private boolean splitPayment = false;
	private boolean discountForCardAllowed = true;
	private boolean priceChangeAllowed = true;
	private DocumentHeader packageId = null;
	/**
	 * Starts as ONE and stays ONE unless the row sets PackageInTandem and carries
	 * PackageMultiplier.
	 */
	private INumber packageMultiplier = TNumbersFactory.ONE;
	private String gtuGroup = "";

	private String botanicalName = "";

	private Recipe recipe = null;
	
	/**
	 * Leaves every field at its initial value, so the descriptions array holds nulls and
	 * getDescriptionAt can return null.
	 */
	Product() {
	}
	
	public Product( DataRow row, ParseContext context ) {
		try {
			
			// ProductId and Name are read without a key check. A failure here goes to the outer
			// catch and leaves all later fields at their defaults.
			productId = row.getHeader( "ProductId" ).copy();
			name = new String( row.getString( "Name" ) );
			if( row.containsKey( "AbbrevName" ) )
				abbrevName = new String( row.getString( "AbbrevName" ) );
			vatRate = TaxCalculatorFactory.create( row.getRow( "VatRate" ) );
			unit = UnitFactory.create( row.getRow( "UnitName" ) );

			try {
				productType = BarcodeParser.typeOf( row.getInt( "ProductType" ) );
			}
			catch( DataException ex ) {
			}
					
			// Each price level prefers the gross key; otherwise the net value is converted with
			// vatRate.toGross and rounded with round(4). The conversion uses vatRate, so VatRate
			// must be parsed before any price.
			if( row.containsKey( "Price1Brutto" ) )
				price1 = TNumbersFactory.createNumber( row.getValue( "Price1Brutto" ) );
			else {
				price1 = TNumbersFactory.createNumber( row.getValue( "Price1Netto" ) );
				price1 = vatRate.toGross( price1 ).round( 4 );
			}
			
			if( row.containsKey( "Price2Brutto" ) )
				price2 = TNumbersFactory.createNumber( row.getValue( "Price2Brutto" ) );
			else {
				price2 = TNumbersFactory.createNumber( row.getValue( "Price2Netto" ) );
				price2 = vatRate.toGross( price2 ).round( 4 );
			}
			
			if( row.containsKey( "Price3Brutto" ) )
				price3 = TNumbersFactory.createNumber( row.getValue( "Price3Brutto" ) );
			else {
				price3 = TNumbersFactory.createNumber( row.getValue( "Price3Netto" ) );
				price3 = vatRate.toGross( price3 ).round( 4 );
			}

	 		if( row.containsKey( "Price4Brutto" ))
	 			price4 = TNumbersFactory.createNumber( row.getValue( "Price4Brutto" ) );
	 		else 
	 		{
	 			price4 = TNumbersFactory.createNumber( row.getValue( "Price4Netto" ) );
				price4 = vatRate.toGross( price4 ).round( 4 );
	 		}

	 		if( row.containsKey( "PricePurchaseNetto" )) {
	 			purchasePrice = TNumbersFactory.createNumber( row.getValue( "PricePurchaseNetto" ));
	 			// purchaseNet is set from vatRate.toGross of the purchase price; when neither
	 			// purchase key is present, both fields stay ZERO.
	 			purchaseNet = vatRate.toGross( purchasePrice );
	 		}

	 		// The lower-case key is checked after the mixed-case one, so when both are present its
	 		// value wins.
	 		if( row.containsKey( "purchasepricenetto" )) {
	 			purchasePrice = TNumbersFactory.createNumber( row.getValue( "purchasepricenetto" ));
	 			purchaseNet = vatRate.toGross( purchasePrice );
	 		}

	 		if( row.containsKey( "DefaultBarcode" )) {
	 			defaultBarcode = row.getString( "DefaultBarcode" );
	 		}
	 		else {
	 			defaultBarcode = "";
	 		}
			
			DataList barCodeTab = row.getList( "BarCodeTab" );
			// BarCodeTab is read without a key check; each of its rows becomes one BarCodeEntry,
			// in list order.
			for( int i = 0;  i < barCodeTab.size(); i++ ) {
				DataRow dataRow = (DataRow)barCodeTab.get( i );
				ParsedBarcode barCode = BarcodeParser.parse( dataRow, context );

				INumber multiplier = TNumbersFactory.ONE;
				// The multiplier falls back to ONE when absent or not positive: 0 or -2 give ONE,
				// and 6 gives 6.
				if( dataRow.containsKey( "Multiplier" )) {
					INumber _multiplier = TNumbersFactory.createNumber( dataRow.getValue( "Multiplier" ));
					if( _multiplier.isPositive() ) {
						multiplier = _multiplier;						
					}
				}
				
				barCodes.add( new BarCodeEntry( this, barCode, multiplier ) );
			}

			if( row.containsKey( "CategoryValueTab" )) {
				DataList categoryTab = row.getList( "CategoryValueTab" );
				for( int i = 0;  i < categoryTab.size(); i++ ) {
					DataRow dataRow = (DataRow)categoryTab.get( i );
					String categoryName = dataRow.getString( "CategoryName" );
					DocumentHeader categoryValueId = dataRow.getHeader( "CategoryValueId" );
					DocumentHeader categoryId = dataRow.getHeader( "CategoryId" );
					String categoryValueName = dataRow.getString( "CategoryValueName" );
					
					categoryValues.add( new CategoryValue( this, categoryName, categoryValueName, categoryValueId, categoryId ) );
				}
				
			}
			
			if( row.containsKey( "Indeks" )) {
				if( row.getObject( "Indeks" ) != null )
					index = row.getString( "Indeks" );
			}
			
			if( row.containsKey( "LotControl" ))
				lotControl = row.getInt( "LotControl" ) == 0 ? 1 : row.getInt( "LotControl" );
			
			if( row.containsKey( "IsPending" ))
				pending = (row.getBoolean( "IsPending" ) != null) && row.getBoolean( "IsPending" );
			else
				pending = false;

			if( row.containsKey( "IsSerialNumberRequired" )) {
				serialRequired = (row.getBoolean( "IsSerialNumberRequired" ) != null) && row.getBoolean( "IsSerialNumberRequired" );
			}
			else {
				serialRequired = false;
			}
			
			if( row.containsKey( "DiscountedProductCode" ))
				if( row.getObject( "DiscountedProductCode" ) != null )
					discountedCode = row.getString( "DiscountedProductCode" );

			if( row.containsKey( "productgroup" ))
				productGroup = row.getRow( "productgroup" ).getString( "Name" );
			
			for( int i = 0; i < descriptions.length; i++ )
				descriptions[ i ] = "";
			
			if( row.containsKey( "DescriptionTab" )) {
				DataList descTab = row.getList( "DescriptionTab" );
				for( int i = 0;  i < descTab.size(); i++ ) {
					// Entries past the fifth are ignored; fewer entries leave the remaining slots
					// as empty strings.
					if( i < 5 )
						descriptions[ i ] = (String)descTab.get( i );
				}
			}

			String ckey = "pkwiu";
			if( row.containsKey( ckey ) )
				if( row.getString( ckey ) != null )
					pkwiu = row.getString( ckey );

			if( row.containsKey( "sww" ) && row.getString( "sww" ) != null )
				sww = row.getString( "sww" );

            String mkey = "ManufacturerId";
            if( row.containsKey( mkey ) && row.getHeader( mkey ) != null )
            	manufacturerId = row.getHeader( mkey );

            String qkey = "QuantityInBullPack";
            if( row.containsKey( qkey ) && row.getValue( qkey ) != null )
            	bullPackQuantity = TNumbersFactory.createNumber( row.getValue( qkey ) );

            String skey = "SplitPayment";
            if( row.containsKey( skey )) {
            	splitPayment = row.getBoolean( skey );
            }

            gtuGroup = new String( row.getString( "GrupaGTU" ));
            
            // A recipe is built only for GASTROSET products whose row has zestawjakoreceptura; for
            // every other product it stays null.
            if( productType == FuelType.GASTROSET ) {
            	if(( row.containsKey( "zestawjakoreceptura" ))) {
            		recipe = new Recipe( row.getString( "zestawjakoreceptura" ));
            		
            	}	
            }
            
            if( row.containsField( "NazwaBotaniczna" )) {
            	botanicalName = new String( row.getString( "NazwaBotaniczna" ));
            }
            
            if( row.containsField( "IsPriceChangeAllowed" )) {
            	priceChangeAllowed = row.getBoolean( "IsPriceChangeAllowed" );
            }
            if( row.containsField( "IsDiscountForCardAllowed" )) {
            	discountForCardAllowed = row.getBoolean( "IsDiscountForCardAllowed" );
            }
            // PackageInTandem gates both package fields. Without it, the id comes from
            // AppContext2.getDefault() and the multiplier is ONE, even when PackageId or
            // PackageMultiplier are present.
            boolean packageInTandem = false;
            if( row.containsField( "PackageInTandem" )) {
            	packageInTandem = row.getBoolean( "PackageInTandem" );
            }
            if( row.containsField( "PackageId" ) && packageInTandem) {
            	packageId = row.getHeader( "PackageId" ).copy();
            }
            else {
            	packageId = AppContext2.getDefault();
            }
            if( row.containsKey( "PackageMultiplier" ) && packageInTandem )
            	packageMultiplier = TNumbersFactory.createNumber( row.getValue( "PackageMultiplier" ) );
            else
            	packageMultiplier = TNumbersFactory.ONE;
		}
		catch( Exception e ) {
			// The failure is only printed; the object is still built with whatever was read before
			// the failing key.
			e.printStackTrace();
		}
	}

	@Override
	public DocumentHeader getPackageId() {
		if( packageId == null )
			return null;
		return packageId.copy();
	}

	@Override
	public INumber getPackageMultiplier() {
		if( packageMultiplier == null )
			return null;
		return packageMultiplier;
	}
	
	@Override
	public String getDiscountedCode() {
		return discountedCode;
	}

	@Override
	public String getBarCodeAt(int barcodeNo) {
		String code = null;
		try {
        	// Valid indexes run from 0 to getBarCodeCount()-1. With three barcodes, index 3 or -1
        	// throws with a localized message.
        	if  (  barcodeNo < 0 || barcodeNo >= barCodes.size() )
        		throw new Exception( Localizer.getBundle().getString( "TDeliveryProduct.numer_kodu_poza_zakresem" ) );
        	code = ((BarCodeEntry)barCodes.get( barcodeNo )).getBarCode().getCode();
        }
        catch( Throwable e ) {
            // sneakyThrow lets the checked Exception leave this method, which declares no throws
            // clause.
            throw sneakyThrow( e ); 
        }
        return code;
	}
	
	@Override
	public int getBarCodeCount() {
		return barCodes.size();
	}
	
	@Override
	public String getDefaultBarcode() {
		return defaultBarcode;
	}
	
	@Override
	public int getLotControl() {
		return lotControl;
	}
	
	@Override
	public INumber getPurchaseNet() {
		return purchaseNet;
	}
	
	@Override
	public INumber getPurchasePrice() {
		return purchasePrice;
	}
	
	@Override
	public String getPkwiu() {
		return pkwiu;
	}

	/** The product's SWW classification code ("" when none). */
	public String getSww() {
		return sww;
	}
	
	@Override
	public String getIndex() {
		return index;
	}
	
	@Override
	public DocumentHeader getProductId() {
		return productId;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getProductGroupName() {
		return productGroup;
	}
	
	@Override
	public INumber getPrice1() {
		return price1;
	}
	
	@Override
	public INumber getPrice1WithTax() {
		// Computed on each call from price1 with toGrossRounded; nothing is cached.
		return vatRate.toGrossRounded( price1 );
	}
	
	@Override
	public INumber getPriceAt( int level ) {
		// Levels 1 to 4 pick the matching price; any other level, such as 0 or 5, falls back to
		// price1.
		switch( level ) {
		case 1: return price1;
		case 2: return price2;
		case 3: return price3;
		case 4: return price4;
		default: return price1;
		}
	}
	@Override
	public INumber getPriceWithTaxAt( int level ) {
		// Same level mapping as getPriceAt, with toGrossRounded applied to the chosen price.
		switch( level ) {
		case 1: return vatRate.toGrossRounded( price1 );
		case 2: return vatRate.toGrossRounded( price2 );
		case 3: return vatRate.toGrossRounded( price3 );
		case 4: return vatRate.toGrossRounded( price4 );
		default: return vatRate.toGrossRounded( price1 );
		}
	}
	
	@Override
	public Unit getUnit() {
		return unit;
	}
	@Override
	public PriceRounder getVatRate() {
		return vatRate;
	}
	
	@Override
	public FuelType getProductType() {
		return productType;
	}
	
	@Override
	public boolean isPending() {
		return pending;
	}
	@Override
	public INumber getMultiplierAt( int i ) {
		INumber multiplier = null;
		
		try {
			// Same bounds check as getBarCodeAt: an out-of-range index throws instead of returning
			// null.
			if  (  i < 0 || i >= barCodes.size() )
				throw new Exception( Localizer.getBundle().getString( "TDeliveryProduct.numer_kodu_poza_zakresem" ));
			
			BarCodeEntry entry = (BarCodeEntry) barCodes.get( i );
			
			multiplier = entry.getMultiplier();
			
		} catch( Throwable e ) {    
            throw sneakyThrow( e ); 
		}
		return multiplier;
	}
	
	@Override
	public boolean isSerialRequired() {
		return serialRequired;
	}
	
	@Override
	public ExtraInfo getProductInfo() {
		return extraInfo;
	}

	@Override
	public void setProductInfo(DataRow row) {
		// A null row leaves any earlier ExtraInfo in place rather than clearing it.
		if( row != null )
			extraInfo = new ExtraInfoRecord( row );
	}
	

	@Override
	public boolean isStockable() {
		// Only ARTICLE and PACKAGE count as stockable; GASTROSET and every other type do not.
		if( productType == FuelType.ARTICLE || productType == FuelType.PACKAGE )
			return true;
		else 
			return false;
	}

	@Override
	public String getDescriptionAt( int number ) {
		// Numbers are 1-based: 1 reads descriptions[0] and 5 reads descriptions[4], while 0 or 6
		// give an empty string.
		if( number < 1 || number > 5 ) return "";
		else
			return descriptions[ number-1 ];
	}

	@Override
	public DocumentHeader getManufacturerId() {
		return manufacturerId;
	}
	
	@Override
	public INumber getBullPackQuantity() {
		return bullPackQuantity;
	}

	@Override
	public boolean isSplitPayment() {
		return splitPayment;
	}

	@Override
	public String getGtuGroup() {
		return gtuGroup;
	}

	@Override
	public String getBotanicalName() {
		return botanicalName;
	}

	@Override
	public Recipe getRecipe() {
		return recipe;
	}

	// rethrows the given throwable unchanged, checked ones included
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// T is inferred as an unchecked type at each call site, so the compiler asks for no throws
		// clause. The RuntimeException return type lets callers write throw sneakyThrow(e), so the
		// compiler sees that the method ends there.
		throw (T) thrown;
	}
	
}
