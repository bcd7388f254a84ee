/*
 * Imports a VAT invoice together with its payment data; docType is always 33. initState sets the
 * creation mode and option, and accumulateTotals derives gross, to-pay, paid amount and payment
 * type from the CurrencyInfo payment forms, collecting cleaned records. skipCheck turns
 * ConnectedDocumentTable into chain links and references. The header and formula hooks add
 * description, creation time, tax-payer print data, linked-document and optional card records.
 * updateHeaderReferences then stamps documentNumber, and this document's prefix and date, into
 * records created earlier.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * 
 *         %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
 * 
 *         Ta klasa obsluguje import faktur VAT wraz z informacja o zaplacie
 *         
 *         %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
 * 
 */
public class VatInvoiceDocument extends BaseReceiptDocument {

	/**
	 * When non-null, adds the code-137 and code-28 header records and both formula records.
	 */
	protected Document2 linkedDocument = null;
	protected int sequenceNumber = -1;
	/**
	 * Holds the DocId of the last type-25 link seen by skipCheck.
	 */
	protected Integer connectedDocId = null;

	/**
	 * The docType argument goes only to the base constructor; this.docType is then fixed at 33.
	 */
	public VatInvoiceDocument(int docType, DataRow data,  DataRow mapping, HashMap fields, HashMap labels,  DocumentContext context,
			Document2 linkedDocument, int sequence, boolean printReceipt) {
		super(docType, data, mapping, fields, labels, context, printReceipt);
		
		this.linkedDocument = linkedDocument;
		this.sequenceNumber = sequence;
		this.docType = 33;
	}

	@Override
	public void initState() {
		super.initState();
		
		// The creation-mode flag is read only while documentNumber is still -1; if documentNumber is set,
		// the field is ignored.
		if ( documentNumber == -1 ){
			String field = "InvoiceVatCreatedBySaveAsInvoiceVat";
			if ( data.hasKey(field) ) {
				if ( data.getBoolean(field) ) {
					document.setCreationMode(1);
				}
			}			
		}		
		
		// Split-payment ExtType gives option 6 and fiscal ExtType gives option 7; any other value
		// leaves the option unchanged.
		if ( data.hasKey("ExtType")) {
			if ( data.getInt("ExtType") == InvoiceDocumentType.tdFakturaVatSplitPayment.getCode())
			{
				document.setOption( ReceiptType.rspPodzielnaPlatnosc.getValue());
			} else if ( data.getInt("ExtType") == InvoiceDocumentType.tdFakturaFiskalna.getCode()) {
				document.setOption( ReceiptType.rspFakturaFiskalna.getValue());
			}
		}
	}	
	
