/*
 * Connects a selection component to the customer of an InvoiceBuilder's document. The getters
 * report the current customer's name, id, version and party, and the select methods look up a
 * customer and store it on the document. After a customer is stored, the builder's lastProduct and
 * lastInfo are cleared and, in most paths, the first row of the primary and secondary panels is
 * selected when they have rows. Documents whose status is set and not open take a new customer
 * only when it differs from the current one. Failures are logged at INFO; some are rethrown,
 * others swallowed.
 */
package unnamed;

import java.util.logging.Level;

class ProductSelectionHandler extends BaseProductSelection {

	final InvoiceBuilder owner;
	
	ProductSelectionHandler( InvoiceBuilder aOwner, ProductSearchContext aContext, ProductSearchListener aListener ) {
		super( aContext,
			   aListener,
			   aOwner.lookup );
		owner = aOwner;
	}

	@Override
	public String getProductCode() {
    	// Returns an empty string when no customer is set, so callers get no null here.
    	if( owner.document.getCustomer() != null )
    		return owner.document.getCustomer().getName();
    	else
    		return "";
	}

	@Override
	public DocumentHeader getProductId() {
    	if( owner.document.getCustomer() != null )
    		return owner.document.getCustomer().getId();
    	else
    		return null;
	}

	@Override
	public Customer getCurrentProduct() {
		return owner.document.getCustomer();
	}

	@Override
	public Party getSelectedInfo() {
		return owner.document.getParty();
	}

	@Override
	public int getProductFlags() {
		// Returns the customer's version, or 0 when no customer is set.
		if( owner.document.getCustomer() != null )
			return owner.document.getCustomer().getVersion();
		else
			return 0;
	}
	
	@Override
	public boolean isNoneSelected() {
		// True only when the document has no customer.
		boolean selected = false;

		if( owner.document.getCustomer() == null )
			selected = true;
		
		return selected;		
	}
	
	@Override
	public void selectByCode( String code, SelectionMode mode, boolean strict )
	throws LockException, CustomerApplyException {
    	try {
    		// A null result means nothing matched; the document is then left unchanged and no
    		// exception is raised.
    		Customer customer = findByCode( code, mode );
    		if( customer == null )
    			return;
    		
    		owner.document.setCustomer( customer );
    		
			// Both fields are reset together whenever the customer changes, in every select method
			// here.
			owner.lastProduct = null;
			owner.lastInfo = null;
			
			// A panel is selected only when its model has rows, so select(0) is never called on an
			// empty panel.
			if( getPrimaryTotals().getModel().size() > 0 )
	    		getPrimaryTotals().select( 0 );
			if( getSecondaryTotals().getModel().size() > 0 )
		    	getSecondaryTotals().select( 0 );
		} 
    	catch( CustomerApplyException ex ) {
    		// Only CustomerApplyException is caught, logged and rethrown; LockException and
    		// runtime exceptions leave the method without being logged.
    		SummaryFactory.getLogger().log( Level.INFO, ex.getMessage(), ex );
    		throw ex;
		}
	}

	@Override
	public void selectByName( String label, SelectionMode mode, boolean strict )
	throws CustomerApplyException {
    	try {
    		Customer customer = findByName( label, mode );
    		if( customer == null )
    			return;
    			
    		// Unlike selectByCode, this path doesn't reselect the first panel rows.
    		owner.document.setCustomer( customer );
    		
			owner.lastProduct = null;
			owner.lastInfo = null;
    	} 
    	catch( CustomerApplyException ex ) {
    		SummaryFactory.getLogger().log( Level.INFO, ex.getMessage(), ex );
    		throw ex;
    	}
    	catch( Exception ex ) {
    		// Any other exception is logged and wrapped in a CustomerApplyException that carries
    		// only its message, not its cause.
    		SummaryFactory.getLogger().log( Level.INFO, ex.getMessage(), ex );
    		throw new CustomerApplyException( ex.getMessage() );
    	}
	}
	
