/*
 * Builds an invoice document from a row of the turnover buffer, including invoices tied to
 * receipts, by overriding the hooks of the base receipt import. The constructor reads the
 * ObrotDlaFaktury flag and notes whether a linked document was passed. Those two values decide the
 * line type, where the quantity comes from and the receipt-origin attribute in
 * createItemWithPrice, and the flag, status and option in accumulateTotals. Other hooks add chain
 * links and references, creation-time and description records, and loyalty entries.
 * updateHeaderReferences then writes documentNumber into code-105 formula records and into the
 * loyalty entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 *         %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
 * 
 *         Ta klasa obsluguje faktury z bufora obrotów,
 *         w tym faktury wiązane do paragonów
 *         
 *         %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
 * 
 */
public class ExtendedInvoiceDocument extends BaseReceiptDocument {

	//Instancja do  BD
	private DbConnection context = null;
	
	/**
	 * Source index handed to sourceIndexHolder in applySourceIndex; the constructor always
	 * overwrites the -1.
	 */
	private int sequence  = -1;
	
	//false: zwykła faktura 
	//true: obrot dla faktury
	private boolean turnoverForInvoice = false;
	
	
	/**
	 * Text for the code-28 header record added in addFormulaRecords; when null or empty, no record
	 * is added.
	 */
	private String description = null;
	
	/**
	 * True only when the constructor receives a non-null linkedDocument. It selects the
	 * line-type-4 path for items and stops Opcja1 from setting the option.
	 */
	private boolean hasLinkedDocument = false;
	private Document2 linkedDocument  = null;
	
	
	/**
	 * The docType argument reaches only the superclass constructor. Afterwards this.docType
	 * becomes 1, or 120 when a linked document is given.
	 */
	public ExtendedInvoiceDocument(DbConnection context, int docType, DataRow data,  DataRow mapping, HashMap fields, HashMap labels,  DocumentContext documentContext, int sequence, boolean printReceipt, String description, Document2 linkedDocument) {
		super(docType, data, mapping, fields, labels, documentContext, printReceipt);
		
		this.sequence = sequence;
		this.docType = 1;
		
		// The flag is read only when the field exists. If the field is absent, or reading it
		// throws DataException, turnoverForInvoice stays false.
		if ( data.hasField("ObrotDlaFaktury") ) {
			
			try {
				
				//generuje wyjatek DataException
				turnoverForInvoice = data.getBoolean("ObrotDlaFaktury");
				
			} catch (DataException e) {
				e.printStackTrace();
			}
		}		
		
		this.description = description;
		
		this.linkedDocument = linkedDocument;
		
		if ( linkedDocument != null ) {
			
			this.docType = 120;
			hasLinkedDocument = true;			
		}	
		
		// Needed by the ReceiptRecord.find and DocLine.find lookups in createItemWithPrice.
		this.context = context;
	}