	@Override
	protected void accumulateTotals(DbConnection connection) throws ImportException {

		super.accumulateTotals(connection);
		
		//Suma kwot netto i vat
		INumber total = document.getNetTotal().add( document.getVatTotal());
		document.setGrossTotal(total);
		
		// Defaults to the document's total value; TotalToPay, when present, replaces it.
		INumber toPay = TNumbersFactory.createNumber( document.getTotalValue());
		
		if ( data.hasField("TotalToPay") ) {
			toPay = TNumbersFactory.createNumber ( data.getNumber("TotalToPay"));
		}
		//Całkowita kwota zapłaty
		document.setTotalToPay(toPay);

		INumber paid;
		
		//Tabela walut
		if ( data.hasKey("CurrencyInfo") && (data.getList("CurrencyInfo") != null) )
		{
			DataList prices = data.getList("CurrencyInfo");
			paid = TNumbersFactory.createNumber( 0 );
			boolean cardPayment = false;
			INumber tenderValue = TNumbersFactory.ZERO;
			Integer tenderType = null;			
			
			if ( prices.size() > 0) 
			{				
				for (int a = 0; a < prices.size(); a++)
				{					
					DataRow z = (DataRow)prices.get(a);
								
					if ( z.getList("paymentforms").size() > 0)
					{
	
						//formy płatności					
						for (int b = 0; b < z.getList("paymentforms").size(); b++)
						{

							DataRow pf = (DataRow)z.getList("paymentforms").get(b);
							INumber value = TNumbersFactory.createNumber( pf.getNumber("Value"));
							// Each form adds Value minus Change; for example, 100 given with 20
							// change adds 80.
							paid = paid.add( value.subtract( TNumbersFactory.createNumber( pf.getNumber("Change"))));
							DataRow p = pf.getRow("PaymentForm");
							
							if ( p.getInt("Type") == 5 )
							{
								cardPayment = true;
							}

							//Dominująca forma płatności: ta o największej kwocie
							if (( tenderType == null ) || ( value.compareTo(tenderValue) > 0 )) {
								tenderValue = value;
								tenderType = p.getInt("Type");
							}							
						}
					}
				}
				
				// With no payment forms at all, the dominant tender type defaults to 0.
				if ( tenderType == null ) {
					tenderType = 0;
				}
				
				//Całkowita kwota zapłaty
				document.setPaidAmount(paid);
				
				// Any form of type 5 makes Value1 the secondary value; otherwise the secondary
				// value is 0.
				if ( cardPayment ) {
					document.setSecondaryValue( data.getNumber( "Value1" ).intValue()); 
				} else {
					document.setSecondaryValue( 0 ); 	
				}

				// With a card present, cash minus change that exceeds the dominant value forces
				// payment type 0. Otherwise the tender type is mapped: 0→0, 1 or 2→3, 5→1, 6→4.
				// Any other tender type leaves the payment type unchanged.
				if ( cardPayment && document.getCashAmount() .subtract( document.getChangeAmount()).compareTo(tenderValue) > 0 ) {
					document.setPaymentType( 0 );
				} else {
					if (tenderType == 0 ) {
						document.setPaymentType( 0 );	
					} else if (( tenderType == 2 ) || ( tenderType == 1 )) {
						document.setPaymentType( 3 );	
					} else if ( tenderType == 5 ){
						document.setPaymentType( 1 );
					} else if ( tenderType == 6 ){
						document.setPaymentType( 4 );						
					}					
				}
			} 

			        
			// The cleaned records are collected in extraRecords; updateHeaderReferences gives them
			// documentNumber.
			ArrayList<DocRecord> receiptCleaned = (ArrayList<DocRecord>) ReceiptCleaner.clean( prices, documentContext.getParams(), false );
			for (DocRecord rec: receiptCleaned)
			{
				extraRecords.add( rec );
			}
		}		
	}

	
	@Override
	protected void skipCheck() {

		// Each call replaces referenceLinks, so only links from the current data remain.
		referenceLinks = new ArrayList<DocumentReference>();
		
		//Mamy powiązany dokument
		if ( data.hasKey("ConnectedDocumentTable" )) {
			
			DataList docTab = data.getList("ConnectedDocumentTable");

			for (int a = 0; a<docTab.size(); a++ )
			{				
				DataRow link = (DataRow) docTab.get(a);
				
				// Type 22 is skipped entirely. Type 25 gives a chain link, a link-type-2 reference
				// and connectedDocId. Type 21 gives nothing. Every other type gives a link-type-1
				// reference. All references carry quantity zero.
				if ( link.getInt("type") == 22 ) {
					continue;
				}
				
				if ( link.getInt("type") == 25 )
				{					

					int idEXt = Integer.valueOf(link.getString("DocId"));
					
					//*******************************************************
					//obsługa wiązania dokumentów
					//*******************************************************

					//Nowe powiązanie łańcucha z dokumentem zewnętrznym
					ChainLink chLink = new ChainLink();								
					chLink.setDocId( idEXt );					
					chainLinks.add( chLink  );					
					
					DocumentReference ref = new DocumentReference();
					ref.setQuantity(TNumbersFactory.ZERO);
					ref.setLinkedDocId( idEXt );
					ref.setLinkType(2);
					referenceLinks.add(ref);
					
					connectedDocId = idEXt;
				} else {
					//*******************************************************
					//Obsługa innych powiązań dokumentów
					//*******************************************************
					if (  link.getInt("type") != 21 ) {
						
						DocumentReference ref = new DocumentReference();
						ref.setQuantity(TNumbersFactory.ZERO);
						ref.setLinkedDocId( Integer.valueOf(link.getString("DocId"))  );
						ref.setLinkType(1);
						referenceLinks.add(ref);

					}						
				}				
			}
		}		
		
	}
	
	@Override
	protected DocumentItem createItemWithPrice( DataRow priceRow, DataRow itemRow, DataRow priceTypeName, int rspPriceType, int roundingType) {
		
		// The caller's roundingType is replaced with 0. SellPrice rounding then works as in
		// ExtendedInvoiceDocument.
		DocumentItem item = super.createItemWithPrice(priceRow, itemRow, priceTypeName,  rspPriceType, 0 );
		
		if ( priceRow.hasKey("SellPrice") ) {
			//Cena do pokazania
			
			PriceRounder r = RoundingFactory.create( AppContext2.getInstance(), TNumbersFactory.createNumber(item.line.getPriceRaw()).moveDecimalPoint( -2 ), (item.line.getPriceRaw() == -1 ));
			item.line.setSellPrice( r.round( TNumbersFactory.createNumber(priceRow.getNumber( "SellPrice"))) );
		}
		
		
		return item;
	}
	
	@Override
	protected void initTaxPayer()
	{
		// TaxPayerExternalId must be numeric, since Integer.valueOf throws otherwise; the tax
		// payer type is always 1.
		String taxPayerId = data.getString("TaxPayerExternalId");		
		
		taxPayerInfo  = new TaxPayerInfo();	
		taxPayerInfo.setType( 1 );				
		taxPayerInfo.setId(Integer.valueOf(taxPayerId));
	}	

