/*
 * Return document on top of WzDocument with docType 80. Its items take their quantity from
 * ReturnedQuantity when present and always use rounding type 4. updateHeaderReferences stores
 * documentNumber in startDocId. buildReturnedItems depends on that: it walks the document chain
 * from that id, picks linked documents of type 5 or 80, and nets their negative and positive batch
 * releases into ReceiptItemPair entries. Called before updateHeaderReferences, the walk starts
 * from 0. Most other overrides only delegate to the base.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ReturnDocument extends WzDocument {

	/**
	 * Starting id for the chain walk in buildReturnedItems; set in updateHeaderReferences.
	 */
	protected int startDocId;

	public ReturnDocument(int documentId, DataRow row, DataRow tableRef, HashMap stateRow, HashMap itemRow, DocumentContext ctx,
			int sourceIndex, boolean unpaid) {
		super(documentId, row, tableRef, stateRow, itemRow, ctx, sourceIndex, unpaid);
		docType = 80;
	}
	
	@Override
	public void initState() {
		super.initState();
	}
	
	@Override
	protected DocumentItem createItemWithPrice( DataRow priceRow, DataRow itemRow, DataRow priceTypeName, int rspPriceType, int roundingType) {		

		// The caller's roundingType is replaced with 4. ReturnedQuantity, when present, overrides
		// the quantity set by the base.
		DocumentItem item = super.createItemWithPrice(priceRow, itemRow, priceTypeName,  rspPriceType, 4 );
		
		if ( priceRow.hasKey("ReturnedQuantity") ) {
			item.line.setQuantity( TNumbersFactory.createNumber(priceRow.getNumber("ReturnedQuantity")));
		}
		
		return item;
	}	
	
	@Override
	protected void accumulateTotals(DbConnection connection) throws ImportException {
		

		super.accumulateTotals(connection);
		
	}
	
	@Override
	protected void skipCheck() {	
	}
	
	@Override
	protected void addFormulaRecords() {
		super.addFormulaRecords();		
	}
	
	@Override
	protected void addLoyaltyPoints() {
		super.addLoyaltyPoints();
	}
	
	@Override
	protected void applySourceIndex() {
		super.applySourceIndex();		
	}		
	
	@Override
	protected void updateHeaderReferences() {
		super.updateHeaderReferences();
		startDocId = documentNumber;
	}		
	
	/**
	 * Returns ReceiptItemPair entries for the taken releases, with quantities reduced by the later
	 * returns.
	 */
	public ArrayList buildReturnedItems ( DbConnection connection ) {		
		try {			
			//Lista dokumentów do przejrzenia
			ArrayList<Document2> documents = new ArrayList<Document2>();

			try {
				
				// The walk ends when ChainLink.findNextId returns null.
				Integer id = startDocId;
				
				//Iteracja po pierwotnych dokumentach docelowych
				while (id != null ) {
										
					//Powiązanie dokumentów								
					ArrayList<DocumentReference> refDocuments = DocumentReference.listByDocument ( id, connection, false );
					
					for ( int d = 0; d < refDocuments.size(); d++ ) {
						
						Document2 linkedDocument = Document2.findById( refDocuments.get(d).getLinkedId(), connection, false );
						
						// Only the first linked document with type code 5 or 80 is taken. The
						// chain then moves to the next id, with one found or none.
						if ((linkedDocument.getTypeCode() == 5 ) || ( linkedDocument.getTypeCode() == 80 )) {
							// Inserting at index 0 reverses the order, so documents reached later
							// in the chain are scanned first below.
							documents.add(0,  linkedDocument );
							
							break;
						}							
					}					
					id = ChainLink.findNextId(id, connection, false);
				}				

				ArrayList sourceItems = new ArrayList();

				ArrayList blocks;
			
				ReceiptItemPair item;
				
				for (int d = 0; d < documents.size(); d++)
				{
					
					blocks = BatchRelease.listByDoc(connection,  documents.get(d).getId(), false);

					for (int e = 0; e < blocks.size(); e++)
					{
						item = new ReceiptItemPair();	
						
						BatchRelease bK = (BatchRelease) blocks.get(e);						
						
						// Releases with Znaczenie 0 and a negative amount become source items,
						// each paired with its DocLine found by document id and Kolejnosc.
						if (( bK.getZnaczenie() == 0 ) && ( bK.getIloscPrt().isNegative() )) 
						{
							//Jest zdejmowanie
							item.receiptItem = bK;	
							item.product = DocLine.find( connection,  item.receiptItem.getDokId(),  item.receiptItem.getKolejnosc(), false);
							sourceItems.add( item );
						
						} else if (( bK.getZnaczenie() == 0 ) && ( bK.getIloscPrt().isPositive() )) {
						
							//Zwracamy
							for (int k = 0; k < sourceItems.size(); k++)
							{
								// A positive release that comes before any matching source item
								// finds nothing and is dropped.
								ReceiptItemPair bReturnItem = (ReceiptItemPair) sourceItems.get(k);
								
								// The returned amount goes back onto the first earlier source item
								// with the same TowId and PMId only (-10 taken, +4 returned: -6).
								// Later matches are untouched.
								if (( (bReturnItem.receiptItem.getTowId()).equals(bK.getTowId()))&& ( bReturnItem.receiptItem.getPMId().equals( bK.getPMId())))
								{
										
									//Odpowiednia pozycja
									bReturnItem.receiptItem.setIloscPrt( bReturnItem.receiptItem.getIloscPrt().add( bK.getIloscPrt() ));
									break;									
																
								}									
							}								
						}
					}
				}

				return sourceItems;
				
			} catch (Throwable e) {
				// Any Throwable is wrapped in an Exception. The outer catch passes that wrapper to
				// the caller unchecked, through sneakyRethrow.
				throw new Exception(e.getMessage(), e);
			}
			
		} catch (Throwable t) {
			throw sneakyRethrow(t);			
		}
	}	
	
	//Rzuca wyjątek bez deklarowania go w sygnaturze
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave a method that declares none.
		throw (T) thrown;
	}
	
}
