/*
 * Models one priced line of a document, keeping quantities, unit prices, totals and VAT figures in
 * value holders that clearValues commits and rollback restores. Most setters follow one sequence:
 * store the new value, run recalculate to derive the dependent prices and totals, then commit with
 * clearValues, or call rollback and rethrow if anything fails. recalculate picks its formulas by
 * the stored price type and the item-source mode, and sends price types 1015 and 1006 to
 * recalculateSimple. When the quantity changes, a registered ChangeListener2 receives the old and
 * new extended quantities, and rollback sends the reverse notice if the step is undone. copy
 * builds a second item with the same document settings and copied holders.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class PricedDocumentItem {

	/**
	 * Starts as the policy returned by AppContext2 at construction; recalculate reads isEnabled on
	 * it before it updates a single child item's price, and copy copies it only when it is
	 * non-null.
	 */
	private DocumentHeader m_rcPricingPolicy = AppContext2.getDefaultPricingPolicy();
	private DocumentHeader m_rcPricingPolicyAlt = null;
	private Integer m_iSequenceNumber = null;
	/**
	 * Plain flag with no effect on pricing in this class; setDetached and isDetached expose it and
	 * copy carries it over.
	 */
	private boolean m_bDetached = false;
	/**
	 * When true, recalculate and recalculateSimple skip the quantityChanged notice; rollback does
	 * not read this flag and relies on m_bListenerInvoked instead.
	 */
	private boolean m_bDontNotify = false;

	protected int m_iDocumentType;
	/**
	 * May be null, in which case no quantity notices are sent; copy passes the same listener
	 * reference to the new item.
	 */
	protected ChangeListener2 m_rcListener = null;
	/**
	 * Set to true after a quantityChanged notice so that rollback knows to send the reverse
	 * notice; rollback always clears it again.
	 */
	protected boolean m_bListenerInvoked = false;

	private NumberValue m_uiBaseAmount = new NumberValue();
	/**
	 * Holds the numeric status code written by setStatus; the initial 3 reads back as NotModified
	 * through getStatus.
	 */
	private IntValue m_iStatus = new IntValue(3);
	private StringValue m_sCode = new StringValue();
	private BooleanValue m_bFlag = new BooleanValue(false);
	protected ProductHolder m_rcProduct = new ProductHolder();
	protected VatRateHolder m_rcRate = new VatRateHolder();
	protected VatRateHolder m_rcRateSnapshot = new VatRateHolder();
	protected NumberValue m_uiNetUnitAmount_Reference = new NumberValue();
	protected NumberValue m_uiTotalDiscountAmount = new NumberValue();
	private NumberValue m_uiGrossUnitAmount = new NumberValue();
	private NumberValue m_uiGrossUnitAmount_Alt = new NumberValue();
	protected NumberValue m_uiNetAmount_Totals = new NumberValue();
	protected NumberValue m_uiAmount_Pricing = new NumberValue();
	protected NumberValue m_uiUnitPriceNet_Main = new NumberValue();
	protected NumberValue m_uiUnitPriceNet_Cumulative = new NumberValue();
	protected NumberValue m_uiUnitPriceNet_Rounded = new NumberValue();
	protected NumberValue m_uiUnitPriceNet_Alt = new NumberValue();
	protected NumberValue m_uiUnitPriceGross_Precise = new NumberValue();
	protected NumberValue m_uiUnitPriceGross_Rounded = new NumberValue();
	/**
	 * Quantity in the item's own unit; recalculate multiplies it by m_uiQuantityFactor to get the
	 * extended quantity used for totals and listener notices.
	 */
	protected NumberValue m_uiQuantity = new NumberValue();
	private NumberValue m_uiQuantityBase = new NumberValue();
	private NumberValue m_uiQuantityAfterCorrection = new NumberValue();
	/**
	 * Created holding null so that getPricePrecisionValue can report an unset precision as null
	 * rather than zero.
	 */
	private NumberValue m_uiPricePrecision = new NumberValue(null);
	/**
	 * Multiplier applied to the quantity; the constructor and setProductWithPrices set it to one,
	 * so by default the extended quantity equals the quantity.
	 */
	protected NumberValue m_uiQuantityFactor = new NumberValue();
	private NumberValue m_uiNetBeforeDiscount = new NumberValue();
	private NumberValue m_uiGrossBeforeDiscount = new NumberValue();
	private NumberValue m_uiQuantityReturn = new NumberValue();
	/**
	 * Read by recalculate in mode 1: when it is non-zero and the price type is 1010, 1008, 1004 or
	 * 1001, it replaces the return quantity as the base for per-unit figures.
	 */
	protected NumberValue m_uiQuantityAdjustment = new NumberValue();
	protected BooleanValue m_bPriceIncludesVat = new BooleanValue(true);
	private BooleanValue m_bPricesRealGross = new BooleanValue(false);
	protected NumberValue m_uiVatTotal_Precision = new NumberValue();
	protected NumberValue m_uiVatTotal_Alt = new NumberValue();
	protected NumberValue m_uiVatValue_Precision = new NumberValue();
	protected NumberValue m_uiVatValue_Alt = new NumberValue();
	protected NumberValue m_uiGrossAmount_Alt = new NumberValue();
	protected NumberValue m_uiNetAmount_Alt = new NumberValue();
	protected NumberValue m_uiPackageQuantity = new NumberValue();
	protected NumberValue m_uiPackagePrice = new NumberValue();
	protected NumberValue m_uiAutomaticPosition = new NumberValue();
	private NumberValue m_uiNetSourceValue = new NumberValue();
	private NumberValue m_uiGrossSourceValue = new NumberValue();
	/**
	 * Read by recalculate as the operation type that selects the formula branch; setPriceType
	 * stores it without recalculating.
	 */
	protected IntValue m_iPriceTypeStore = new IntValue();
	protected StringValue m_sUnitOfMeasure = new StringValue();
	private DocumentLinkHolder m_rcDocumentReference = new DocumentLinkHolder();
	protected PercentValue m_uiDiscountPercent = new PercentValue();
	/**
	 * Starts at NONE; setDiscountPercent switches between NONE and RATE, and recalculateSimple
	 * chooses its discount formula from this value.
	 */
	protected DiscountType m_iDiscountType = DiscountType.NONE;
	protected NumberValue m_uiDiscountValue = new NumberValue();
	private Promotion m_rcRebateData = null;
	/**
	 * Raw map whose keys are read as String and values as BigDecimal by setPriceOverride and copy;
	 * null means no overrides.
	 */
	private HashMap m_mPriceOverride = null;
	protected IntValue m_iRoundPrecision = new IntValue();
	protected PriceInfo m_rcInfoItem = null;
	/**
	 * Selects the price derivation in recalculate: modes 0, 1 and 3 have formulas, and any other
	 * value makes recalculate throw.
	 */
	protected IntValue m_iItemSourcePriceValue_Mode = new IntValue();
	private BooleanValue m_bRbtBase = new BooleanValue(false);
	/**
	 * The default true is replaced by the constructor's grossPricing argument; it decides whether
	 * totals are built from gross or from net unit prices.
	 */
	protected BooleanValue m_bGrossPositionPrice = new BooleanValue(true);
	protected NumberValue m_uiNetAmount_Main = new NumberValue();
	/**
	 * The -1 default marks "no parent": getParentsId returns null for any negative value.
	 */
	private IntValue m_iParentsId = new IntValue(-1);
	protected NumberValue m_uiTotalVatAmount = new NumberValue();
	protected NumberValue m_uiTotalDeductionAmount = new NumberValue();
	protected DocumentHeader[] m_rcPricePolicyList = null;
	/**
	 * While true, recalculate and recalculateSimple return at once; setReadOnly recalculates when
	 * the flag goes back to false.
	 */
	protected boolean m_bReadOnly = false;
	private INumber m_uiExchangeRate = null;
	protected BooleanValue m_bPriceCalcFromNet = new BooleanValue(false);
	protected BooleanValue m_bAutoRounding = new BooleanValue(false);
	private String m_sSupplierCode = "";
	private String m_sLotNumber = "";
	private String m_sSerialNumber = "";
	private String m_sEAN = "";
	private String m_sNamePrinted = null;
	private ItemSource m_enItemSource = ItemSource.NONE;
	private int m_iQuantityDecimals = 0;
	private int m_iPricePrecision = 0;
	/**
	 * Starts empty rather than null so hasChildItems is false; recalculate writes a price only
	 * when the array holds exactly one element.
	 */
	protected SubItem[] m_aChildItem = new SubItem[0];
	private NumberValue m_uiVatTotalAdjustment = new NumberValue();
	private NumberValue m_uiAmountTotalAdjustment = new NumberValue();
	private NumberValue m_uiVatAmountSum = new NumberValue();
	private NumberValue m_uiTotalSumAmount = new NumberValue();
	private NumberValue m_uiVatAmountSum_Base = new NumberValue();
	private NumberValue m_uiVatAmountSum_Alt = new NumberValue();
	private NumberValue m_uiAmountTotalSum_Base = new NumberValue();
	private NumberValue m_uiAmountTotalSum_Alt = new NumberValue();
	/**
	 * Multiplied by the rounded unit prices in recalculate to fill the four sum fields read by
	 * getVatAmountSumBase and the related getters.
	 */
	protected NumberValue m_uiTotalQuantity = new NumberValue();
	private NumberValue m_uiDepositAmount = new NumberValue();
	private Integer m_iPriority = null;
	private String m_sCurrency = "";
	private Currency2 m_rcCurrency = null;
	private String m_sVatCode = null;
	private String m_sUnitName = null;
	private UUID m_uiKeyId = null;
	private String m_sExternalRecontilation;
	protected String m_sDiscountReason = "";
	protected boolean m_bManualGrossValue = false;
	protected String m_sReasonText = "";
	protected String m_sElementComment = "";
	protected boolean m_bManualDiscount = false;
	protected boolean m_bManualNetPrice = false;
	private DataList2 m_rcCategoryNode = null;


	/**
	 * Stores the flag and reruns recalculate, because the auto-rounding flag decides whether VAT
	 * is taken from the line total or per unit times quantity; the result is committed, or on any
	 * failure rollback restores every holder and the exception reaches the caller.
	 */
	public void setAutoRounding(boolean bAutoRounding) {
		m_bAutoRounding.set(bAutoRounding);
		try {
			recalculate();
			clearValues();
		} catch (Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * Sets the rounded price to the same value as a starting point; recalculate then replaces it
	 * with the main price after the discount percent, except in mode 3 where it is copied
	 * unchanged.
	 */
	void setUnitPriceNetMain(INumber uiUnitPriceNet) {
		m_uiUnitPriceNet_Main.set(uiUnitPriceNet);
		m_uiUnitPriceNet_Rounded.set(uiUnitPriceNet);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * Same pairing as setUnitPriceNetMain: the alternative price starts equal to the cumulative
	 * price and recalculate derives it again from the cumulative price and the discount percent.
	 */
	void setUnitPriceNetCumulative(INumber uiUnitPriceNetOther) {
		m_uiUnitPriceNet_Cumulative.set(uiUnitPriceNetOther);
		m_uiUnitPriceNet_Alt.set(uiUnitPriceNetOther);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * In mode 0 recalculate converts this value between gross and net and multiplies it by the
	 * return quantity into m_uiVatTotal_Precision.
	 */
	void setVatValuePrecision(INumber uiVatValue) {
		m_uiVatValue_Precision.set(uiVatValue);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getVatValuePrecision() {
		return m_uiVatValue_Precision.get();
	}

	public INumber getExchangeRate() {
		return m_uiExchangeRate;
	}


	void setVatValueAlt(INumber obNumber) {
		m_uiVatValue_Alt.set(obNumber);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getVatValueAlt() {
		return m_uiVatValue_Alt.get();
	}

	/**
	 * Used in mode 0 multiplied by the return quantity; in other modes recalculate may overwrite
	 * it from the totals.
	 */
	void setGrossAmountAlt(INumber obNumber) {
		m_uiGrossAmount_Alt.set(obNumber);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * recalculate writes this value back to itself without using it in any formula, so the stored
	 * amount survives recalculation unchanged.
	 */
	void setNetAmountMain(INumber obNetAmount) {
		m_uiNetAmount_Main.set(obNetAmount);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getNetAmountMain() {
		return m_uiNetAmount_Main.get();
	}

	/**
	 * Stored without recalculating or committing; the next recalculation in mode 1 reads it, and
	 * the next clearValues commits it.
	 */
	void setNetSourceValue(INumber ce_price) {
		m_uiNetSourceValue.set(ce_price);
	}

	/**
	 * Like setNetSourceValue: no recalculation runs here, and the value is read in mode 1 by the
	 * next recalculate.
	 */
	void setGrossSourceValue(INumber ce_packaging) {
		m_uiGrossSourceValue.set(ce_packaging);
	}

	public INumber getGrossSourceValue() {
		return m_uiGrossSourceValue.get();
	}

	public INumber getNetSourceValue() {
		return m_uiNetSourceValue.get();
	}

	void setNetAmountAlt(INumber obBasePrice) {
		m_uiNetAmount_Alt.set(obBasePrice);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * Takes effect only at the next recalculation, where this value chooses the branch; no commit
	 * happens here, so the next clearValues or rollback settles it.
	 */
	void setPriceType(int iOperationType) {
		m_iPriceTypeStore.set(iOperationType);
	}

	int getPriceType() {
		return m_iPriceTypeStore.get();
	}

	public INumber getUnitPriceNetRounded() {
		return m_uiUnitPriceNet_Rounded.get();
	}

	INumber getUnitPriceNetAlt() {
		return m_uiUnitPriceNet_Alt.get();
	}


	INumber getNetUnitAmountReference() {
		return m_uiNetUnitAmount_Reference.get();
	}

	INumber getUnitNetBase() {
		return m_uiUnitPriceNet_Main.get();
	}


	/**
	 * In mode 1 and in the auto-rounding path recalculate overwrites this value from the totals,
	 * so a value set here may not survive the recalculation it triggers.
	 */
	void setNetUnitAmountReference(INumber obPriceValue) {
		m_uiNetUnitAmount_Reference.set(obPriceValue);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	void setVatTotalPrecision(INumber obPriceValue) {
		m_uiVatTotal_Precision.set(obPriceValue);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	void setVatTotalAlt(INumber obPriceValue) {
		m_uiVatTotal_Alt.set(obPriceValue);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * Throws a localized exception when no product is set; sneakyThrow lets that checked exception
	 * leave a method that declares none, so callers must not assume a non-null result without
	 * hasProduct.
	 */
	ProductData getProduct() {
		try {
			if (m_rcProduct.get() == null) {
				throw new Exception(Localizer.getBundle().getString("TDeliveryDocumentItem.produkt_nie_zostal_przypisany"));
			} else {
				return (m_rcProduct.get());
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Reports false both for a null product and for any exception raised while reading the holder,
	 * so it never throws.
	 */
	public boolean hasProduct() {
		try {
			if (m_rcProduct.get() == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * rcProductData must be non-null. Before the single recalculation, it copies the product's VAT
	 * rate into both the current rate and the snapshot and takes the product's VAT values and
	 * alternative amounts, so they all come from the same product.
	 */
	void setProduct(ProductData rcProductData) {
		m_rcProduct.set(rcProductData);
		m_rcRate.set(rcProductData.getVatRate());
		m_rcRateSnapshot.set(rcProductData.getVatRate());
		m_uiVatValue_Precision.set(rcProductData.getVatValuePrecision());
		m_uiVatValue_Alt.set(rcProductData.getVatValueAlt());

		m_uiNetAmount_Alt.set(rcProductData.getNetAmountAlt());
		m_uiGrossAmount_Alt.set(rcProductData.getGrossAmountAlt());
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * Sets the product as setProduct does, together with the net unit price, quantity and return
	 * quantity, and resets the quantity factor to one, so one recalculation sees all inputs at
	 * once instead of one recalculation per setter.
	 */
	void setProductWithPrices(ProductData poProductData, INumber uiUnitPriceNet, INumber uiQuantity, INumber uiReturnQuantity) {

		m_rcProduct.set(poProductData);
		m_rcRate.set(poProductData.getVatRate());
		m_rcRateSnapshot.set(poProductData.getVatRate());
		m_uiVatValue_Precision.set(poProductData.getVatValuePrecision());
		m_uiVatValue_Alt.set(poProductData.getVatValueAlt());

		m_uiNetAmount_Alt.set(poProductData.getNetAmountAlt());
		m_uiGrossAmount_Alt.set(poProductData.getGrossAmountAlt());

		m_uiUnitPriceNet_Main.set(uiUnitPriceNet);
		m_uiUnitPriceNet_Rounded.set(uiUnitPriceNet);

		m_uiQuantity.set(uiQuantity);
		m_uiQuantityFactor.set(TNumbersFactory.ONE);
		m_uiQuantityReturn.set(uiReturnQuantity);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getQuantity() {
		return m_uiQuantity.get();
	}

	String getCode() {
		return m_sCode.get();
	}

	/**
	 * Maps the stored code back to the enum: 0 Deleted, 1 New, 2 Modified, 3 NotModified; any
	 * other code also reads as NotModified.
	 */
	ItemStatus getStatus() {
		switch(m_iStatus.get()) {
			case 0:
				return(ItemStatus.Deleted);
			case 1:
				return(ItemStatus.New);
			case 2:
				return(ItemStatus.Modified);
			case 3:
				return(ItemStatus.NotModified);
			default:
				return(ItemStatus.NotModified);
		}
	}

	INumber getQuantityBase() {
		return m_uiQuantityBase.get();
	}

	INumber getQuantityAfterCorrection() {
		return m_uiQuantityAfterCorrection.get();
	}

	/**
	 * Returns null when no precision has been set, for example after setPricePrecisionValue(null);
	 * otherwise the stored number as an Integer.
	 */
	Integer getPricePrecisionValue() {
		if (m_uiPricePrecision.get() != null) {
			return m_uiPricePrecision.get().asInteger();
		} else {
			return null;
		}
	}

	INumber getQuantityFactor() {
		return m_uiQuantityFactor.get();
	}

	String getUnitOfMeasure() {
		return m_sUnitOfMeasure.get();
	}

	/**
	 * The unit is stored in upper case, so "kg" and "KG" become the same value; a null argument
	 * fails at toUpperCase before the try block runs.
	 */
	void setUnitOfMeasure(String sUnitOfMeasure) {

		m_sUnitOfMeasure.set(sUnitOfMeasure.toUpperCase());
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * If the new quantity differs from the previous one, the recalculation this triggers also
	 * notifies the listener with the old and new extended quantities.
	 */
	void setQuantity(INumber uiQuantity) {
		m_uiQuantity.set(uiQuantity);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * Commits without recalculating; if committing fails, the holders are rolled back and the
	 * exception is not passed on.
	 */
	void setBaseAmount(INumber obBaseAmount) {
		m_uiBaseAmount.set(obBaseAmount);
		try {
			clearValues();
		} catch(Exception e) {
			rollback();
		}
	}

	/**
	 * Same pattern as setBaseAmount: the code does not enter any price formula, so only a commit
	 * follows, and a failure is rolled back without being rethrown.
	 */
	void setCode(String sCode) {
		m_sCode.set(sCode);
		try {
			clearValues();
		} catch(Exception e) {
			rollback();
		}
	}

	/**
	 * Inverse of getStatus: Deleted 0, New 1, Modified 2, NotModified 3; any other enum constant
	 * leaves the stored code unchanged. The commit follows without recalculation, and its failure
	 * is rolled back and swallowed.
	 */
	void setStatus(ItemStatus iStatus) {
		switch(iStatus) {
			case Deleted:
				m_iStatus.set(0);
				break;
			case New:
				m_iStatus.set(1);
				break;
			case Modified:
				m_iStatus.set(2);
				break;
			case NotModified:
				m_iStatus.set(3);
				break;
			default:
			break;
		}
		try {
			clearValues();
		} catch(Exception e) {
			rollback();
		}
	}

	/**
	 * For price type 1016, recalculate sets the quantity to this base minus the quantity after
	 * correction; for example base 10 and correction 4 give a quantity of 6.
	 */
	void setQuantityBase(INumber obQuantityBase) {
		m_uiQuantityBase.set(obQuantityBase);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	void setQuantityAfterCorrection(INumber obQuantityAfterCorrection) {
		m_uiQuantityAfterCorrection.set(obQuantityAfterCorrection);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * A null argument clears the precision, so getPricePrecisionValue returns null; otherwise the
	 * integer is stored as a number.
	 */
	void setPricePrecisionValue(Integer iQuantityPrecision) {
		if(iQuantityPrecision != null) {
			m_uiPricePrecision.set( TNumbersFactory.createNumber(iQuantityPrecision.intValue()));
		} else {
			m_uiPricePrecision.set(null);
		}
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	void setQuantityFactor(INumber obFactor) {
		m_uiQuantityFactor.set(obFactor);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	void setNetBeforeDiscount(INumber obAmount_Predecessor_Net) {
		m_uiNetBeforeDiscount.set(obAmount_Predecessor_Net);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	void setGrossBeforeDiscount(INumber obAmount_Predecessor_Gross) {
		m_uiGrossBeforeDiscount.set(obAmount_Predecessor_Gross);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * Throws a localized exception through sneakyThrow when no VAT rate is set, like getProduct.
	 */
	PriceRounder getVatRate() {
		try {
			if (m_rcRate.get() == null) {
				throw new Exception(Localizer.getBundle().getString("TDeliveryDocumentItem.stawka_vat_nie_zostala_przypisana"));
			} else {
				return (m_rcRate.get());
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Changes only the current rate; the snapshot in m_rcRateSnapshot is written only by
	 * setProduct and setProductWithPrices.
	 */
	void setVatRate(PriceRounder vatRate) {
		m_rcRate.set(vatRate);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getQuantityReturn() {
		return m_uiQuantityReturn.get();
	}

	void setQuantityReturn(INumber uiQuantityReturn) {
		m_uiQuantityReturn.set(uiQuantityReturn);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getGrossUnitAmount() {
		return m_uiGrossUnitAmount.get();
	}

	INumber getGrossUnitAmountAlt() {
		return m_uiGrossUnitAmount_Alt.get();
	}

	INumber getVatTotalPrecision() {
		return m_uiVatTotal_Precision.get();
	}

	INumber getVatTotalAlt() {
		return m_uiVatTotal_Alt.get();
	}

	INumber getUnitPriceGrossPrecise() {
		return m_uiUnitPriceGross_Precise.get();
	}

	void setUnitPriceGrossPrecise(INumber ce_Amount) {
		m_uiUnitPriceGross_Precise.set(ce_Amount);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getUnitPriceGrossRounded() {
		return m_uiUnitPriceGross_Rounded.get();
	}

	INumber  getDiscountPercent() {
		return m_uiDiscountPercent.get();
	}

	/**
	 * A zero percent sets the discount type to NONE and the discount value to zero; any other
	 * percent sets type RATE and copies the percent into the discount value, so 10 becomes a RATE
	 * discount of 10. The argument must be non-null because isZero is called on it.
	 */
	void setDiscountPercent(INumber obRbtValue) {
		m_uiDiscountPercent.set(obRbtValue);
		if (obRbtValue.isZero()) {
			m_iDiscountType = DiscountType.NONE;
			m_uiDiscountValue.set(TNumbersFactory.ZERO);
		} else {
			m_iDiscountType = DiscountType.RATE;
			m_uiDiscountValue.set(obRbtValue);
		}
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	public DiscountType getDiscountType() {
		return m_iDiscountType;
	}

	/**
	 * In this class the type is read only by the discount switches in recalculateSimple; the
	 * recalculate path for other price types ignores it.
	 */
	void setDiscountType(DiscountType r) {
		m_iDiscountType = r;
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	public INumber getDiscountValue() {
		return m_uiDiscountValue.get();
	}

	/**
	 * Read by recalculateSimple's discount formulas and by the price type 40 branch of
	 * recalculate, which subtracts it from both old and new values.
	 */
	void setDiscountValue(INumber uiDiscountValue) {
		m_uiDiscountValue.set(uiDiscountValue);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	void setUnitPriceGrossRounded(INumber uiGrossUnitAmountRounded) {
		m_uiUnitPriceGross_Rounded.set(uiGrossUnitAmountRounded);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getNetAmountTotals() {
		return m_uiNetAmount_Totals.get();
	}

	void setNetAmountTotals(INumber uiNetAmountTotal) {
		m_uiNetAmount_Totals.set(uiNetAmountTotal);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getAmountPricing() {
		return m_uiAmount_Pricing.get();
	}

	INumber getNetBeforeDiscount() {
		return m_uiNetBeforeDiscount.get();
	}

	INumber getGrossBeforeDiscount() {
		return m_uiGrossBeforeDiscount.get();
	}

	void setAmountPricing(INumber uiAmount_Different_Net) {
		m_uiAmount_Pricing.set(uiAmount_Different_Net);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	INumber getTotalDiscountAmount() {
		return m_uiTotalDiscountAmount.get();
	}

	void setTotalDiscountAmount(INumber obSum) {
		m_uiTotalDiscountAmount.set(obSum);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	int getRoundPrecision() {
		return m_iRoundPrecision.get();
	}

	void setRoundPrecision(int iRoundPrecision) {
		m_iRoundPrecision.set(iRoundPrecision);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	int getItemSourcePriceValueMode() {
		return m_iItemSourcePriceValue_Mode.get();
	}

	/**
	 * A mode other than 0, 1 or 3 makes recalculate throw; the rollback then restores the previous
	 * mode and the exception reaches the caller.
	 */
	void setItemSourcePriceValueMode(int iItemSourcePriceValue_Mode) {
		m_iItemSourcePriceValue_Mode.set(iItemSourcePriceValue_Mode);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	boolean isRbtBase() {
		return m_bRbtBase.get();
	}

	/**
	 * Commits without recalculating, since no price formula reads this flag; a commit failure is
	 * rolled back and rethrown.
	 */
	void setRbtBase(boolean bRbtBase) {
		m_bRbtBase.set(bRbtBase);
		try {
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	boolean isGrossPositionPrice() {
		return m_bGrossPositionPrice.get();
	}

	boolean isPriceCalcFromNet() {
		return m_bPriceCalcFromNet.get();
	}

	int getDocumentType() {
		return m_iDocumentType;
	}

	DocumentHeader getPricingPolicy() {
		return m_rcPricingPolicy;
	}

	/**
	 * Replaces the reference directly; this field lives outside the commit and rollback holders,
	 * so rollback does not restore it.
	 */
	void setPricingPolicy(DocumentHeader obPricePolicyMain) {
		m_rcPricingPolicy = obPricePolicyMain;
	}

	DocumentHeader getPricingPolicyAlt() {
		return m_rcPricingPolicyAlt;
	}

	void setPricingPolicyAlt(DocumentHeader rcPricingPolicyAlt) {
		m_rcPricingPolicyAlt = rcPricingPolicyAlt;
	}

	/**
	 * Boxed so that getSequenceNumber can return null before any number has been assigned.
	 */
	void setSequenceNumber(int i) {
		m_iSequenceNumber = new Integer(i);
	}

	Integer getSequenceNumber() {
		return m_iSequenceNumber;
	}

	boolean isPriceIncludesVat() {
		return m_bPriceIncludesVat.get();
	}

	/**
	 * Commits the flag without recalculating, since no formula here reads it.
	 */
	void setPriceIncludesVat(boolean bPriceIncludesVat) {
		m_bPriceIncludesVat.set(bPriceIncludesVat);
		clearValues();
	}

	int getQuantityDecimals() {
		return m_iQuantityDecimals;
	}

	void setQuantityDecimals(int iQuantityDecimals) {
		m_iQuantityDecimals = iQuantityDecimals;
	}

	int getPricePrecision() {
		return m_iPricePrecision;
	}

	void setPricePrecision(int iPricePrecision) {
		m_iPricePrecision = iPricePrecision;
	}

	String getSupplierCode() {
		return m_sSupplierCode;
	}

	void setSupplierCode(String sSku) {
		m_sSupplierCode= sSku;
	}

	String getEAN() {
		return m_sEAN;
	}

	DateTime getDocumentReference() {
		return m_rcDocumentReference.get();
	}

	void setEAN(String sIndexValue) {
		m_sEAN = sIndexValue;
	}

	/**
	 * Commits at once, so this value is settled independently of any later rollback of the other
	 * holders.
	 */
	void setDocumentReference(DateTime documentDate) {
		m_rcDocumentReference.set(documentDate);
		m_rcDocumentReference.commit();
	}

	public void setDetached(boolean detached) {
		m_bDetached = detached;
	}

	boolean isDetached() {
		return m_bDetached;
	}

	/**
	 * Stores the caller's array itself; recalculate may call setPrice on its only element, so that
	 * change is seen by whoever else holds the array.
	 */
	public void setChildItems(SubItem[] aChildItem) {
		m_aChildItem = aChildItem;
	}

	public SubItem[] getChildItems() {
		return m_aChildItem;
	}

	/**
	 * Returns an empty string when there is no product, because the null access is caught.
	 */
	String getProductCode() {
		try {
			return m_rcProduct.get().getCode();
		} catch (Exception e) {
			return "";
		}
	}

	/** The external (GTU) code of the line's product, or null. */
	String getExternalCode() {
		ProductData product = m_rcProduct.get();
		return product != null ? product.getGtuGroup() : null;
	}

	/**
	 * Same fallback as getProductCode: an empty string when there is no product.
	 */
	String getProductName() {
		try {
			return m_rcProduct.get().getName();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Derives every dependent price, total, VAT amount and adjustment from the current inputs,
	 * then notifies the listener of quantity changes and may update a single child item's price.
	 * Callers commit the results with clearValues, or call rollback if this throws.
	 */
	protected void recalculate() {
		try {
			// Read-only items keep their current figures; setReadOnly(false) triggers a
			// recalculation later.
			if(m_bReadOnly) {
				return;
			}

			// The stored price type acts as the operation type for every branch below.
			int iOperationType = m_iPriceTypeStore.get();

			// document types 1015 and 1006 use the simple recalculation
			if(iOperationType != 1015 && iOperationType != 1006) {

				// Derives the quantity first so that the extended quantity below already uses the
				// corrected value.
				if(iOperationType == 1016) {
					m_uiQuantity.set(m_uiQuantityBase.get().subtract(m_uiQuantityAfterCorrection.get()));
				}

				// Extended quantity, for example 6 units times a factor of 2 gives 12; the mode
				// formulas divide and multiply by it.
				INumber obQuantityTotal = m_uiQuantity.get().multiply(m_uiQuantityFactor.get());

				// Cleared only in mode 3 with price type 1003, where the VAT deduction is then
				// taken as the difference between the stored reference amount and the net total
				// instead of being computed again.
				boolean bCalculateGross = true;

				// The return quantity is the default base for per-unit and per-return figures;
				// mode 1 may replace it.
				INumber calculateBase = m_uiQuantityReturn.get();

				switch(m_iItemSourcePriceValue_Mode.get()) {
					case 0:
						// When prices are calculated from net, the cumulative unit price and the
						// alternative VAT value are derived directly from the main price and the
						// precise VAT value through the rate.
						if(m_bPriceCalcFromNet.get()) {
							m_uiUnitPriceNet_Cumulative.set(m_rcRate.get().netFromGross(m_uiUnitPriceNet_Main.get()));
							m_uiVatValue_Alt.set(m_rcRate.get().netFromGross(m_uiVatValue_Precision.get()));
						} else {
							// Otherwise the main price and VAT value are converted to net at 4
							// places and back to gross at 2 places, so the stored gross value is
							// one that a 4-place net value reproduces.
							INumber obBasicNumber = m_rcRate.get().netFromGross(m_uiUnitPriceNet_Main.get()).round(4);
							INumber un = m_rcRate.get().netFromGross(m_uiVatValue_Precision.get()).round(4);
							m_uiUnitPriceNet_Main.set(m_rcRate.get().grossFromNet(obBasicNumber).round(2));
							m_uiVatValue_Precision.set(m_rcRate.get().grossFromNet(un).round(2));
						}
						// Gross pricing: the line VAT is computed per gross unit, rounded, and
						// subtracted from the gross total. For example, if the gross unit is
						// 12.30, its VAT 2.30 and the quantity 3, the total is 36.90, the VAT 6.90
						// and the pricing amount 30.00.
						if(m_bGrossPositionPrice.get()) {
							m_uiUnitPriceGross_Rounded.set(m_rcRate.get().netFromGross(m_uiUnitPriceGross_Precise.get()));
							m_uiGrossAmount_Alt.set(m_rcRate.get().netFromGross(m_uiVatValue_Precision.get()));
							INumber obNumberFromGross = m_rcRate.get().grossFromNet(m_uiUnitPriceGross_Rounded.get()).round(2);
							INumber obNumberRoundedFromGross = m_rcRate.get().vatFromGross(obNumberFromGross).multiply(obQuantityTotal).round(2);
							m_uiNetAmount_Totals.set(obNumberFromGross.multiply(obQuantityTotal).round(2));
							m_uiAmount_Pricing.set(m_uiNetAmount_Totals.get().subtract(obNumberRoundedFromGross));
						} else {
							// Net pricing works the other way: the net amount is unit times
							// quantity and the VAT, rounded once for the whole quantity, is added
							// to get the total.
							m_uiUnitPriceGross_Precise.set(m_rcRate.get().grossFromNet(m_uiUnitPriceGross_Rounded.get()));
							m_uiVatValue_Precision.set(m_rcRate.get().grossFromNet(m_uiVatValue_Alt.get()));
							INumber obNumberFromVat = m_uiUnitPriceGross_Rounded.get().round(2);
							INumber obNumberRoundedVat = m_rcRate.get().vatFromNet(obNumberFromVat).multiply(obQuantityTotal).round(2);
							m_uiAmount_Pricing.set(obNumberFromVat.multiply(obQuantityTotal).round(2));
							m_uiNetAmount_Totals.set(m_uiAmount_Pricing.get().add(obNumberRoundedVat));
						}
						// These four figures are per-unit values multiplied by the base, here the
						// return quantity, and rounded to 2 places.
						m_uiVatTotal_Precision.set(calculateBase.multiply(m_uiVatValue_Precision.get()).round(2));
						m_uiVatTotal_Alt.set(calculateBase.multiply(m_uiVatValue_Alt.get()).round(2));
						m_uiGrossUnitAmount.set(calculateBase.multiply(m_uiNetAmount_Alt.get()).round(2));
						m_uiGrossUnitAmount_Alt.set(calculateBase.multiply(m_uiGrossAmount_Alt.get()).round(2));
						break;
					case 1: {
						// Chooses the base: a non-zero quantity adjustment wins for the four
						// listed types; otherwise types 1001 and 1004 use the quantity, and all
						// other types keep the return quantity.
						if(!m_uiQuantityAdjustment.get().isZero()
								&& (iOperationType == 1010 || iOperationType == 1008 || iOperationType == 1004 || iOperationType == 1001)) {
							calculateBase = m_uiQuantityAdjustment.get();
						} else if(iOperationType == 1001) {
							calculateBase = m_uiQuantity.get();
						} else if(iOperationType == 1004) {
							calculateBase = m_uiQuantity.get();
						}
						// Types other than 1008, 1004, 1001, 1010 and 1002 derive unit prices from
						// the stored totals; the listed types take the source-value path further
						// down.
						if(iOperationType != 1008 && iOperationType != 1004 && iOperationType != 1001
								&& iOperationType != 1010 && iOperationType != 1002) {
							// Share of the extended quantity that the base represents, at 6
							// places; for example a base of 2 against 8 units gives 0.25.
							INumber costPrice = calculateBase.divideStd(obQuantityTotal, 6);
							if(m_bPriceCalcFromNet.get()) {
								m_uiUnitPriceNet_Main.set(m_uiNetUnitAmount_Reference.get().divideStd(obQuantityTotal, 2));
								m_uiTotalDiscountAmount.set(m_rcRate.get().netFromGross(m_uiNetUnitAmount_Reference.get()));
								m_uiUnitPriceNet_Cumulative.set(m_uiTotalDiscountAmount.get().divideStd(obQuantityTotal, 2));
								m_uiUnitPriceGross_Precise.set(m_uiNetAmount_Totals.get().divideStd(obQuantityTotal, 2));
								m_uiAmount_Pricing.set(m_rcRate.get().netFromGross(m_uiNetAmount_Totals.get()));
								m_uiUnitPriceGross_Rounded.set(m_uiAmount_Pricing.get().divideStd(obQuantityTotal, 2));
								// A zero base would make the per-unit division invalid, so
								// per-unit values become zero and the alternative totals are
								// derived from the main totals through the rate instead.
								if(!calculateBase.isZero()) {
									m_uiVatValue_Precision.set(m_uiVatTotal_Precision.get().divideStd(calculateBase, 2));
									m_uiNetAmount_Alt.set(m_uiGrossUnitAmount.get().divideStd(calculateBase, 2));
								} else {
									m_uiVatValue_Precision.set(TNumbersFactory.ZERO);
									m_uiVatTotal_Alt.set(m_rcRate.get().netFromGross(m_uiVatTotal_Precision.get()));
									m_uiNetAmount_Alt.set(TNumbersFactory.ZERO);
									m_uiGrossUnitAmount_Alt.set(m_rcRate.get().netFromGross(m_uiGrossUnitAmount.get()));
								}
								if(!calculateBase.isZero()) {
									m_uiVatValue_Alt.set(m_uiVatTotal_Alt.get().divideStd(calculateBase, 2));
									m_uiGrossAmount_Alt.set(m_uiGrossUnitAmount_Alt.get().divideStd(calculateBase, 2));
								} else {
									m_uiVatValue_Alt.set(TNumbersFactory.ZERO);
									m_uiGrossAmount_Alt.set(TNumbersFactory.ZERO);
								}
							} else {
								m_uiUnitPriceNet_Cumulative.set(m_uiTotalDiscountAmount.get().divideStd(obQuantityTotal, 2));
								m_uiNetUnitAmount_Reference.set(m_rcRate.get().grossFromNet(m_uiTotalDiscountAmount.get()));
								m_uiUnitPriceNet_Main.set(m_uiNetUnitAmount_Reference.get().divideStd(obQuantityTotal, 2));
								m_uiUnitPriceGross_Rounded.set(m_uiAmount_Pricing.get().divideStd(obQuantityTotal, 2));
								m_uiNetAmount_Totals.set(m_rcRate.get().grossFromNet(m_uiAmount_Pricing.get()));
								m_uiUnitPriceGross_Precise.set(m_uiNetAmount_Totals.get().divideStd(obQuantityTotal, 2));
								if(!calculateBase.isZero()) {
									m_uiVatValue_Alt.set(m_uiVatTotal_Alt.get().divideStd(calculateBase, 2));
									m_uiGrossAmount_Alt.set(m_uiGrossUnitAmount_Alt.get().divideStd(calculateBase, 2));
								} else {
									m_uiVatValue_Alt.set(TNumbersFactory.ZERO);
									m_uiVatTotal_Precision.set(m_rcRate.get().grossFromNet(m_uiVatTotal_Alt.get()));
									m_uiGrossAmount_Alt.set(TNumbersFactory.ZERO);
									m_uiGrossUnitAmount.set(m_rcRate.get().grossFromNet(m_uiGrossUnitAmount_Alt.get()));
								}
								if(!calculateBase.isZero()) {
									m_uiVatValue_Precision.set(m_uiVatTotal_Precision.get().divideStd(calculateBase, 2));
									m_uiNetAmount_Alt.set(m_uiGrossUnitAmount.get().divideStd(calculateBase, 2));
								} else {
									m_uiVatValue_Precision.set(TNumbersFactory.ZERO);
									m_uiNetAmount_Alt.set(TNumbersFactory.ZERO);
								}
							}
							// With gross pricing, the unit prices are taken from the gross total,
							// and the gross amount for the base is the total times the share; for
							// example 100.00 times 0.25 gives 25.00. The break leaves the whole
							// switch.
							if(m_bGrossPositionPrice.get()) {
								m_uiUnitPriceGross_Precise.set(m_uiNetAmount_Totals.get().divideStd(obQuantityTotal, 2));
								m_uiAmount_Pricing.set(m_rcRate.get().netFromGross(m_uiNetAmount_Totals.get()));
								m_uiUnitPriceGross_Rounded.set(m_uiAmount_Pricing.get().divideStd(obQuantityTotal, 2));
								m_uiGrossUnitAmount.set(m_uiNetAmount_Totals.get().multiply(costPrice).round(2));
								m_uiGrossUnitAmount_Alt.set(m_rcRate.get().netFromGross(m_uiGrossUnitAmount.get()));
								break;
							}
							// Net pricing mirrors the gross case, starting from the net pricing
							// amount and deriving the gross side through the rate.
							m_uiUnitPriceGross_Rounded.set(m_uiAmount_Pricing.get().divideStd(obQuantityTotal, 2));
							m_uiNetAmount_Totals.set(m_rcRate.get().grossFromNet(m_uiAmount_Pricing.get()));
							m_uiUnitPriceGross_Precise.set(m_uiNetAmount_Totals.get().divideStd(obQuantityTotal, 2));
							m_uiGrossUnitAmount_Alt.set(m_uiAmount_Pricing.get().multiply(costPrice).round(2));
							m_uiGrossUnitAmount.set(m_rcRate.get().grossFromNet(m_uiGrossUnitAmount_Alt.get()));
							break;
						}
						// Source-value path for types 1008, 1004, 1001, 1010 and 1002: unit prices
						// come from the source values divided by the base, and nothing changes
						// when the base is zero.
						INumber obNetCalculate = TNumbersFactory.createNumber(m_uiQuantity.get());
						if(!calculateBase.isZero()) {
							INumber safePriceNet = TNumbersFactory.ZERO;
							INumber safePriceGross = TNumbersFactory.ZERO;
							// Only one source value is read, rounded to 2 places; the other side
							// is derived through the rate at 4 places, chosen by gross or net
							// pricing.
							if(m_bGrossPositionPrice.get()) {
								safePriceNet = TNumbersFactory.createNumber(m_uiNetSourceValue.get()).round(2);
								safePriceGross = m_rcRate.get().netFromGross(safePriceNet).round(4);
							} else {
								safePriceGross = TNumbersFactory.createNumber(m_uiGrossSourceValue.get()).round(2);
								safePriceNet = m_rcRate.get().grossFromNet(safePriceGross).round(4);
							}
							// Per-unit prices are the source values divided by the base at 4
							// places; for example 20.00 over a base of 3 gives 6.6667.
							INumber grossValueFromNet = safePriceGross.divideStd(calculateBase, 4);
							INumber uiNetValueFromGross = safePriceNet.divideStd(calculateBase, 4);

							m_uiUnitPriceGross_Precise.set(uiNetValueFromGross.round(4));
							m_uiUnitPriceGross_Rounded.set(grossValueFromNet.round(4));

							if(m_bGrossPositionPrice.get()) {
								m_uiNetAmount_Totals.set(m_uiUnitPriceGross_Precise.get().multiply(obNetCalculate).round(2));
								m_uiAmount_Pricing.set(m_rcRate.get().netFromGross(m_uiNetAmount_Totals.get()).round(4));
							} else {
								m_uiAmount_Pricing.set(m_uiUnitPriceGross_Rounded.get().round(4).multiply(obNetCalculate).round(2));
								m_uiNetAmount_Totals.set(m_rcRate.get().grossFromNet(m_uiAmount_Pricing.get()).round(4));
							}
							// When the whole base is priced, the totals are replaced by the source
							// values themselves, so rounding of the per-unit price cannot make the
							// line differ from the source.
							if(obNetCalculate.compareTo(calculateBase) == 0) {
								m_uiAmount_Pricing.set(m_uiGrossSourceValue.get());
								m_uiNetAmount_Totals.set(m_uiNetSourceValue.get());
							}
						}
						break;
					}
					case 3: {
						// Number of packages at 4 places, for example 12 units in packages of 5
						// give 2.4; the value and VAT formulas of this mode use it.
						INumber obCalculatePreciousMetal = m_uiQuantity.get().divideStd(m_uiPackageQuantity.get(), 4);
						// Price types other than 1001 and 1012 change figures here only when the
						// type is 1003; every other type breaks without changing prices.
						if(iOperationType != 1001 && iOperationType != 1012) {
							// Type 1003 fills the net-side fields from the automatic position and
							// skips the later VAT deduction step, which then uses the difference
							// between the stored reference amount and the net total.
							if(iOperationType == 1003) {
								bCalculateGross = false;
								if(m_bPriceCalcFromNet.get()) {
									INumber obValue = PriceCalculator.calculateValue(obCalculatePreciousMetal, m_uiAutomaticPosition.get());
									INumber obVat = PriceCalculator.calculateVat(getVatRatePercent(), obValue);
									m_uiUnitPriceNet_Main.set(m_uiAutomaticPosition.get());
									m_uiUnitPriceNet_Cumulative.set(m_rcRate.get().netFromGross(m_uiUnitPriceGross_Rounded.get()).round(4));
									m_uiTotalDiscountAmount.set(obValue.subtract(obVat));
									m_uiNetUnitAmount_Reference.set(obValue);
									break;
								}
								m_uiUnitPriceNet_Main.set(m_uiAutomaticPosition.get());
								m_uiUnitPriceNet_Cumulative.set(m_rcRate.get().grossFromNet(m_uiUnitPriceGross_Rounded.get()).round(4));
								m_uiTotalDiscountAmount.set(PriceCalculator.calculateValue(obCalculatePreciousMetal, m_uiUnitPriceGross_Rounded.get()).round(2));
								INumber obVat = PriceCalculator.calculateVat(getVatRatePercent(), m_uiTotalDiscountAmount.get()).round(2);
								m_uiNetUnitAmount_Reference.set(m_uiTotalDiscountAmount.get().add(obVat));
							}
							// Price types in mode 3 other than 1001, 1003 and 1012 leave the
							// prices as they are.
							break;
						}
						// Types 1001 and 1012 with gross pricing use the automatic position as the
						// gross unit price and take the total from PriceCalculator, subtracting
						// its VAT for the net side.
						if(m_bGrossPositionPrice.get()) {
							INumber obValue = PriceCalculator.calculateValue(obCalculatePreciousMetal, m_uiAutomaticPosition.get());
							INumber obVat = PriceCalculator.calculateVat(getVatRatePercent(), obValue);
							m_uiUnitPriceGross_Precise.set(m_uiAutomaticPosition.get());
							m_uiUnitPriceGross_Rounded.set(m_rcRate.get().netFromGross(m_uiUnitPriceGross_Precise.get()).round(4));
							m_uiAmount_Pricing.set(obValue.subtract(obVat));
							m_uiNetAmount_Totals.set(obValue);
							break;
						}
						// With net pricing the automatic position is the net unit price; the net
						// value is rounded to 2 places and its VAT added for the total.
						m_uiUnitPriceGross_Rounded.set(m_uiAutomaticPosition.get());
						m_uiUnitPriceGross_Precise.set(m_rcRate.get().grossFromNet(m_uiUnitPriceGross_Rounded.get()).round(4));
						m_uiAmount_Pricing.set(PriceCalculator.calculateValue(obCalculatePreciousMetal, m_uiUnitPriceGross_Rounded.get()).round(2));
						INumber obVat = PriceCalculator.calculateVat(getVatRatePercent(), m_uiAmount_Pricing.get()).round(2);
						m_uiNetAmount_Totals.set(m_uiAmount_Pricing.get().add(obVat));
						break;
					}
					// The localized message gets the holder appended; the outer catch rethrows
					// this, and calling setters then roll back.
					default:
						throw new Exception(Localizer.getBundle().getString("TDeliveryDocumentItem.nieznana_wartosc_parametru_issourcepricevaluequantity") + m_iItemSourcePriceValue_Mode);
				}

				// Mode 3 copies the main and cumulative prices unchanged; other modes apply the
				// discount percent, so a 15 percent discount on 200 gives 170.
				if(m_iItemSourcePriceValue_Mode.get() != 3) {
					m_uiUnitPriceNet_Rounded.set(applyDiscountPercent(m_uiUnitPriceNet_Main.get(), m_uiDiscountPercent.get()));
					m_uiUnitPriceNet_Alt.set(applyDiscountPercent(m_uiUnitPriceNet_Cumulative.get(), m_uiDiscountPercent.get()));
				} else {
					m_uiUnitPriceNet_Rounded.set(m_uiUnitPriceNet_Main.get());
					m_uiUnitPriceNet_Alt.set(m_uiUnitPriceNet_Cumulative.get());
				}

				INumber obAmountAdjustment = TNumbersFactory.ZERO;
				INumber obVatAdjustment = TNumbersFactory.ZERO;
				INumber obTotalSum = TNumbersFactory.ZERO;
				INumber obVatSum = TNumbersFactory.ZERO;

				// Adjustments and sums reflect the difference between quantity and return quantity
				// and stay zero when they are equal; for example quantity 5, return 2 and a net
				// price of 10 give a sum of 30.00.
				if(m_uiQuantity.get().compareTo(m_uiQuantityReturn.get()) != 0) {
					INumber quantityCorrection = m_uiQuantity.get().subtract(m_uiQuantityReturn.get());
					// With zero quantity in mode 1, the adjustments are the negated source values,
					// and the sums use the stored VAT totals when non-zero, otherwise the
					// correction times the unit price.
					if(m_uiQuantity.get().isZero() && m_iItemSourcePriceValue_Mode.get() == 1) {
						obAmountAdjustment = m_uiNetSourceValue.get().negate();
						obVatAdjustment = m_uiGrossSourceValue.get().negate();
						if(!m_uiVatTotal_Precision.get().isZero()) {
							obTotalSum = m_uiVatTotal_Precision.get();
						} else {
							obTotalSum = quantityCorrection.multiply(m_uiUnitPriceNet_Rounded.get()).round(2);
						}
						if(!m_uiVatTotal_Alt.get().isZero()) {
							obVatSum = m_uiVatTotal_Alt.get();
						} else {
							obVatSum = quantityCorrection.multiply(m_uiUnitPriceNet_Alt.get()).round(2);
						}
					} else {
						obTotalSum = quantityCorrection.multiply(m_uiUnitPriceNet_Rounded.get()).round(2);
						obVatSum = quantityCorrection.multiply(m_uiUnitPriceNet_Alt.get()).round(2);

						obAmountAdjustment = quantityCorrection.multiply(m_uiUnitPriceGross_Precise.get()).round(2);
						obVatAdjustment = quantityCorrection.multiply(m_uiUnitPriceGross_Rounded.get()).round(2);
					}
				}

				// Price type 40 replaces the sums with new minus old values, so the discount value
				// cancels; for example a price of 10 times 3 minus 5 gives 25, a stored total of
				// 20 minus 5 gives 15, and the sum is 10.
				if(getPriceType() == 40) {
					INumber rebounceNet = m_uiVatTotal_Precision.get().subtract(getDiscountValue());
					INumber rebounceNetNew = m_uiUnitPriceNet_Rounded.get().multiply(m_uiQuantity.get()).subtract(getDiscountValue());
					INumber rebounceGross = m_uiVatTotal_Alt.get();
					INumber rebounceGrossNew = m_uiUnitPriceNet_Alt.get().multiply(m_uiQuantity.get());
					obTotalSum = rebounceNetNew.subtract(rebounceNet);
					obVatSum = rebounceGrossNew.subtract(rebounceGross);
				}

				m_uiAmountTotalAdjustment.set(obAmountAdjustment);
				m_uiVatTotalAdjustment.set(obVatAdjustment);
				m_uiTotalSumAmount.set(obTotalSum);
				m_uiVatAmountSum.set(obVatSum);

				// Each unit price is rounded to 2 places before being multiplied by the total
				// quantity, and the product is rounded again.
				INumber uiVatAmountSum_Base = m_uiTotalQuantity.get().multiply(m_uiUnitPriceGross_Precise.get().round(2)).round(2);
				INumber uiVatAmountSum_Other = m_uiTotalQuantity.get().multiply(m_uiUnitPriceGross_Rounded.get().round(2)).round(2);
				INumber amockAmountSum_Base = m_uiTotalQuantity.get().multiply(m_uiUnitPriceNet_Rounded.get().round(2)).round(2);
				INumber amockAmountSum_Other = m_uiTotalQuantity.get().multiply(m_uiUnitPriceNet_Alt.get().round(2)).round(2);

				m_uiVatAmountSum_Base.set(uiVatAmountSum_Base);
				m_uiVatAmountSum_Alt.set(uiVatAmountSum_Other);
				m_uiAmountTotalSum_Base.set(amockAmountSum_Base);
				m_uiAmountTotalSum_Alt.set(amockAmountSum_Other);

				// Line VAT is taken from the gross total under gross pricing and from the net
				// pricing amount otherwise.
				if(m_bGrossPositionPrice.get()) {
					m_uiTotalVatAmount.set(m_rcRate.get().vatFromGross(m_uiNetAmount_Totals.get()));
				} else {
					m_uiTotalVatAmount.set(m_rcRate.get().vatFromNet(m_uiAmount_Pricing.get()));
				}

				INumber aiQuantity = TNumbersFactory.ZERO;
				INumber obVatValue = TNumbersFactory.ZERO;

				// For types 10 and 1013 with a positive return quantity, the VAT multiplier is the
				// negated return; for example a return of 2 gives -2.
				if((iOperationType == 10 || iOperationType == 1013) && m_uiQuantityReturn.get().isPositive()) {
					aiQuantity = m_uiQuantityReturn.get().negate();
				} else {
					aiQuantity = m_uiQuantity.get();
				}

				if(bCalculateGross) {
					// Auto-rounding computes VAT once from the rounded line total instead of per
					// unit times quantity.
					if(m_bAutoRounding.get()) {
						if(m_bPriceCalcFromNet.get()) {
							m_uiNetUnitAmount_Reference.set(obQuantityTotal.multiply(m_uiUnitPriceNet_Rounded.get().round(2)).round(2));
							obVatValue = m_rcRate.get().vatFromGross(m_uiNetUnitAmount_Reference.get()).round(2);
							m_uiTotalDiscountAmount.set(m_uiNetUnitAmount_Reference.get().subtract(obVatValue));
						} else {
							m_uiTotalDiscountAmount.set(obQuantityTotal.multiply(m_uiUnitPriceNet_Alt.get().round(2)).round(2));
							m_uiNetUnitAmount_Reference.set(m_rcRate.get().grossFromNet(m_uiTotalDiscountAmount.get()).round(2));
							obVatValue = m_rcRate.get().vatFromNet(m_uiTotalDiscountAmount.get().round(2)).round(2);
						}
					} else {
						// Without auto-rounding, VAT is rounded per unit and then multiplied by
						// the quantity multiplier above, which can differ from VAT on the line
						// total by a few hundredths.
						INumber obBasicNumber = TNumbersFactory.ZERO;
						if(m_bPriceCalcFromNet.get()) {
							INumber obBasicQuantity = m_uiUnitPriceNet_Rounded.get().round(2);

							// Gross-based VAT part of one unit; for example 12.30 with a factor of
							// 0.23 gives 2.30, three units give 6.90 of VAT against a gross of
							// 36.90, and the net is 30.00. The gross total uses the extended
							// quantity while the VAT uses the multiplier above.
							obBasicNumber = calculateVatPart(m_rcRate, obBasicQuantity);

							INumber obVatPartSum = obBasicNumber.multiply(aiQuantity).round(2);
							INumber grossNetSum = obQuantityTotal.multiply(obBasicQuantity).round(2);
							INumber uiNevolnnyValueSum_Calculate = grossNetSum.subtract(obVatPartSum);

							m_uiTotalDiscountAmount.set(uiNevolnnyValueSum_Calculate);
							m_uiNetUnitAmount_Reference.set(grossNetSum);
						} else {
							m_uiNetUnitAmount_Reference.set(obQuantityTotal.multiply(m_uiUnitPriceNet_Rounded.get().round(2)).round(2));
							m_uiTotalDiscountAmount.set(obQuantityTotal.multiply(m_uiUnitPriceNet_Alt.get().round(2)).round(2));
							obBasicNumber = m_rcRate.get().vatFromNet(m_uiUnitPriceNet_Alt.get().round(2)).round(2);
						}
						obVatValue = obBasicNumber.multiply(aiQuantity).round(2);
					}
				} else {
					// Only mode 3 with type 1003 gets here; the deduction is what remains between
					// the stored reference amount and the net total.
					obVatValue = m_uiNetUnitAmount_Reference.get().subtract(m_uiTotalDiscountAmount.get()).round(2);
				}
				m_uiTotalDeductionAmount.set(obVatValue);

				// A missing previous quantity counts as zero and a missing previous factor as one,
				// so a first quantity is reported as a change from zero.
				INumber previousSellingAreaValue = m_uiQuantity.getPrevious();
				if(previousSellingAreaValue == null) {
					previousSellingAreaValue = TNumbersFactory.ZERO;
				}
				INumber previousFactor = m_uiQuantityFactor.getPrevious();
				if(previousFactor == null) {
					previousFactor = TNumbersFactory.ONE;
				}
				INumber neoplasticSellingAreaValue = m_uiQuantity.get();
				INumber newQuantityFactor = m_uiQuantityFactor.get();
				m_uiNetAmount_Main.set(m_uiNetAmount_Main.get());

				// Only a change of the quantity itself triggers the notice; the old and new values
				// sent are both extended by their factors.
				if(m_rcListener != null && neoplasticSellingAreaValue.compareTo(previousSellingAreaValue) != 0 && !m_bDontNotify) {
					m_rcListener.quantityChanged(this, previousSellingAreaValue.multiply(previousFactor), neoplasticSellingAreaValue.multiply(newQuantityFactor));
					m_bListenerInvoked = true;
				}

				// A single child item gets a per-unit price derived from this line, and only when
				// the pricing policy is enabled and the type is 1001 or 1002.
				if(m_rcPricingPolicy.isEnabled()
					&& (iOperationType == 1001 || iOperationType == 1002)
					&& hasChildItems() && m_aChildItem.length == 1) {

					// Starts from the child's current price, so zero quantities, zero package
					// counts and other modes leave it unchanged.
					INumber childOwnerQuantity = m_aChildItem[0].getPrice();
					switch (m_iItemSourcePriceValue_Mode.get()) {
						case 0:
							childOwnerQuantity = m_uiUnitPriceGross_Rounded.get();
							break;
						case 1:
							if (!m_uiQuantity.get().isZero()) {
								childOwnerQuantity = m_uiAmount_Pricing.get().divideStd(m_uiQuantity.get(), 2).round(4);
							}
							break;
						case 3:
							if (!m_uiPackageQuantity.get().isZero()) {
								childOwnerQuantity = m_uiUnitPriceGross_Rounded.get().divideStd(m_uiPackageQuantity.get(), 2).round(4);
							}
							break;
						default:
							break;
					}
					m_aChildItem[0].setPrice(childOwnerQuantity);
				}
				return;
			}
			// Reached only for types 1015 and 1006.
			recalculateSimple(false);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	void setDontNotify(boolean bDontNotify) {
		m_bDontNotify = bDontNotify;
	}

	/**
	 * Simpler recalculation used for types 1015 and 1006: it derives totals from the gross unit
	 * price, applies the discount type, and fills the VAT totals and discounted unit prices.
	 * Unlike recalculate it computes no adjustments or sums and updates no child item. When
	 * bCorrectQuantity is true it may first reduce the quantity.
	 */
	public void recalculateSimple(boolean bCorrectQuantity) {

		if(m_bReadOnly) {
			return;
		}

		INumber uiQuantityExtd = m_uiQuantity.get().multiply(m_uiQuantityFactor.get());

		// For type 40, when the rounded VAT total and reference amount differ, the return quantity
		// is removed from the extended quantity and the result stored as the quantity; for example
		// 5 units with factor 2 and a return of 3 become 7.
		if(m_iPriceTypeStore.get() == 40 && bCorrectQuantity
				&& getVatTotalPrecision().round(2).compareTo(getNetUnitAmountReference().round(2)) != 0) {
			uiQuantityExtd = uiQuantityExtd.subtract(getQuantityReturn());
			m_uiQuantity.set(uiQuantityExtd);
		}

		PriceRounder rcRate = m_rcRate.get();
		m_uiUnitPriceGross_Rounded.set(rcRate.netFromGross(m_uiUnitPriceGross_Precise.get()));
		m_uiGrossAmount_Alt.set(rcRate.netFromGross(m_uiNetAmount_Alt.get()));
		m_uiNetAmount_Totals.set(uiQuantityExtd.multiply(m_uiUnitPriceGross_Precise.get()).round(2));
		m_uiAmount_Pricing.set(uiQuantityExtd.multiply(m_uiUnitPriceGross_Rounded.get()).round(2));
		// These final gross and net totals come from a gross unit price rounded to 2 places, with
		// per-unit VAT times quantity subtracted, as in mode 0.
		INumber obGrossUnit = rcRate.grossFromNet(m_uiUnitPriceGross_Rounded.get()).round(2);
		INumber obVatTotal = rcRate.vatFromGross(obGrossUnit).multiply(uiQuantityExtd).round(2);
		m_uiNetAmount_Totals.set(obGrossUnit.multiply(uiQuantityExtd).round(2));
		m_uiAmount_Pricing.set(m_uiNetAmount_Totals.get().subtract(obVatTotal));
		m_uiTotalVatAmount.set(rcRate.vatFromGross(m_uiNetAmount_Totals.get()));

		// Net calculation: the discount is applied to the main price times the plain quantity, and
		// the VAT is then taken back out of the discounted value.
		if(m_bPriceCalcFromNet.get()) {
			m_uiUnitPriceNet_Cumulative.set(rcRate.netFromGross(m_uiUnitPriceNet_Main.get()));
			m_uiVatValue_Alt.set(rcRate.netFromGross(m_uiVatValue_Precision.get()));
			INumber obValue = TNumbersFactory.ZERO;
			// NONE uses price times quantity; VALUE and MARKUP_VALUE subtract the discount value;
			// RATE and MARKUP_RATE call DiscountCalculator, and MARKUP_RATE also stores the
			// discount value it returns. Other types leave the value zero.
			switch(m_iDiscountType) {
				case NONE:
					obValue = m_uiUnitPriceNet_Main.get().multiply(m_uiQuantity.get()).round(2);
					break;
				case RATE:
					obValue = DiscountCalculator.calculateRateDiscount(m_uiDiscountValue.get(), m_uiUnitPriceNet_Main.get(), TNumbersFactory.createNumber("0.01"), m_uiQuantity.get(), DiscountMode.DISCOUNT_IN_PRICE)
							.getValue();
					break;
				case MARKUP_VALUE:
				case VALUE:
					obValue = m_uiUnitPriceNet_Main.get().multiply(m_uiQuantity.get()).round(2).subtract(m_uiDiscountValue.get());
					break;
				case MARKUP_RATE: {
					DiscountResult rcResult = DiscountCalculator.calculateMarkupRateDiscount(m_uiDiscountValue.get(), m_uiUnitPriceNet_Main.get(), TNumbersFactory.createNumber("0.01"), m_uiQuantity.get(), DiscountMode.DISCOUNT_IN_PRICE);
					obValue = rcResult.getValue();
					m_uiDiscountValue.set(rcResult.getDiscountValue());
					break;
				}
				default:
					break;
			}
			m_uiNetUnitAmount_Reference.set(obValue);
			// VAT is computed on the rounded value and then divided by one plus the rate divided
			// by 100 at 2 places, and the net side is the value minus that VAT.
			INumber obVat = rcRate.vatFromNet(m_uiNetUnitAmount_Reference.get().round(2))
					.divideStd(rcRate.getRate().divideStd(TNumbersFactory.HUNDRED, 2).add(TNumbersFactory.ONE), 2);
			m_uiTotalDiscountAmount.set(m_uiNetUnitAmount_Reference.get().subtract(obVat));
			m_uiTotalDeductionAmount.set(obVat);
		} else {
			m_uiUnitPriceNet_Cumulative.set(m_uiUnitPriceNet_Cumulative.get().round(2));
			m_uiUnitPriceNet_Main.set(rcRate.grossFromNet(m_uiUnitPriceNet_Cumulative.get()));
			m_uiVatValue_Precision.set(rcRate.grossFromNet(m_uiVatValue_Alt.get()));
			INumber obValue = TNumbersFactory.ZERO;
			switch(m_iDiscountType) {
				case NONE:
					obValue = m_uiUnitPriceNet_Cumulative.get().multiply(m_uiQuantity.get()).round(2);
					break;
				case RATE:
					obValue = DiscountCalculator.calculateRateDiscount(m_uiDiscountValue.get(), m_uiUnitPriceNet_Cumulative.get(), TNumbersFactory.createNumber("0.01"), m_uiQuantity.get(), DiscountMode.DISCOUNT_IN_PRICE)
							.getValue();
					break;
				case MARKUP_VALUE:
				case VALUE:
					obValue = m_uiUnitPriceNet_Cumulative.get().multiply(m_uiQuantity.get()).round(2).subtract(m_uiDiscountValue.get());
					break;
				case MARKUP_RATE: {
					DiscountResult rcResult = DiscountCalculator.calculateMarkupRateDiscount(m_uiDiscountValue.get(), m_uiUnitPriceNet_Cumulative.get(), TNumbersFactory.createNumber("0.01"), m_uiQuantity.get(), DiscountMode.DISCOUNT_IN_PRICE);
					obValue = rcResult.getValue();
					m_uiDiscountValue.set(rcResult.getDiscountValue());
					break;
				}
				default:
					break;
			}
			m_uiTotalDiscountAmount.set(obValue);
			INumber obVat = rcRate.vatFromNet(m_uiTotalDiscountAmount.get().round(2));
			m_uiNetUnitAmount_Reference.set(m_uiTotalDiscountAmount.get().add(obVat));
			m_uiTotalDeductionAmount.set(obVat);
		}

		// VAT totals use the extended quantity, while the discount formulas above use the plain
		// quantity.
		m_uiVatTotal_Precision.set(uiQuantityExtd.multiply(m_uiVatValue_Precision.get()).round(2));
		m_uiVatTotal_Alt.set(uiQuantityExtd.multiply(m_uiVatValue_Alt.get()).round(2));

		if(m_iItemSourcePriceValue_Mode.get() != 3) {
			m_uiUnitPriceNet_Rounded.set(applyDiscountPercent(m_uiUnitPriceNet_Main.get(), m_uiDiscountPercent.get()));
			m_uiUnitPriceNet_Alt.set(applyDiscountPercent(m_uiUnitPriceNet_Cumulative.get(), m_uiDiscountPercent.get()));
		} else {
			m_uiUnitPriceNet_Rounded.set(m_uiUnitPriceNet_Main.get());
			m_uiUnitPriceNet_Alt.set(m_uiUnitPriceNet_Cumulative.get());
		}

		INumber previousQuantity = m_uiQuantity.getPrevious();
		if(previousQuantity == null) {
			previousQuantity = TNumbersFactory.ZERO;
		}
		INumber previousFactor = m_uiQuantityFactor.getPrevious();
		if(previousFactor == null) {
			previousFactor = TNumbersFactory.ONE;
		}
		INumber neoplasticQuantity = m_uiQuantity.get();
		INumber newQuantityFactor = m_uiQuantityFactor.get();
		m_uiNetAmount_Main.set(m_uiNetAmount_Main.get());

		// Same notice rule as in recalculate: only a change of the quantity is reported, with both
		// values extended by their factors.
		if (m_rcListener != null && neoplasticQuantity.compareTo(previousQuantity) != 0 && !m_bDontNotify) {
			m_rcListener.quantityChanged(this, previousQuantity.multiply(previousFactor), neoplasticQuantity.multiply(newQuantityFactor));
			m_bListenerInvoked = true;
		}
	}

	/**
	 * Percentages of zero, below zero or 100 and above leave the price unchanged; otherwise the
	 * price is scaled by the remaining share, so 200 with 15 gives 200 times 85 times 0.01, which
	 * is 170.
	 */
	protected INumber applyDiscountPercent(INumber uiUnitPriceNet, INumber uiDiscountPercent) {
		if ((uiDiscountPercent.isZero()) || (uiDiscountPercent.isNegative()) || (uiDiscountPercent.compareTo(TNumbersFactory.HUNDRED) >= 0)) {
			return uiUnitPriceNet;
		} else {
			return uiUnitPriceNet.multiply(TNumbersFactory.HUNDRED.subtract(uiDiscountPercent)).multiply(TNumbersFactory.createNumber(0.01));
		}
	}

	/**
	 * VAT contained in a gross amount, rounded to 2 places, and zero when the rate is zero; for
	 * example 12.30 with a factor of 0.23 gives 2.829 divided by 1.23, which is 2.30.
	 */
	private INumber calculateVatPart(VatRateHolder vatRateHolder,  INumber obBasicQuantity) {
		INumber obSumVat = TNumbersFactory.ZERO;
		if(!vatRateHolder.get().getRate().isZero()) {
			obSumVat = obBasicQuantity.multiply(vatRateHolder.get().getRateFactor());
			obSumVat = obSumVat.divideStd(vatRateHolder.get().getRateFactor().add(TNumbersFactory.ONE), 2);
		}
		return obSumVat;
	}

	/**
	 * Builds a new item with the same constructor settings, then replaces its holders with copies
	 * of this item's holders. The child array, listener, rebate data, currency, category node and
	 * info item are shared references. The read-only and listener-invoked flags, and fields not
	 * assigned below such as the package price, keep the new item's defaults.
	 */
	PricedDocumentItem copy(){
		PricedDocumentItem newElement = new PricedDocumentItem(m_iDocumentType, m_rcListener, m_bGrossPositionPrice.get(), m_bPriceCalcFromNet.get(), m_bAutoRounding.get(), m_iRoundPrecision.get());
		newElement.m_rcProduct = m_rcProduct.copy();
		newElement.m_uiNetUnitAmount_Reference = m_uiNetUnitAmount_Reference.copy();
		newElement.m_uiTotalDiscountAmount = m_uiTotalDiscountAmount.copy();
		newElement.m_uiGrossUnitAmount = m_uiGrossUnitAmount.copy();
		newElement.m_uiGrossUnitAmount_Alt = m_uiGrossUnitAmount_Alt.copy();
		newElement.m_uiNetAmount_Totals = m_uiNetAmount_Totals.copy();
		newElement.m_uiAmount_Pricing = m_uiAmount_Pricing.copy();
		newElement.m_uiUnitPriceNet_Main = m_uiUnitPriceNet_Main.copy();
		newElement.m_uiUnitPriceNet_Cumulative = m_uiUnitPriceNet_Cumulative.copy();
		newElement.m_uiUnitPriceNet_Rounded = m_uiUnitPriceNet_Rounded.copy();
		newElement.m_uiUnitPriceNet_Alt = m_uiUnitPriceNet_Alt.copy();
		newElement.m_uiUnitPriceGross_Precise = m_uiUnitPriceGross_Precise.copy();
		newElement.m_uiUnitPriceGross_Rounded = m_uiUnitPriceGross_Rounded.copy();
		newElement.m_uiQuantity = m_uiQuantity.copy();
		newElement.m_uiQuantityFactor = m_uiQuantityFactor.copy();
		newElement.m_uiQuantityReturn = m_uiQuantityReturn.copy();
		newElement.m_bPriceIncludesVat = m_bPriceIncludesVat.copy();
		newElement.m_uiVatTotal_Precision = m_uiVatTotal_Precision.copy();
		newElement.m_uiVatTotal_Alt = m_uiVatTotal_Alt.copy();
		newElement.m_iRoundPrecision = m_iRoundPrecision.copy();
		newElement.m_iItemSourcePriceValue_Mode = m_iItemSourcePriceValue_Mode.copy();
		newElement.m_bGrossPositionPrice = m_bGrossPositionPrice.copy();
		newElement.m_bPriceCalcFromNet = m_bPriceCalcFromNet.copy();
		newElement.m_bAutoRounding = m_bAutoRounding.copy();
		newElement.m_uiVatValue_Precision = m_uiVatValue_Precision.copy();
		newElement.m_uiVatValue_Alt = m_uiVatValue_Alt.copy();
		newElement.m_sSupplierCode = m_sSupplierCode;
		newElement.m_rcRate = m_rcRate.copy();
		newElement.m_sUnitOfMeasure = m_sUnitOfMeasure.copy();
		newElement.m_sEAN = m_sEAN;
		// The same array object is shared, so a child price written by either item's recalculation
		// is visible to both.
		newElement.m_aChildItem = m_aChildItem;
		newElement.m_bDetached = m_bDetached;
		newElement.m_rcDocumentReference = m_rcDocumentReference.copy();
		newElement.m_iSequenceNumber = m_iSequenceNumber;
		newElement.m_iQuantityDecimals = m_iQuantityDecimals;
		newElement.m_iPricePrecision = m_iPricePrecision;
		newElement.m_uiNetAmount_Alt = m_uiNetAmount_Alt.copy();
		newElement.m_uiGrossAmount_Alt = m_uiGrossAmount_Alt.copy();
		newElement.m_uiQuantityBase = m_uiQuantityBase.copy();
		newElement.m_uiQuantityAfterCorrection = m_uiQuantityAfterCorrection.copy();
		newElement.m_uiBaseAmount = m_uiBaseAmount.copy();
		newElement.m_iStatus = m_iStatus.copy();
		newElement.m_bFlag = m_bFlag.copy();
		newElement.m_sCode = m_sCode.copy();
		newElement.m_uiPricePrecision = m_uiPricePrecision.copy();
		newElement.m_uiNetAmount_Main = m_uiNetAmount_Main.copy();
		newElement.m_iPriceTypeStore = m_iPriceTypeStore.copy();
		newElement.m_uiNetSourceValue = m_uiNetSourceValue.copy();
		newElement.m_uiGrossSourceValue = m_uiGrossSourceValue.copy();
		newElement.m_uiAmountTotalAdjustment = m_uiAmountTotalAdjustment.copy();
		newElement.m_uiVatTotalAdjustment = m_uiVatTotalAdjustment.copy();
		newElement.m_uiTotalQuantity = m_uiTotalQuantity.copy();
		newElement.m_uiVatAmountSum_Base = m_uiVatAmountSum_Base.copy();
		newElement.m_uiVatAmountSum_Alt = m_uiVatAmountSum_Alt.copy();
		newElement.m_uiQuantityAdjustment = m_uiQuantityAdjustment.copy();
		newElement.m_iRoundPrecision = m_iRoundPrecision.copy();
		newElement.m_enItemSource = m_enItemSource;

		if(m_rcPricingPolicy != null) {
			newElement.m_rcPricingPolicy = m_rcPricingPolicy.copy();
		}
		if(m_rcPricingPolicyAlt != null) {
			newElement.m_rcPricingPolicyAlt = m_rcPricingPolicyAlt.copy();
		}
		if(m_iParentsId != null) {
			newElement.m_iParentsId = m_iParentsId.copy();
		}
		newElement.m_uiTotalSumAmount = m_uiTotalSumAmount.copy();
		newElement.m_uiVatAmountSum = m_uiVatAmountSum.copy();
		newElement.m_uiAmountTotalSum_Base = m_uiAmountTotalSum_Base.copy();
		newElement.m_uiAmountTotalSum_Alt = m_uiAmountTotalSum_Alt.copy();
		newElement.m_uiDiscountPercent = m_uiDiscountPercent.copy();

		// A new array holding the same policy objects, so replacing an entry in one item's list
		// does not affect the other.
		if (m_rcPricePolicyList != null) {
			newElement.m_rcPricePolicyList = new DocumentHeader[m_rcPricePolicyList.length];
			for (int i = 0; i < m_rcPricePolicyList.length; i++) {
				newElement.m_rcPricePolicyList[i] = m_rcPricePolicyList[i];
			}
		}

		newElement.m_sLotNumber = m_sLotNumber;
		newElement.m_sSerialNumber = m_sSerialNumber;
		newElement.m_bRbtBase = m_bRbtBase.copy();
		newElement.m_uiDepositAmount = m_uiDepositAmount.copy();
		newElement.m_iPriority = m_iPriority;
		newElement.m_rcRebateData = m_rcRebateData;
		newElement.m_iDiscountType = m_iDiscountType;
		newElement.m_uiDiscountValue = m_uiDiscountValue.copy();
		newElement.m_sCurrency = m_sCurrency;
		newElement.m_rcCurrency = m_rcCurrency;
		newElement.m_sCurrency = m_sCurrency;
		newElement.m_sVatCode = m_sVatCode;
		newElement.m_sUnitName = m_sUnitName;
		newElement.m_uiPackageQuantity = m_uiPackageQuantity.copy();
		newElement.m_uiAutomaticPosition = m_uiAutomaticPosition.copy();
		newElement.m_uiKeyId = m_uiKeyId;
		newElement.m_uiTotalDeductionAmount = m_uiTotalDeductionAmount.copy();
		newElement.m_bDontNotify = m_bDontNotify;
		newElement.m_uiExchangeRate = m_uiExchangeRate;
		newElement.m_rcCategoryNode = m_rcCategoryNode;
		newElement.m_rcInfoItem = m_rcInfoItem;

		// The override map is rebuilt key by key so the two items can add or remove entries
		// independently; the values themselves are shared.
		newElement.m_mPriceOverride = null;
		if(m_mPriceOverride != null) {
			newElement.m_mPriceOverride = new HashMap<>();
			for(String key : (Set<String>) m_mPriceOverride.keySet()) {
				newElement.m_mPriceOverride.put(key, (BigDecimal) m_mPriceOverride.get(key));
			}
		}

		newElement.m_sDiscountReason = m_sDiscountReason;
		newElement.m_sReasonText = m_sReasonText;
		newElement.m_sElementComment = m_sElementComment;
		newElement.m_bManualDiscount = m_bManualDiscount;
		newElement.m_bManualNetPrice = m_bManualNetPrice;
		newElement.m_bManualGrossValue = m_bManualGrossValue;

		return newElement;
	}

	/**
	 * Commits the listed holders as the state a later rollback returns to; setters call it only
	 * after recalculate has succeeded.
	 */
	void clearValues() {
		m_rcProduct.commit();
		m_uiNetUnitAmount_Reference.commit();
		m_uiTotalDiscountAmount.commit();
		m_uiGrossUnitAmount.commit();
		m_uiGrossUnitAmount_Alt.commit();
		m_uiNetAmount_Totals.commit();
		m_uiAmount_Pricing.commit();
		m_uiUnitPriceNet_Main.commit();
		m_uiUnitPriceNet_Cumulative.commit();
		m_uiUnitPriceNet_Rounded.commit();
		m_uiUnitPriceNet_Alt.commit();
		m_uiUnitPriceGross_Precise.commit();
		m_uiUnitPriceGross_Rounded.commit();
		m_uiQuantity.commit();
		m_uiQuantityFactor.commit();
		m_uiQuantityReturn.commit();
		m_bPriceIncludesVat.commit();
		m_uiVatTotal_Precision.commit();
		m_uiVatTotal_Alt.commit();
		m_iRoundPrecision.commit();
		m_iItemSourcePriceValue_Mode.commit();
		m_bGrossPositionPrice.commit();
		m_bPriceCalcFromNet.commit();
		m_bAutoRounding.commit();
		m_uiVatValue_Precision.commit();
		m_uiVatValue_Alt.commit();
		m_uiNetBeforeDiscount.commit();
		m_uiGrossBeforeDiscount.commit();
		m_rcRate.commit();
		m_sUnitOfMeasure.commit();
		m_uiDiscountPercent.commit();
		m_uiNetAmount_Alt.commit();
		m_uiGrossAmount_Alt.commit();
		m_uiQuantityBase.commit();
		m_uiQuantityAfterCorrection.commit();
		m_uiBaseAmount.commit();
		m_iStatus.commit();
		m_bFlag.commit();
		m_sCode.commit();
		m_uiPricePrecision.commit();
		m_iPriceTypeStore.commit();
		m_uiNetAmount_Main.commit();
		m_uiNetSourceValue.commit();
		m_uiGrossSourceValue.commit();
		m_uiAmountTotalAdjustment.commit();
		m_uiVatTotalAdjustment.commit();
		m_uiTotalQuantity.commit();
		m_iParentsId.commit();
		m_uiQuantityAdjustment.commit();
		m_iRoundPrecision.commit();
		m_uiTotalSumAmount.commit();
		m_uiVatAmountSum.commit();
		m_uiAmountTotalSum_Base.commit();
		m_uiAmountTotalSum_Alt.commit();
		m_bRbtBase.commit();
		m_uiDepositAmount.commit();
		m_uiPackageQuantity.commit();
		m_uiPackagePrice.commit();
		m_uiAutomaticPosition.commit();
	}

	/**
	 * Undoes a failed step. If a quantity notice was sent, the listener first receives the reverse
	 * notice from the current extended quantity back to the previous one; the holders are then
	 * rolled back.
	 */
	void rollback() {
		if(m_bListenerInvoked){
			INumber previousQuantityInternal = m_uiQuantity.getPrevious();
			INumber previousFactorInternal = m_uiQuantityFactor.getPrevious();
			INumber previousValueInternal = null;
			if(previousQuantityInternal != null) {
				previousValueInternal = previousQuantityInternal.multiply(previousFactorInternal != null ? previousFactorInternal : TNumbersFactory.ONE);
			}
			if(previousValueInternal == null) {
				previousValueInternal = TNumbersFactory.ZERO;
			}
			// Computed before the holders are rolled back, while the current quantity still holds
			// the failed value.
			INumber neoplasticValueInternal = m_uiQuantity.get().multiply(m_uiQuantityFactor.get());
			if (m_rcListener != null && neoplasticValueInternal.compareTo(previousValueInternal) != 0) {
				try {
					// A listener failure is printed and ignored so the holders below are still
					// restored.
					m_rcListener.quantityChanged(this, neoplasticValueInternal, previousValueInternal);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		m_bListenerInvoked = false;
		m_rcProduct.rollback();
		m_uiNetUnitAmount_Reference.rollback();
		m_uiTotalDiscountAmount.rollback();
		m_uiGrossUnitAmount.rollback();
		m_uiGrossUnitAmount_Alt.rollback();
		m_uiNetAmount_Totals.rollback();
		m_uiAmount_Pricing.rollback();
		m_uiUnitPriceNet_Main.rollback();
		m_uiUnitPriceNet_Cumulative.rollback();
		m_uiUnitPriceNet_Rounded.rollback();
		m_uiUnitPriceNet_Alt.rollback();
		m_uiUnitPriceGross_Precise.rollback();
		m_uiUnitPriceGross_Rounded.rollback();
		m_uiQuantity.rollback();
		m_uiQuantityFactor.rollback();
		m_uiQuantityReturn.rollback();
		m_bPriceIncludesVat.rollback();
		m_uiVatTotal_Precision.rollback();
		m_uiVatTotal_Alt.rollback();
		m_iRoundPrecision.rollback();
		m_iItemSourcePriceValue_Mode.rollback();
		m_bGrossPositionPrice.rollback();
		m_bPriceCalcFromNet.rollback();
		m_bAutoRounding.rollback();
		m_uiVatValue_Precision.rollback();
		m_uiVatValue_Alt.rollback();
		m_rcRate.rollback();
		m_sUnitOfMeasure.rollback();
		m_uiDiscountPercent.rollback();
		m_uiNetAmount_Alt.rollback();
		m_uiGrossAmount_Alt.rollback();
		m_uiQuantityBase.rollback();
		m_uiQuantityAfterCorrection.rollback();
		m_uiBaseAmount.rollback();
		m_iStatus.rollback();
		m_bFlag.rollback();
		m_sCode.rollback();
		m_uiPricePrecision.rollback();
		m_iPriceTypeStore.rollback();
		m_uiNetAmount_Main.rollback();
		m_uiNetSourceValue.rollback();
		m_uiGrossSourceValue.rollback();
		m_uiAmountTotalAdjustment.rollback();
		m_uiVatTotalAdjustment.rollback();
		m_uiTotalQuantity.rollback();
		m_iParentsId.rollback();
		m_uiQuantityAdjustment.rollback();
		m_iRoundPrecision.rollback();
		m_uiTotalSumAmount.rollback();
		m_uiVatAmountSum.rollback();
		m_uiAmountTotalSum_Base.rollback();
		m_uiAmountTotalSum_Alt.rollback();
		m_uiDepositAmount.rollback();
		m_uiPackageQuantity.rollback();
		m_uiPackagePrice.rollback();
		m_uiAutomaticPosition.rollback();
	}

	/**
	 * Package-private; the quantity factor is set to one so that a new item's extended quantity
	 * equals its quantity.
	 */
	PricedDocumentItem(int documentType, ChangeListener2 listener, boolean grossPricing, boolean calculateAsNetto, boolean autoRounding, int scale) {
		m_iDocumentType = documentType;
		m_rcListener = listener;
		m_bGrossPositionPrice.set(grossPricing);
		m_bPriceCalcFromNet.set(calculateAsNetto);
		m_iRoundPrecision.set(scale);
		m_bAutoRounding.set(autoRounding);
		m_uiQuantityFactor.set(TNumbersFactory.ONE);
	}

	/**
	 * Recalculates only on the change from read-only to editable, catching up on inputs set while
	 * recalculation was skipped; the results are not committed here.
	 */
	void setReadOnly(boolean bReadOnly){
		boolean bRecalculate = false;
		if(m_bReadOnly == true && bReadOnly == false){
			bRecalculate = true;
		}
		m_bReadOnly = bReadOnly;
		if(bRecalculate == true){
			recalculate();
		}
	}

	/**
	 * Unlike most setters, a failure is rolled back and printed, and the caller sees no exception.
	 */
	void setGrossPositionPrice(boolean grossPricing) {
		m_bGrossPositionPrice.set(grossPricing);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			e.printStackTrace();
		}
	}

	/**
	 * Same handling as setGrossPositionPrice: failures are rolled back and printed rather than
	 * rethrown.
	 */
	void setPriceCalcFromNet(boolean calculateAsNetto) {
		m_bPriceCalcFromNet.set(calculateAsNetto);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			e.printStackTrace();
		}
	}

	public String getLotNumber() {
		return m_sLotNumber;
	}

	void setLotNumber(String sLotCode) {
		m_sLotNumber = sLotCode;
	}

	public String getSerialNumber() {
		return m_sSerialNumber;
	}

	void setSerialNumber(String sSerialNumberCode) {
		m_sSerialNumber = sSerialNumberCode;
	}

	void setItemSource(ItemSource enItemSource) {
		m_enItemSource = enItemSource;
	}

	ItemSource getItemSource() {
		return m_enItemSource;
	}

	INumber getVatTotalAdjustment() {
		return m_uiVatTotalAdjustment.get();
	}

	INumber getAmountTotalAdjustment() {
		return m_uiAmountTotalAdjustment.get();
	}

	INumber getVatAmountSum() {
		return m_uiVatAmountSum.get();
	}

	INumber getTotalSumAmount() {
		return m_uiTotalSumAmount.get();
	}

	INumber getVatAmountSumBase() {
		return m_uiVatAmountSum_Base.get();
	}

	INumber getVatAmountSumAlt() {
		return m_uiVatAmountSum_Alt.get();
	}

	INumber getAmountTotalSumBase() {
		return m_uiAmountTotalSum_Base.get();
	}

	INumber getAmountTotalSumAlt() {
		return m_uiAmountTotalSum_Alt.get();
	}

	INumber getTotalQuantity() {
		return m_uiTotalQuantity.get();
	}

	INumber getTotalVatAmount() {
		return m_uiTotalVatAmount.get();
	}

	INumber getTotalDeductionAmount() {
		return m_uiTotalDeductionAmount.get();
	}

	/**
	 * Recalculates because the four sum fields are the total quantity times the rounded unit
	 * prices.
	 */
	void setTotalQuantity(INumber uiQuantityForTotal) {
		m_uiTotalQuantity.set(uiQuantityForTotal);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * Negative stored values, including the initial -1, mean no parent and are returned as null.
	 */
	Integer getParentsId() {
		if(m_iParentsId.get() >= 0) {
			return m_iParentsId.get();
		}
		return null;
	}

	/**
	 * Commits only this holder, without recalculating; a null argument fails at intValue before
	 * anything is stored.
	 */
	void setParentsId(Integer iIndexId) {
		m_iParentsId.set(iIndexId.intValue());
		try {
			m_iParentsId.commit();
		} catch(Exception e) {
			m_iParentsId.rollback();
			throw e;
		}
	}

	/**
	 * Commits at once without recalculating; the value is used as the mode 1 base at the next
	 * recalculation.
	 */
	void setQuantityAdjustment(INumber uiQuantity) {
		m_uiQuantityAdjustment.set(uiQuantity);
		try {
			m_uiQuantityAdjustment.commit();
		} catch(Exception e) {
			m_uiQuantityAdjustment.rollback();
			throw e;
		}
	}

	void setPricePolicyList(DocumentHeader[] rcPricePolicyList){
		m_rcPricePolicyList = rcPricePolicyList;
	}

	DocumentHeader[] getPricePolicyList(){
		return m_rcPricePolicyList;
	}

	/**
	 * False for a null or empty array.
	 */
	boolean hasChildItems() {
		return (m_aChildItem != null && m_aChildItem.length > 0);
	}

	void setDepositAmount(INumber uiDepositTotalAmount) {
		m_uiDepositAmount.set(uiDepositTotalAmount);
	}

	INumber getDepositAmount() {
		return m_uiDepositAmount.get();
	}

	void setPriority(Integer iPriority) {
		m_iPriority = iPriority;
	}

	Integer getPriority() {
		return m_iPriority;
	}

	/**
	 * Returns the internal map itself, so changes made by the caller alter this item.
	 */
	public HashMap getPriceOverride() {
		return m_mPriceOverride;
	}

	/**
	 * Copies the entries into a new map, so later changes to the caller's map do not reach this
	 * item; null clears the overrides. Keys must be Strings and values BigDecimals, or the casts
	 * throw.
	 */
	public void setPriceOverride(HashMap mPriceOverride) {
		m_mPriceOverride = null;
		if(mPriceOverride != null) {
			m_mPriceOverride = new HashMap<>();
			for(String key : (Set<String>) mPriceOverride.keySet()) {
				BigDecimal quanto_divide = (BigDecimal) mPriceOverride.get(key);
				m_mPriceOverride.put(key, quanto_divide);
			}
		}
	}

	public Promotion getRebateData() {
		return m_rcRebateData;
	}

	public void setRebateData(Promotion rcRebateData) {
		m_rcRebateData = rcRebateData;
	}

	/**
	 * Kept outside the commit and rollback holders, so no recalculation or rollback touches it.
	 */
	public void setExchangeRate(INumber uiExchangeRate) {
		m_uiExchangeRate = uiExchangeRate;
	}

	public void setCurrencyCode(String sCurrencyCode) {
		m_sCurrency = sCurrencyCode;
	}

	public String getCurrencyCode() {
		return m_sCurrency;
	}

	public Currency2 getCurrency() {
		return m_rcCurrency;
	}

	public void setCurrency(Currency2 rcCurrency) {
		m_rcCurrency = rcCurrency;
	}

	public void setVatCode(String sVatCode) {
		m_sVatCode = sVatCode;
	}

	public String getVatCode() {
		return m_sVatCode;
	}

	public String getNamePrinted() {
		return m_sNamePrinted;
	}

	public void setNamePrinted(String sNamePrinted) {
		m_sNamePrinted = sNamePrinted;
	}

	public void setUnitName(String sSymbol) {
		m_sUnitName = sSymbol;
	}

	public String getUnitName() {
		return m_sUnitName;
	}

	public INumber getPackageQuantity() {
		return m_uiPackageQuantity.get();
	}

	/**
	 * Mode 3 divides the quantity by this value, and the child price update divides by it when it
	 * is non-zero.
	 */
	void setPackageQuantity(INumber uiPackageQuantity) {
		m_uiPackageQuantity.set(uiPackageQuantity);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	public INumber getPackagePrice() {
		return m_uiPackagePrice.get();
	}

	/**
	 * Stored without recalculating; no formula in this class reads it.
	 */
	public void setPackagePrice(INumber uiPackagePrice) {
		m_uiPackagePrice.set(uiPackagePrice);
	}

	public INumber getAutomaticPosition() {
		return m_uiAutomaticPosition.get();
	}

	/**
	 * Mode 3 uses this value as the gross or net unit price, so a recalculation follows.
	 */
	void setAutomaticPosition(INumber uiAutomaticPosition) {
		m_uiAutomaticPosition.set(uiAutomaticPosition);
		try {
			recalculate();
			clearValues();
		} catch(Exception e) {
			rollback();
			throw e;
		}
	}

	/**
	 * A positive rate is scaled by 100, so 0.23 becomes 23; zero and negative rates are returned
	 * unchanged.
	 */
	private INumber getVatRatePercent() {
		INumber unitVatRate = this.m_rcRate.get().getRate();
		if(!unitVatRate.isNegative() && !unitVatRate.isZero()){
			return unitVatRate.multiply(TNumbersFactory.createNumber(100));
		} else {
			return unitVatRate;
		}
	}

	public void setKeyId(UUID uiKeyId) {
		m_uiKeyId = uiKeyId;
	}

	public UUID getKeyId() {
		return m_uiKeyId;
	}

	public void setExternalRecontilation(String sExternalRecontilation) {
		m_sExternalRecontilation = sExternalRecontilation;
	}

	public String getExternalRecontilation() {
		return m_sExternalRecontilation;
	}

	public PriceInfo getInfoItem() {
		return m_rcInfoItem;
	}

	public void setInfoItem(PriceInfo rcInfoItem) {
		m_rcInfoItem = rcInfoItem;
	}

	public void setDiscountReason(String sDiscountReason) {
		m_sDiscountReason = sDiscountReason;
	}

	public String getDiscountReason() {
		return m_sDiscountReason;
	}

	public void setReasonText(String sComment) {
		m_sReasonText = sComment;
	}

	public String getReasonText() {
		return m_sReasonText;
	}

	public void setElementComment(String sElementComment) {
		m_sElementComment = sElementComment;
	}

	public String getElementComment() {
		return m_sElementComment;
	}

	/**
	 * Only stored and carried over by copy; no pricing formula reads the manual flags.
	 */
	public void setManualDiscount(boolean bManualDiscount) {
		m_bManualDiscount = bManualDiscount;
	}

	public boolean isManualDiscount() {
		return m_bManualDiscount;
	}

	public void setManualNetPrice(boolean bManualNetPrice) {
		m_bManualNetPrice = bManualNetPrice;
	}

	public boolean isManualNetPrice() {
		return m_bManualNetPrice;
	}

	public void setManualGrossValue(boolean bManualGrossValue) {
		m_bManualGrossValue = bManualGrossValue;
	}

	public boolean isManualGrossValue() {
		return m_bManualGrossValue;
	}

	public DataList2 getCategoryNode() {
		return m_rcCategoryNode;
	}

	public void setCategoryNode(DataList2 rcCategoryNode) {
		m_rcCategoryNode = rcCategoryNode;
	}

	// rethrows any exception, including checked ones, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original throwable is thrown as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(thrown).
		throw (T) thrown;
	}
}