	@Override
	protected void addHeaderRecords() throws DataException {

		//Pole Opis (Object3)
		String dbField = "Description";

		DocRecord rec = new DocRecord();
		
		//dopisek o tym czym jest dokument
		if ( data.hasKey(dbField) ) {
			
			String desc = data.getString(dbField);
			
			// The description record (code 0x47) goes in before the base records; an empty
			// description adds nothing.
			if ( desc.length() > 0 ) {
		
				rec = new DocRecord();
				rec.setCode( 0x47 );
				rec.setText( data.getString(dbField) );		
				headerRecords.add(rec);
			}
		}
		
		//--------------------------------
		//dodanie rekordów
		//--------------------------------
		super.addHeaderRecords();
		super.addBaseRecords();
		
		
		//Data utworzenia
		rec = new DocRecord();
		// Creation time as 14 digits from year to second, under the same code 186 (0xBA) used by
		// ExtendedInvoiceDocument.
		rec.setCode( 186);
		rec.setText( DateFormatter.fromDate(data.getDate("CreationDateTime")).format("yyyyMMddHHmmss") );		
		headerRecords.add(rec);			
		
		//Dodanie zebranych info w polu "TaxPayerPrintData"
		Map<Integer,String> map = MapBuilder.buildMap( data.getRow("TaxPayerPrintData")); 
		
		// Each non-null entry of the map becomes a record whose code is the map key; null values
		// are skipped.
		for ( Map.Entry<Integer,String> entry: map.entrySet()) {
			if ( entry.getValue() != null ) {
				DocRecord dr = new DocRecord();
				dr.setCode(entry.getKey().intValue());
				dr.setText(entry.getValue());
				headerRecords.add(dr);
			}
		}
		
		//-------------------------------
		//Powiazany dokument (stream)
		//-------------------------------
		if (linkedDocument != null ) {
			
			DocRecord linkedDoc = new DocRecord();
			linkedDoc.setCode(137);
			linkedDoc.setText ( String.valueOf( linkedDocument.getId()) );
			headerRecords.add(linkedDoc);

			linkedDoc = new DocRecord();
			linkedDoc.setCode(28);
			// Text is the linked document's number prefix, " z " and its issue date in yyyy-MM-dd.
			linkedDoc.setText (linkedDocument.getNumberPrefix() + " z " + linkedDocument.getIssueDate().format("yyyy-MM-dd") );		
			headerRecords.add(linkedDoc);			
		}
		
		// The four trimmed fields below (codes 14, 278, 282, 73) each add a record only when
		// non-empty after trimming.
		String operatorExtId = DataUtils.getStringField(data, "AddOperatorExtId").trim();
		if (operatorExtId.length() > 0) {
			
			DocRecord dr = new DocRecord();
			dr.setCode(14);
			dr.setText(operatorExtId);
			headerRecords.add(dr);					
		}
		
		String value = DataUtils.getStringField(data, "NrKartyFlotowej").trim();
		if (value.length() > 0) {
			
			DocRecord dr = new DocRecord();
			dr.setCode(278);
			dr.setText(value);
			headerRecords.add(dr);					
		}
		
		value = DataUtils.getStringField(data, "TokenPlatnosci").trim();
		if (value.length() > 0) {
			
			DocRecord dr = new DocRecord();
			dr.setCode(282);
			dr.setText(value);
			headerRecords.add(dr);					
		}
		
		value = DataUtils.getStringField(data, "NrStacjiSpark").trim();
		if (value.length() > 0) {
			
			DocRecord dr = new DocRecord();
			dr.setCode(73);
			dr.setText(value);
			headerRecords.add(dr);					
		}

	}

	@Override
	protected void addFormulaRecords() {

		// Without a linked document, no formula records are added.
		if ( linkedDocument == null ) {
			return;
		}
		
		//Tekst rekordów uzupełniany w updateHeaderReferences()
		DocRecord rec = new DocRecord();
		// Both records carry the linked document's id as number; their text is set in
		// updateHeaderReferences.
		rec.setNumber(linkedDocument.getId());
		rec.setCode( 28);
		formulaRecords.add(rec);	


		rec = new DocRecord ();
		rec.setNumber( linkedDocument.getId() );
		rec.setCode( 29);
		formulaRecords.add(rec);		

	}
	
	@Override
	protected void applySourceIndex() {
		sourceIndexHolder.set( sequenceNumber );
	}			
	
	@Override
	protected void updateHeaderReferences() {
		super.updateHeaderReferences();
		
		// documentNumber is known only at this point, so the records collected in accumulateTotals are
		// numbered here.
		for (DocRecord rec : (ArrayList<DocRecord>) extraRecords ) {			
			rec.setNumber(documentNumber);
		}
		
		for (DocRecord r : (ArrayList<DocRecord>) formulaRecords) {
			
			switch (r.getCode()) {
			case 28:
				// Code 28 gets this document's own number prefix and issue date, not the linked
				// document's.
				r.setText( document.getNumberPrefix() + " z " + document.getIssueDate().format("yyyy-MM-dd") );
				break;
				
			case 29:
				// Code 29 takes this document's documentNumber as text.
				r.setText( String.valueOf(documentNumber) );
				break;
			}			
		}
	}	
	
	
	/**
	 * Returns the document's number prefix, not the numeric documentNumber.
	 */
	public String getDocumentNumber() {		
		return document.getNumberPrefix();	
	}		
}
