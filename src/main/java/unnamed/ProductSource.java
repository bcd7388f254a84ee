package unnamed;

import pl.com.galnolix.pos72db.FilterCriteria;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The product lines of a document as a list view reads them, by row: their items and sub-views,
 * texts, prices and values, stock figures, marks and states, and filtered views.
 */
public interface ProductSource {

	DocumentItem getCursor();
	void setMarked(int index, boolean b) throws DocumentAccessException;
	void setLocked(int i, boolean b) throws DocumentAccessException;
	DocumentItem getSubView(int i) throws DocumentAccessException;
	String getText(int i) throws DocumentAccessException;
	Integer getInteger(int i) throws DocumentAccessException;
	INumber getSalePrice(int i) throws DocumentAccessException;
	INumber getNetPrice(int i) throws DocumentAccessException;
	INumber getTaxAmount(int i) throws DocumentAccessException;
	INumber getDiscountAmount(int i) throws DocumentAccessException;
	INumber getTotal(int i) throws DocumentAccessException;
	INumber getQuantity(int i) throws DocumentAccessException;
	INumber getUnitQuantity(int i) throws DocumentAccessException;
	ProductData getProductAt(int i) throws DocumentAccessException;
	INumber getMinStock(int i) throws DocumentAccessException;
	INumber getMaxStock(int i) throws DocumentAccessException;
	INumber getOrdered(int i) throws DocumentAccessException;
	INumber getReserved(int i) throws DocumentAccessException;
	INumber getStockLevel(int i) throws DocumentAccessException;
	INumber getStockValue(int i) throws DocumentAccessException;
	INumber getWeight(int i) throws DocumentAccessException;
	INumber getVolume(int i) throws DocumentAccessException;
	INumber getCost(int i) throws DocumentAccessException;
	INumber getMargin(int i) throws DocumentAccessException;
	int getSize();
	int countSelected();
	int getCodeAt(int i) throws DocumentAccessException;
	boolean isSelected(int i) throws DocumentAccessException;
	int getPosition(int i) throws DocumentAccessException;
	int getIndex(int i) throws DocumentAccessException;
	boolean isActive(int i) throws DocumentAccessException;
	boolean isEnabled(int i) throws DocumentAccessException;
	INumber getSpareAmountK(int i);
	INumber getSpareAmountL(int i);
	int getZeroCount(int i);
	boolean isVisible(int i);
	INumber getBasePrice(int i) throws DocumentAccessException;
	String getLabel(int i) throws DocumentAccessException;
	PositionDetails getPositionDetails(int i) throws DocumentAccessException;
	PriceRounder getVatRate(int i) throws DocumentAccessException;
	INumber getGrossValue(int i) throws DocumentAccessException;
	Integer getLineNumber(int i) throws DocumentAccessException;
	INumber getNetValue(int i) throws DocumentAccessException;
	INumber getVatValue(int i) throws DocumentAccessException;
	PositionOptions getPositionOptions(int i) throws DocumentAccessException;
	String getComment(int i) throws DocumentAccessException;
	String getTitle(int i) throws DocumentAccessException;
	DocumentHeader getOwnerId(int i) throws DocumentAccessException;
	DocumentHeader getGroupId(int i) throws DocumentAccessException;
	INumber getDiscountValue(int i) throws DocumentAccessException;
	INumber getSpareAmountA(int i);
	INumber getSpareAmountB(int i);
	INumber getSpareAmountC(int i);
	INumber getSpareAmountD(int i);
	INumber getSpareAmountE(int i);
	DocumentItem getParentView(int i);
	FilteredView getFilteredView(int i, FilterCriteria str, boolean b) throws DocumentAccessException;
	INumber getSpareAmountF(int i);
	INumber getSpareAmountM(int index) throws DocumentAccessException;
	INumber getSpareAmountG(int i);
	INumber getSpareAmountH(int i);
	INumber getSpareAmountI(int i);
	INumber getSpareAmountJ(int i);
	boolean isBlocked(int i);
	DocumentHeader[] getSpareArray(int i);
	String getSpareLabelA(int i);
	String getSpareLabelB(int i);
	int getState(int index);
	FilterType getDetail(int index) throws DocumentAccessException;
	INumber getAmount(int index) throws DocumentAccessException;
	String getMainText(int index) throws DocumentAccessException;
	String getAltText(int index) throws DocumentAccessException;
	String getTypeName(int index) throws DocumentAccessException;
	String getLabelOrFail(int index) throws DocumentAccessException;}