	@Override
    public void selectByIndex( int index ) {
    	try {
			// The row's code is the customer id used for both the lookup and the comparison below.
			DocumentHeader id = getRows().getCode( index );
	    		
    		// an open document, or one without status, always takes the selected customer
    		if( owner.document.getStatus() == null || owner.document.getStatus().isOpen() ) {
	    		owner.document.setCustomer( lookup.findCustomer( id ));
    			
    			owner.lastProduct = null;
    			owner.lastInfo = null;

    			if( getPrimaryTotals().getModel().size() > 0 )
    	    		getPrimaryTotals().select( 0 );
    			if( getSecondaryTotals().getModel().size() > 0 )
    		    	getSecondaryTotals().select( 0 );
    		}
    		else {
	    		// otherwise the customer is replaced only when the selected row differs from it
	    		Customer original = owner.document.getCustomer();
	    		
	    		// Checks stop at the first difference. The id is compared with compareTo, then
	    		// seven customer fields are compared with equals against values read from the same
	    		// row, and any mismatch sets changed. If all match, the document keeps its
	    		// customer and nothing else changes.
	    		boolean changed = false;
	    		if( original.getId().compareTo( id ) != 0 )
	    			changed = true;
	    		else if( !original.getName().equals( getRows().getName( index ) ))
	    			changed = true;
	    		else if( !original.getAddress().equals( getRows().getPrice1( index ) ))
	    			changed = true;
	    		else if( !original.getNip().equals( getRows().getPostCode( index ) ))
	    			changed = true;
	    		else if( !original.getCity().equals( getRows().getPhone( index ) ))
	    			changed = true;
	    		else if( !original.getPhone().equals( getRows().getEmail( index ) ))
	    			changed = true;
	    		else if( !original.getEmail().equals( getRows().getHeaderAt( index ) ))
	    			changed = true;
	    		else if( !original.getNote().equals( getRows().getRebateAt( index ) ))
	    			changed = true;
	    		
	    		if( changed ) {
		    		owner.document.setCustomer( lookup.findCustomer( id ));
	    			
	    			owner.lastProduct = null;
	    			owner.lastInfo = null;

	    			if( getPrimaryTotals().getModel().size() > 0 )
	    	    		getPrimaryTotals().select( 0 );
	    			if( getSecondaryTotals().getModel().size() > 0 )
	    		    	getSecondaryTotals().select( 0 );
	    		}
    		}
    	}
    	catch( CustomerApplyException ex ) {
    		// Apply and lookup failures are logged with an empty message and not passed on, so for
    		// the caller the selection just doesn't take effect.
    		SummaryFactory.getLogger().log( Level.INFO, "", ex );
    	}
    	catch( CustomerLookupException ex ) {
    		SummaryFactory.getLogger().log( Level.INFO, "", ex );
    	}
	}
	
	/**
	 * Typed text is ignored; only the select methods change the customer.
	 */
	@Override
    public void onTextChanged( String text ) {
    }

	@Override
    public SelectionPanel getPrimaryTotals() {
    	// Both panels belong to the builder; this class only selects rows in them.
    	return owner.getPrimaryPanel();
    }

	@Override
    public SelectionPanel getSecondaryTotals() {
    	return owner.getSecondaryPanel();
    }

	@Override
	public void selectById(DocumentHeader id, DocumentHeader branchId,
			boolean strict) {
    	try {
    		// a document that is not open changes its customer only for a different id
    		if( owner.document.getStatus() != null && !owner.document.getStatus().isOpen() ) {
    			// Only the id is compared here, unlike selectByIndex, which also compares the name
    			// and other fields.
    			if( owner.document.getCustomer().getId().compareTo( id ) != 0 ) {
    	    		owner.document.setCustomer( lookup.findCustomer( id ));
    	    		
    	    		owner.lastProduct = null;
    	    		owner.lastInfo = null;

    	    		if( getPrimaryTotals().getModel().size() > 0 )
    	    			getPrimaryTotals().select( 0 );
    	    		if( getSecondaryTotals().getModel().size() > 0 )
    	    			getSecondaryTotals().select( 0 );
    			}
    		}
    		else {
	    		owner.document.setCustomer( lookup.findCustomer( id ));
	    		
	    		owner.lastProduct = null;
	    		owner.lastInfo = null;

	    		if( getPrimaryTotals().getModel().size() > 0 )
	    			getPrimaryTotals().select( 0 );
	    		if( getSecondaryTotals().getModel().size() > 0 )
	    			getSecondaryTotals().select( 0 );
    		}
    	}
    	catch( CustomerApplyException ex ) {
    		// Only CustomerApplyException is caught; it is logged and not rethrown.
    		SummaryFactory.getLogger().log( Level.INFO, "", ex );
    	}
	}
}
