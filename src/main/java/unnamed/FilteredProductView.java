/*
 * Wraps another ProductSource and forwards most calls to it by row index, while a few methods
 * change the answer. Sub-views are wrapped in FilteredItem tied to the owning Document, and parent
 * views use the document's parentIndex. The main text, alt text, type name and getLabelOrFail
 * label of a row come from the document's service rather than the delegate. getSpareAmountA
 * through getSpareAmountL, the spare labels and the spare array return null, getZeroCount returns
 * 0, isVisible returns true and isBlocked returns false, none of them asking the delegate. The
 * owner document is shared state, read again on each call.
 */
package unnamed;

import pl.com.galnolix.pos72db.FilterCriteria;
import pl.com.galnolix.utilities.numbers.INumber;

class FilteredProductView implements ProductSource {

	/**
	 * Kept by reference; its service and parentIndex are read each time a method needs them, so
	 * later changes to the document show up here.
	 */
	final Document owner;
	/**
	 * Assigned only in the constructor; every forwarding method reads rows from it by the same
	 * index it was given.
	 */
	private ProductSource delegate;

	FilteredProductView( Document document, ProductSource source ) {
		this.owner = document;
		delegate = source; 
	}
	
	@Override
	public DocumentItem getCursor() {
		// The cursor comes straight from the delegate and is not wrapped, unlike sub-views.
		return delegate.getCursor();
	}

	@Override
	public void setMarked(int index, boolean b) throws DocumentAccessException {
		delegate.setMarked( index, b );
	}

	@Override
	public void setLocked(int i, boolean b) throws DocumentAccessException {
		delegate.setLocked( i , b );
	}

	@Override
	public DocumentItem getSubView(int i) throws DocumentAccessException {
		// Each call builds a new FilteredItem around the delegate's sub-view, so callers get a
		// fresh wrapper every time. An exception from the delegate propagates before any wrapper
		// is made.
		return new FilteredItem( owner, delegate.getSubView( i ) );
	}

	@Override
	public String getText(int i) throws DocumentAccessException {
		return delegate.getText( i );
	}

	@Override
	public Integer getInteger(int i) throws DocumentAccessException {
		return delegate.getInteger( i );
	}

	@Override
	public INumber getSalePrice(int i) throws DocumentAccessException {
		return delegate.getSalePrice( i );
	}

	@Override
	public INumber getNetPrice(int i) throws DocumentAccessException {
		return delegate.getNetPrice( i );
	}

	@Override
	public INumber getTaxAmount(int i) throws DocumentAccessException {
		return delegate.getTaxAmount( i );
	}

	@Override
	public INumber getDiscountAmount(int i) throws DocumentAccessException {
		return delegate.getDiscountAmount( i );
	}

	@Override
	public INumber getTotal(int i) throws DocumentAccessException {
		return delegate.getTotal( i );
	}

	@Override
	public INumber getQuantity(int i) throws DocumentAccessException {
		return delegate.getQuantity( i );
	}

	@Override
	public INumber getUnitQuantity(int i) throws DocumentAccessException {
		return delegate.getUnitQuantity(i);
	}

	@Override
	public ProductData getProductAt(int i) throws DocumentAccessException {
		return delegate.getProductAt( i );
	}

	@Override
	public INumber getMinStock(int i) throws DocumentAccessException {
		return delegate.getMinStock( i );
	}

	@Override
	public INumber getMaxStock(int i) throws DocumentAccessException {
		return delegate.getMaxStock( i );
	}

	@Override
	public INumber getOrdered(int i) throws DocumentAccessException {
		return delegate.getOrdered( i );
	}

	@Override
	public INumber getReserved(int i) throws DocumentAccessException {
		return delegate.getReserved( i );
	}

	@Override
	public INumber getStockLevel(int i) throws DocumentAccessException {
		return delegate.getStockLevel( i );
	}

	@Override
	public INumber getStockValue(int i) throws DocumentAccessException {
		return delegate.getStockValue( i );
	}

	@Override
	public INumber getWeight(int i) throws DocumentAccessException {
		return delegate.getWeight( i );
	}

	@Override
	public INumber getVolume(int i) throws DocumentAccessException {
		return delegate.getVolume( i );
	}

	@Override
	public INumber getCost(int i) throws DocumentAccessException {
		return delegate.getCost( i );
	}

	@Override
	public INumber getMargin(int i) throws DocumentAccessException {
		return delegate.getMargin( i );
	}

	@Override
	public int getSize() {
		return delegate.getSize();
	}

	@Override
	public int countSelected() {
		// Counts by asking the delegate row by row rather than forwarding countSelected. A row
		// whose check throws is printed and skipped, not counted. With rows 0 to 4, row 2 failing
		// and rows 1 and 3 selected, the result is 2.
		int count = 0;
		
		// getSize is read again on every pass, so a delegate that shrinks during the loop ends it
		// early.
		for( int i = 0; i < delegate.getSize(); ++i ) {
			try {
				if( delegate.isSelected( i )) {
					++count;
				}
			}
			catch( DocumentAccessException ex ) {
				ex.printStackTrace();
			}
		}
		
		return count;
	}

	@Override
	public int getCodeAt(int i) throws DocumentAccessException {
		return delegate.getCodeAt( i );
	}

	@Override
	public boolean isSelected(int i) throws DocumentAccessException {
		return delegate.isSelected( i );
	}

	@Override
	public int getPosition(int i) throws DocumentAccessException {
		return delegate.getPosition( i );
	}