	@Override
	protected DocumentItem createItemWithPrice( DataRow priceRow, DataRow itemRow, DataRow priceTypeName, int rspPriceType, int roundingType) {
				
		try {
			
			if (!turnoverForInvoice) {
				ParamMap params = AppContext2.toParamMap ( priceRow );
				params.put("CalculateByPurchasePrice", true);
				
				priceRow = params;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//Tworzymy pozycję		
		DocumentItem item = super.createItemWithPrice(priceRow, itemRow, priceTypeName, rspPriceType,  documentContext.getSettings().getRoundingMode() );		
		
		// There are three outcomes. Flag false gives line type 1, with quantity from
		// Originaldeliveryquantity. Flag true without a linked document gives type 0 with the same
		// quantity. Flag true with a linked document gives type 4, price source 0 and a
		// receipt-origin attribute, and keeps the quantity set by the base.
		if ( turnoverForInvoice ) {
			if ( !hasLinkedDocument ) {
				item.line.setDocLineType(0);
			
				//--------------------------------------------
				//Ilośc faktury
				//--------------------------------------------
				item.line.setQuantity( TNumbersFactory.createNumber(priceRow.getNumber( "Originaldeliveryquantity")));
				
				
			} else {				
			
				item.line.setDocLineType(4);
				item.line.setPriceSource( 0 );
				
				try {
								
					// Without ItemRelatedInfoStruct the line gets no attribute and keeps its
					// receipt type.
					if ( priceRow.hasField("ItemRelatedInfoStruct")) {
						
						//Informacja o paragonie sprzedaży
						DataRow srcInfoRow = priceRow.getRow("ItemRelatedInfoStruct");						
						
						String prefix = null;
						String receiptExternalId = null;
						String receiptItemExternalId = null;
						String nr = null;
						String date = null;
						Integer systemNr = null;
						Integer printerNr = null;
						Integer receiptItemId = 0;
						
						DataRow row;
																	
						// The ReceiptItemRelatedInfo variant uses prefix "D" and takes
						// ReceiptItemId when present. Otherwise the Ext variant supplies its own
						// prefix, and receiptItemId stays 0.
						if ( srcInfoRow.hasKey( "ReceiptItemRelatedInfo")) 
						{
							row = srcInfoRow.getRow("ReceiptItemRelatedInfo");
							prefix = "D";
							
							if ( row.hasKey("ReceiptItemId") )
							{
								receiptItemId = row.getInt("ReceiptItemId");
							}
						}
						else
						{
							row = srcInfoRow.getRow("ReceiptItemRelatedInfoExt");
							prefix = row.getString("ReceiptExternalTablePrefix");
						}

						//Informacje z dokumentu
						receiptExternalId    =       row.getString("ReceiptExternalId" );						
						receiptItemExternalId  =     row.getString("ReceiptItemExternalId" );
						nr = row.getString ("ReceiptNr" );
						date = row.getString("ReceiptDateStr" );
						
						systemNr =  row.getInt("ReceiptSystemNumber" );
						printerNr = row.getInt("ReceiptPrinterNumber" );
				
						
						// An external id such as "P123" becomes "123" with prefix "P". The item id
						// loses a leading "P" too. The receipt number is then replaced by the nr
						// of the ReceiptRecord with id 123.
						if ((receiptExternalId != null) && receiptExternalId.startsWith("P"))  {
							
							receiptExternalId = receiptExternalId.substring(1);
							prefix = "P";
							
							if (receiptItemExternalId.startsWith("P"))  {
								receiptItemExternalId = receiptItemExternalId.substring(1);
							}													
							
							nr = ReceiptRecord.find( context, Integer.parseInt(receiptExternalId), false).getNr(); 
						}										
						
						String value;
						
						// Because && binds tighter than ||, the inner test holds when the external
						// id is null, or when it is empty and the item external id is null or
						// empty. Only then, and only for docType 36 with all three ReceiptOrg
						// fields present, is the short form without prefix and ids built.
						if (( docType == 36 ) &&
								(( receiptExternalId == null ) || ( receiptExternalId.length() == 0 ) && (!((receiptItemExternalId != null) && (receiptItemExternalId.length() > 0))))) 
						{							
							if (row.hasField("ReceiptOrgPosId") && row.hasField("ReceiptOrgReceiptId") && row.hasField("ReceiptOrgReceiptItemId")) 
							{								
								value = ReceiptInfoBuilder.build(nr, date, systemNr, printerNr, receiptItemId );																								
							} 
							else 
							{
								value = ReceiptInfoBuilder.build(prefix, receiptExternalId, receiptItemExternalId, nr, date, systemNr, printerNr, receiptItemId );
							}							
						}
						else 
						{							
							value = ReceiptInfoBuilder.build(prefix, receiptExternalId, receiptItemExternalId, nr, date, systemNr, printerNr, receiptItemId );							
						}
						
						//--------------------------------------------
						//Dodatkowe informacje o linii
						//--------------------------------------------
						DocAttribute attr = new DocAttribute();
						// The built receipt text is stored as a kind-11 attribute, indexed by
						// rspPriceType.
						attr.setKind( 11 );
						attr.setValue(value);
						attr.setIndex( rspPriceType );
						item.attributes.add(attr);
						
						//Pierwotna pozycja paragonu
						DocLine prevRow = ( receiptExternalId == null ) ? null : DocLine.find( context, Integer.valueOf(receiptExternalId).intValue(), Integer.valueOf ( receiptItemExternalId).intValue(), false);		
						
						if ( prevRow != null ) {
							item.line.setReceiptType( prevRow.getTypeCode());
						} else {
							//Nie znalezliśmy pierwotnej pozycji
							item.line.setReceiptType( 1 );
						}	
					}
				} catch ( Exception e) {
					// Any failure in this block is only printed; the item is still returned with
					// whatever was set before the failure.
					e.printStackTrace();
				}
			}			
		} else {
			item.line.setDocLineType(1);

			item.line.setQuantity( TNumbersFactory.createNumber(priceRow.getNumber( "Originaldeliveryquantity")));
			
			
		}		
		
		// The rounder is built from the raw line price with its decimal point moved by -2, and is
		// flagged when the raw price is -1. It then rounds SellPrice into the line's sell price.
		if ( priceRow.hasKey("SellPrice") ) {
			//Cena do pokazania
			
			PriceRounder r = RoundingFactory.create( AppContext2.getInstance(), TNumbersFactory.createNumber(item.line.getPriceRaw()).moveDecimalPoint( -2 ), (item.line.getPriceRaw() == -1 ));
			item.line.setSellPrice( r.round( TNumbersFactory.createNumber(priceRow.getNumber( "SellPrice"))) );
		}			
		
		return item;
	}	
	
	@Override
	protected void accumulateTotals(DbConnection connection) throws ImportException {

		// Base totals come first, because gross is computed from the net and VAT totals that the
		// base has just accumulated.
		super.accumulateTotals(connection);
		
		//Suma kwot netto i vat
		document.setGrossTotal(document.getNetTotal().add( document.getVatTotal()));
		
		if ( turnoverForInvoice ) {
		
			document.setFlag(1);
			
			// TotalToPay counts only when it is still non-zero after rounding to 4 places; for
			// example 0.00003 rounds to zero and is skipped. A non-zero amount becomes both the
			// amount to pay and the paid amount, and status 1 is set.
			if (( data.hasField("TotalToPay")) && ( ! TNumbersFactory.createNumber(data.getNumber("TotalToPay")).round(4).isZero() )) {
			
				INumber toPay = TNumbersFactory.createNumber(data.getNumber("TotalToPay")).round(4);
				
				//Całkowita kwota zapłaty							
				document.setTotalToPay(toPay);
				document.setPaidAmount(toPay);
				
				//Dokument zapłacony					
				document.setStatus(1);
			}
			
			if ( linkedDocument != null ) {
				document.setOption(linkedDocument.getOptionCode());
			}
		}
		
		
		// This runs after the linked-document option, so Opcja1 can set the option only when there
		// is no linked document.
		if ( (data.hasField("Opcja1")) && !hasLinkedDocument  ) {
			document.setOption( (int) data.getInt("Opcja1"));
		}

	}
	
	@Override
	protected void skipCheck() {		
		
		try {
			
			if (data.hasField("ObrotOpakFaktDoParWiazanie") )
			{
				Integer id= data.getInt("ObrotOpakFaktDoParWiazanie");
				DocumentReference docRef = new DocumentReference( id );
				extraReferences.add(docRef);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}	
	

	@Override
	protected void loadFormulaLinks() {		
		try {			
			if (data.hasField("ObrotOpakFaktDoParWiazanie") )
			{
				Integer id = data.getInt("ObrotOpakFaktDoParWiazanie");				
				ChainLink newItem = new ChainLink();				
				newItem.setNextDocId( id );				
				this.extraChainLinks.add(newItem);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Mamy powiązany dokument
		String field = "ConnectedFormulaTable";
		if (data.hasKey( field ) && !(data.getList(field).size() == 0)) {
			
			DataList formulaTable = data.getList(field);

			for (int a = 0; a<formulaTable.size(); a++ )
			{
				DataRow link = (DataRow) formulaTable.get(a);
			
				if ( link.hasKey( "ExtDokId")) {
					
					//Nowe powiązanie łańcucha z dokumentem zewnętrznym
					ChainLink chLink = new ChainLink();								
					chLink.setDocId( Integer.valueOf( link.getString("ExtDokId")));					
					chainLinks.add( chLink  );				
				}
			}
		}
	}	
	
	@Override
	protected void addHeaderRecords() throws DataException {		
		
		//--------------------------------
		//dodanie rekordów
		//--------------------------------
		super.addHeaderRecords();
		super.addBaseRecords();
		
		
		DocRecord rec = new DocRecord();
		
		//Data utworzenia
		rec.setCode( 0xBA);
		rec.setText( DateFormatter.fromDate(data.getDate("CreationDateTime")).format("yyyyMMddHHmmss") );		
		headerRecords.add(rec);			
	}

	@Override
	protected void addFormulaRecords() {
		
		if (( description != null ) && ( description.length() > 0 )) {
			
			DocRecord rec = new DocRecord();
			rec.setCode( 28 );
			rec.setText( description );
			headerRecords.add(rec);
		}
	}	
	
	@Override
	protected void addLoyaltyPoints() {
	
		String field = "LoyaltyPointsTable";		
		//Mamy punkty
		if (data.hasKey( field ) && !(data.getList(field).size() == 0)) {
			
			DataList pointsTable = data.getList(field);

			for (int a = 0; a<pointsTable.size(); a++ )
			{
				DataRow p = (DataRow) pointsTable.get(a);
								
				if ( p.hasKey( "RuleExtId")) {
					
					String marker = p.getString("RuleExtId");
					
					if (( marker != null ) && !marker.startsWith("P") && (!marker.startsWith("L")))
					{
						Integer ordinal = p.getInt("Ordinal");
						Integer tillId = null;
						
						if (  (p.hasKey("AcccountExternalId") && ( p.getString("AcccountExternalId").length() > 0 ))) {
							tillId = Integer.valueOf( p.getString("AcccountExternalId"));
						}
						
		                 //Build Loyalty Entries
		 	            LoyaltyEntry pktEntry = LoyaltyFactory.create( -1, p,  Integer.valueOf( marker ), ordinal, tillId);	 					            
	 	                pktEntry.setSource( LoyaltyUtils.build(p) );
	 	                
	 	                loyaltyEntries.add(pktEntry);
	 	                
					}
				}
			}	
		}
	}
	
	
	//-----------------------------------
	//Ustawianie 
	//-----------------------------------
	@Override
	protected void applySourceIndex() {
		sourceIndexHolder.set( sequence );
	}		
	
	//------------------------------------
	//Uaktualnienie wewnętrznych numerów wskazań w liście zależności
	//---------------------------
	@Override
	protected void updateHeaderReferences() {
		// Base references are updated first; both loops below rely on documentNumber being set.
		super.updateHeaderReferences();
		
		for (DocRecord r : (ArrayList<DocRecord>) formulaRecords) {
		
			// Only code-105 records receive documentNumber; other codes keep their text.
			if ( r.getCode() ==  105 ) {				
				r.setText( String.valueOf(documentNumber) );
			}
		}		
		
		// Loyalty entries are created before documentNumber is known, so their document id is set only
		// here.
		for (LoyaltyEntry e : (ArrayList<LoyaltyEntry>) loyaltyEntries ) {			
			e.setDocId( documentNumber );
		}			
	}		
			
	public boolean isTurnoverForInvoice () {		
		return turnoverForInvoice;		
	}
	
}