	@Override
	public int getIndex(int i) throws DocumentAccessException {
		return delegate.getIndex( i );
	}

	@Override
	public boolean isActive(int i) throws DocumentAccessException {
		return delegate.isActive( i );
	}

	@Override
	public boolean isEnabled(int i) throws DocumentAccessException {
		return delegate.isEnabled( i );
	}

	@Override
	public INumber getSpareAmountK(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountL(int i) {
		return null;
	}

	@Override
	public int getZeroCount(int i) {
		return 0;
	}

	@Override
	public boolean isVisible(int i) {
		return true;
	}

	@Override
	public INumber getBasePrice(int i) throws DocumentAccessException {
		return delegate.getBasePrice( i );
	}

	@Override
	public String getLabel(int i) throws DocumentAccessException {
		return delegate.getLabel( i );
	}

	@Override
	public PositionDetails getPositionDetails(int i) throws DocumentAccessException {
		return delegate.getPositionDetails( i );
	}

	@Override
	public PriceRounder getVatRate(int i) throws DocumentAccessException {
		return delegate.getVatRate( i );
	}

	@Override
	public INumber getGrossValue(int i) throws DocumentAccessException {
		return delegate.getGrossValue( i );
	}

	@Override
	public Integer getLineNumber(int i) throws DocumentAccessException {
		return delegate.getLineNumber( i );
	}

	@Override
	public INumber getNetValue(int i) throws DocumentAccessException {
		return delegate.getNetValue( i );
	}

	@Override
	public INumber getVatValue(int i) throws DocumentAccessException {
		return delegate.getVatValue( i );
	}

	@Override
	public PositionOptions getPositionOptions(int i) throws DocumentAccessException {
		return delegate.getPositionOptions( i );
	}

	@Override
	public String getComment(int i) throws DocumentAccessException {
		return delegate.getComment( i );
	}

	@Override
	public String getTitle(int i) throws DocumentAccessException {
		return delegate.getTitle( i );
	}

	@Override
	public DocumentHeader getOwnerId(int i) throws DocumentAccessException {
		return delegate.getOwnerId(i);
	}

	@Override
	public DocumentHeader getGroupId(int i) throws DocumentAccessException {
		return delegate.getGroupId( i );
	}

	@Override
	public INumber getDiscountValue(int i) throws DocumentAccessException {
		return delegate.getDiscountValue( i );
	}

	@Override
	public INumber getSpareAmountA(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountB(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountC(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountD(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountE(int i) {
		return null;
	}

	@Override
	public DocumentItem getParentView(int i) {
		// the owner's parent index is used, not the requested one
		return delegate.getParentView( owner.parentIndex );
	}

	@Override
	public FilteredView getFilteredView( int i, FilterCriteria str, boolean b ) throws DocumentAccessException {
		// Filtering is forwarded as is; the result is not wrapped in FilteredItem, unlike
		// getSubView.
		return delegate.getFilteredView( i, str, b );
	}

	@Override
	public INumber getSpareAmountF(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountM(int index) throws DocumentAccessException {
		// Unlike the other spare amount getters here, M goes through to the delegate and can throw
		// DocumentAccessException.
		return delegate.getSpareAmountM( index );
	}

	@Override
	public INumber getSpareAmountG(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountH(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountI(int i) {
		return null;
	}

	@Override
	public INumber getSpareAmountJ(int i) {
		return null;
	}

	@Override
	public boolean isBlocked(int i) {
		return false;
	}

	@Override
	public DocumentHeader[] getSpareArray(int i) {
		return null;
	}

	@Override
	public String getSpareLabelA(int i) {
		return null;
	}

	@Override
	public String getSpareLabelB(int i) {
		return null;
	}

	@Override
	public int getState(int index) {
		return delegate.getState( index );
	}

	@Override
	public FilterType getDetail( int index ) throws DocumentAccessException {
		return delegate.getDetail(index);
	}

	@Override
	public INumber getAmount( int index ) throws DocumentAccessException {
		return delegate.getAmount(index);
	}

	@Override
	public String getMainText(int index) throws DocumentAccessException {
		// Reads from the owner document's service, not the delegate. Any exception, runtime ones
		// included, becomes a DocumentAccessException with no message or cause, so callers see
		// neither the original message nor its cause.
		try {
			return owner.service.getMainText( index );
		}
		catch( Exception e ) {
			throw new DocumentAccessException();
		}
	}

	@Override
	public String getAltText(int index) throws DocumentAccessException {
		try {
			// Same pattern as getMainText: service lookup by index, and any failure is replaced by
			// a bare DocumentAccessException.
			return owner.service.getAltText( index );
		}
		catch( Exception e ) {
			throw new DocumentAccessException();
		}
	}

	@Override
	public String getTypeName(int index) throws DocumentAccessException {
		try {
			// A null type from the service raises NullPointerException at getName, which the catch
			// also turns into DocumentAccessException.
			return owner.service.getType( index ).getName();
		}
		catch( Exception e ) {
			throw new DocumentAccessException();
		}
	}

	@Override
	public String getLabelOrFail( int index ) throws DocumentAccessException {
		try {
			return owner.service.getLabel( index );
		}
		catch( Exception e ) {
			// Unlike the other service reads in this class, this keeps the original message and
			// cause on the thrown DocumentAccessException.
			throw new DocumentAccessException( e.getMessage(), e );
		}
	}
	
}
