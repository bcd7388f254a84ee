/*
 * Presents the loyalty transaction held by a TransactionSource through the Event interface, so
 * callers can read its positions, totals and cashier data. Each per-position getter fetches the
 * LoyaltyTransaction from the source again, refuses an index at or past its item count, and then
 * delegates to the transaction or to one of its positions. LoyaltyItemException and
 * LoyaltyPositionException are rewrapped as ItemAccessException. Document-level getters read from
 * the source or from PosApplication, while many members return fixed values such as null, zero,
 * empty or false. Only setItemAmount, setPositionPoints and setTransactionStatus write through to
 * the source; other setters store into fields here or do nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import pl.com.galnolix.pcpos7.application.main.PosApplication;
import pl.com.galnolix.pcpos7.application.main.YesNo;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Keeps one source reference for its whole life and goes back through it on every lookup, so a
 * change in the source's loyalty transaction between calls, such as a different item count, is
 * seen by the next call.
 */
class LoyaltyTransInfoAdapter implements Event {
    
    /**
     * Set once by the constructor; the methods that read it do not check it for null.
     */
    protected TransactionSource transaction = null;
    /**
     * Returned by getCashierName; nothing in this class assigns it, so that getter yields the
     * empty string, while getCashierNameByType reads the cashier from the session.
     */
    private String cashierName = "";
    /**
     * Returned by getOpenTime; nothing in this class assigns it, so that getter yields null,
     * whereas getStartTime reads the source.
     */
    private DocumentHeader openTime = null;
    private LoyaltyPoints customer = null;
    /**
     * Holds the reference passed to setRedemptionValue; getCustomerCard returns it, or null before
     * any call.
     */
    private RedemptionValue customerCard = null;
    /**
     * Starts at zero and is returned as the same object by getAllocatedDiscount; being
     * package-private, code in the same package can replace it.
     */
    INumber discountTotal = TNumbersFactory.createNumber(0);
    /**
     * Starts at zero and is returned as the same object by getSecondaryTotal; package-private like
     * discountTotal.
     */
    INumber secondaryTotal = TNumbersFactory.createNumber(0);

    /**
     * Only stores the source; no loyalty data is read here, so all lookups happen later when the
     * getters are called.
     */
    LoyaltyTransInfoAdapter(TransactionSource item) {
        transaction = item;
}   
    
	@Override
	public boolean isAvailable() { return true; }
	
	/**
	 * Unlike getCashierNumber, this has no try block, so a missing session or cashier reaches the
	 * caller as an unchecked exception instead of an ItemAccessException.
	 */
	@Override
	public String getCashierCode() { return transaction.getCashierSession().getCashier().getIdentifier();}
	
	/**
	 * Renders the cashier's number as decimal text, e.g. 7 becomes "7"; any Throwable on the way,
	 * including a null session or cashier, becomes an ItemAccessException that keeps the caught
	 * throwable as its cause.
	 */
	@Override
	public String getCashierNumber() throws ItemAccessException {
	    try {
	        return Integer.toString(transaction.getCashierSession().getCashier().getNumber());
	    } catch (Throwable t) {
	        throw new ItemAccessException("Brak numeru kasjera", t);
	    }
	}

    /**
     * Decimal text of the source's receipt number, with no padding or prefix.
     */
    @Override
    public String getReceiptNumber() {
        return Integer.toString(transaction.getReceiptNumber());
    }
	
	/**
	 * Pattern shared by the per-position getters: the loyalty transaction is fetched fresh, and an
	 * index equal to or above getItemCount() is refused before delegating. With 3 items, indices
	 * 0, 1 and 2 pass and 3 throws an ItemAccessException whose message is two bundle texts joined
	 * around the index. A LoyaltyItemException from the transaction is rewrapped with the same
	 * message and kept as the cause.
	 */
	@Override
	public INumber getPositionPrice(int aItem) throws ItemAccessException {
	    try {
	        LoyaltyTransaction x = transaction.getLoyaltyTransaction();
	        if (aItem >= x.getItemCount()) {
	            throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
	        }
	        return x.getPositionPrice(aItem);
	    } catch (LoyaltyItemException t) {
	        throw new ItemAccessException(t.getMessage(), t);
	    }
	}


	/**
	 * Returns the position's value from getPositionValue; getTotalTurnover returns the same call's
	 * result for the same index.
	 */
	@Override
	public INumber getItemAmount(int aItem) throws ItemAccessException {
	    try {
	        LoyaltyTransaction x = transaction.getLoyaltyTransaction();
	        if (aItem >= x.getItemCount()) {
	            throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
	        }
	        return x.getPositionValue(aItem);
	    } catch (LoyaltyItemException t) {
	        throw new ItemAccessException(t.getMessage(), t);
	    }
	}

	/**
	 * Null for every index, without the bounds check the neighbouring getters apply.
	 */
	@Override
	public INumber getPositionTax(int aItem) { return null; }

	/**
	 * Same bounds check and rewrapping as getPositionPrice, delegating to the transaction's
	 * getPositionItem.
	 */
	@Override
	public DiscountValue2 getPositionItem(int aItem) throws ItemAccessException {
	    try {
	        LoyaltyTransaction x = transaction.getLoyaltyTransaction();
	        if (aItem >= x.getItemCount()) {
	            throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
	        }
	        return x.getPositionItem(aItem);
	    } catch (LoyaltyItemException t) {
	        throw new ItemAccessException(t.getMessage(), t);
	    }
	}

	/**
	 * Returns the shared TNumbersFactory.ZERO constant for every index; nothing is looked up.
	 */
	@Override
	public INumber getPositionBonus(int arg0) { return TNumbersFactory.ZERO; }

    /**
     * Same bounds check and rewrapping, delegating to the transaction's getPositionObject.
     */
    @Override
    public DocumentHeader getPositionObject(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionObject(aItem);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
    }
	
	/**
	 * Returns the transaction's line for the index; getPositionSummary reads getSummary from this
	 * same line.
	 */
	@Override
	public PositionRecord getItemEntry(int aItem) throws ItemAccessException {
	    try {
	        LoyaltyTransaction x = transaction.getLoyaltyTransaction();
	        if (aItem >= x.getItemCount()) {
	            throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
	        }
	        return x.getPositionLine(aItem);
	    } catch (LoyaltyItemException t) {
	        throw new ItemAccessException(t.getMessage(), t);
	    }
	}

	/**
	 * Fetches the whole position line and returns only its summary, so a failed line lookup raises
	 * the same ItemAccessException as getItemEntry would.
	 */
	@Override
	public DocumentHeader getPositionSummary(int aItem) throws ItemAccessException {
	    try {
	        LoyaltyTransaction x = transaction.getLoyaltyTransaction();
	        if (aItem >= x.getItemCount()) {
	            throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
	        }
	        return x.getPositionLine(aItem).getSummary();
	    } catch (LoyaltyItemException t) {
	        throw new ItemAccessException(t.getMessage(), t);
	    }
	}

	/**
	 * Same bounds check and rewrapping, delegating to the transaction's getPositionUnit.
	 */
	@Override
	public INumber getPositionUnit(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionUnit(aItem);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Null for every index, without a bounds check.
	 */
	@Override
	public String getPositionLabel(int aItem) { return null; }
	

	/**
	 * A per-position value, not a document total: it returns getPositionValue for the index,
	 * identical to getItemAmount.
	 */
	@Override
	public INumber getTotalTurnover(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionValue(aItem);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Reads the count live from the transaction, and this count is the bound every per-position
	 * getter checks; there is no try block, so nothing is rewrapped here.
	 */
	@Override
	public int getItemCount() {
        LoyaltyTransaction x = transaction.getLoyaltyTransaction();
        return x.getItemCount();
	}

	/**
	 * Always 0, independent of getItemCount.
	 */
	@Override
	public int getRowCount() { return 0; }

	/**
	 * Fixed at zero; getPendingAmount below returns null instead, so callers must handle both
	 * forms of "no value".
	 */
	@Override
	public INumber getBalanceAmount() { return TNumbersFactory.ZERO; }

	@Override
	public INumber getPendingAmount() { return null; }
	
	/**
	 * Read through the source's store object on each call; getShopName reads a different source
	 * method.
	 */
	@Override
	public String getStoreName() { return transaction.getStore().getName(); }

	@Override
	public String getCustomerName() { return ""; }

	/**
	 * getRoundedTotal returns this same source total, so no rounding is applied in this class.
	 */
	@Override
	public INumber getGrossTotal() { return transaction.getTotal(); }

	/**
	 * Source net total; getNetAmount further down reads a different source method.
	 */
	@Override
	public INumber getNetTotal() { return transaction.getNetTotal(); }

	@Override
	public DateTime getDocumentDate() { return transaction.getDocumentDate(); }
	
	@Override
	public INumber getRoundedTotal() { return transaction.getTotal(); }

	/**
	 * Fixed position flags: from here through isPositionReturned the index is ignored, so no
	 * position is ever reported as discounted, voided or returned.
	 */
	@Override
    public boolean isPositionDiscounted(int index) { return false; }

	@Override
    public boolean isPositionVoided(int index) { return false; }

	/**
	 * Null for every index, without a bounds check.
	 */
	@Override
    public DocumentHeader getPositionNote(int index) { return null; }
	
	@Override
    public boolean isPositionReturned(int index) { return false;}

	@Override
	public String getPositionText(int index) { return ""; }

	/**
	 * Looks up the position object and returns its UUID, so the id belongs to the position rather
	 * than being derived from the index.
	 */
	@Override
	public UUID getPositionId(int item) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (item >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + item+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPosition(item).getUuid();
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Reads the fiscal flag from the transaction's item record for the index; getPositionTaxLines
	 * uses the same record.
	 */
	@Override
	public boolean isPositionFiscal(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getItemRecord(aItem).isFiscal();
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Empty string, not null, as getHeaderText and getTrailerText also return.
	 */
	@Override
	public String getSubtotal() { return ""; }

	@Override
	public String getHeaderText() { return ""; }

	@Override
	public String getTrailerText() { return ""; }

	/**
	 * Same bounds check and rewrapping, delegating to the transaction's getPositionDescription.
	 */
	@Override
	public String getPositionDescription(int item) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (item >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + item+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionDescription(item);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Same bounds check and rewrapping, delegating to the transaction's getPositionBarcode.
	 */
	@Override
	public String getPositionBarcode(int item) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (item >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + item+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionBarcode(item);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * The article code comes from the transaction's getPositionCode after the usual bounds check.
	 */
	@Override
	public String getArticleCode(int item) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (item >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + item+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionCode(item);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Null for every index, without a bounds check.
	 */
	@Override
	public FuelType getPositionExtra(int item) {
		return null;
	}

	/**
	 * Same bounds check and rewrapping, delegating to the transaction's getPositionTaxRate.
	 */
	@Override
    public TaxRecord getPositionTaxRate(int aPosition) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aPosition >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aPosition+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionTaxRate(aPosition);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

    /**
     * Same bounds check and rewrapping, delegating to the transaction's getPositionPromotion.
     */
    @Override
    public PriceRounder getPositionPromotion(int aPosition) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aPosition >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aPosition+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionPromotion(aPosition);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
    }

	/**
	 * Same bounds check and rewrapping, delegating to the transaction's getPositionQuantity.
	 */
	@Override
	public INumber getPositionQuantity(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionQuantity(aItem);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Same bounds check and rewrapping, delegating to the transaction's getPositionWeight.
	 */
	@Override
	public INumber getPositionWeight(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionWeight(aItem);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Same bounds check and rewrapping, delegating to the transaction's getPositionUnitName.
	 */
	@Override
	public String getPositionUnitName(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionUnitName(aItem);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Returns the array from the item record as obtained; no copy is made in this method.
	 */
	@Override
	public String[] getPositionTaxLines(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getItemRecord(aItem).getTaxLines();
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	/**
	 * Null; the remaining members up to getReceiptId return constants and read nothing from the
	 * source.
	 */
	@Override
	public INumber getSubtotalAmount() { return null; }

	@Override
	public boolean isPositionCancelled(int arg0) { return false; }

	@Override
	public boolean isPositionLocked(int arg0) { return false; }

	@Override
	public boolean isPositionPrinted(int arg0) { return false; }

	@Override
	public INumber getTotalDiscount() { return null; }

	@Override
	public boolean isPositionGrouped(int arg0) { return false; }

	@Override
	public Customer getPaymentInfo() { return null; }

	@Override
	public String getComment() { return null; }

	@Override
	public boolean isReceiptClosed() { return false; }

	@Override
	public boolean isPositionMerged(int arg0) { return false; }

	@Override
	public boolean isPositionBlocked(int arg0) { return false; }

	/**
	 * The only constant per-position flag here that is true: every index is reported as visible.
	 */
	@Override
	public boolean isPositionVisible(int arg0) { return true; }

	@Override
	public boolean isPositionEditable(int arg0) { return false; }

	/**
	 * The source's transaction id, so receipts are identified by the source rather than by this
	 * adapter.
	 */
	@Override
	public UUID getReceiptId() { return transaction.getTransactionId(); }

	/**
	 * Always 0, independent of getItemCount.
	 */
	@Override
	public int getMaxItems() { return 0; }

	/**
	 * Ignores its argument and changes no state.
	 */
	@Override
	public void setNote(String arg0) { return; }

	/**
	 * A new empty list on every call, so a caller that adds to it changes nothing here.
	 */
	@Override
	public ArrayList getPositionList(int arg0) { return new ArrayList(); }

	@Override
	public boolean isTrainingMode() { return false; }

	/**
	 * Fixed at zero; the shared TNumbersFactory.ZERO constant is returned.
	 */
	@Override
	public INumber getChangeAmount() { return TNumbersFactory.ZERO; }

	/**
	 * Read from the source on each call, unlike getOpenTime, which returns a field of this
	 * adapter.
	 */
	@Override
	public DocumentHeader getStartTime() { return transaction.getStartTime(); }

	@Override
	public DocumentHeader getTransactionHeader() { return transaction.getTransactionHeader(); }

	/**
	 * A new empty list on every call, independent of the index.
	 */
	@Override
	public ArrayList getPositionHistory(int arg0) { return new ArrayList(); }

	@Override
	public INumber getPositionRebate(int arg0) { return TNumbersFactory.ZERO; }

	/**
	 * A new empty list on every call; getPaymentSplits behaves the same.
	 */
	@Override
	public ArrayList getPaymentList() { return new ArrayList(); }

	@Override
	public void setRemark(String arg0) {
	}

	@Override
	public String getFiscalNumber() { return transaction.getFiscalNumber(); }

	@Override
	public boolean isOffline() { return false; }

	@Override
	public boolean isSuspended() { return false; }

	@Override
	public ArrayList getPaymentSplits() { return new ArrayList(); }

	@Override
	public void setPrintable(boolean arg0) {}

	@Override
	public void setPromotion(Allocation arg0) { }

	/**
	 * Returns null without reading its arguments, so no allocation is ever produced; applyCoupon
	 * below does the same.
	 */
	@Override
	public Allocation applyPromotion(ArrayList arg0, INumber arg1, INumber arg2) { return null; }

	@Override
	public Allocation applyCoupon(AllocationItem arg0, INumber arg1) { return null; }

	@Override
	public void setTransactionNote(String arg0) { }

	/**
	 * Does nothing; commitTransaction below likewise leaves the source untouched.
	 */
	@Override
	public void resetTransaction() { }

	@Override
	public void setPaymentCards(PrintLine[] arg0) {}

	@Override
	public void commitTransaction() {}

	@Override
	public String getDocumentNumber() { return null; }

	@Override
	public INumber getTotalAmount() { return null; }

	@Override
	public INumber getPaidAmount() { return null; }

	/**
	 * Same bounds check and rewrapping, delegating to the transaction's getPositionDiscountAmount.
	 */
	@Override
	public INumber getPositionDiscountAmount(int aItem) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (aItem >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + aItem+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            return x.getPositionDiscountAmount(aItem);
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
	}

	@Override
	public CurrencyList getCurrencyList() { return null; }

	@Override
	public TaxSummary[] getTaxes() { return null; }

    @Override
    public String getCardNumber() { return null; }

    @Override
    public INumber getPositionLoyaltyPoints(int item) { return null; }

    @Override
    public String getReferenceNumber() { return null; }

    /**
     * Null, whereas getPointsBalance returns a boxed 0.
     */
    @Override
    public Integer getMaxDiscount() {
        return null;
    }

    @Override
    public Integer getPointsBalance() { return 0; }
    
    /**
     * When PosApplication reports loyalty cards disabled, null is returned without reading the
     * source; otherwise the source's card is returned.
     */
    @Override
    public DocumentHeader getLoyaltyCard() { return PosApplication.isLoyaltyCardEnabled() ? transaction.getLoyaltyCard() : null; }

    @Override
    public String getCashierName() { return cashierName; }

    @Override
    public DocumentHeader getOpenTime() { return openTime; }

    /**
     * Stores the reference as given, including null.
     */
    @Override
    public void setCustomer(LoyaltyPoints amount) {
        this.customer = amount;
    }

    public RedemptionValue getCustomerCard() {
        return customerCard;
    }

    /**
     * Stores the reference as given; getCustomerCard returns it.
     */
    @Override
    public void setRedemptionValue(RedemptionValue amount) {
        this.customerCard = amount;
    }

    /**
     * Always 0, independent of the positions' points.
     */
    @Override
    public int getPointsEarned() { return 0; }

    @Override
    public String getPrintedNote() { return null; }

    /**
     * Reads the global settings on each call: any fiscal mode other than YesNo.Nie counts as
     * enabled.
     */
    @Override
    public boolean isFiscalEnabled() { return PosApplication.getSettings().getFiscalMode() != YesNo.Nie; }

    /**
     * Passes the code straight to the source's setStatus, with no range check here.
     */
    @Override
    public void setTransactionStatus(int arg0) { transaction.setStatus(arg0); }
    
    @Override
    public int getSequenceNumber() { return transaction.getSequenceNumber(); }

    /**
     * Chooses the cashier field by type. cnFullName joins first and last name with a space when
     * the first name is non-empty, e.g. "A" and "B" give "A B", while an empty first name gives
     * only "B". cnDbId converts the id with toString. Any Throwable, including a missing session,
     * cashier or name, becomes an ItemAccessException with a bundle message, and a type matched by
     * no case falls through to the empty string.
     */
    @Override
    public String getCashierNameByType(CashierNameType type) throws ItemAccessException {
        try {
            CashierData c = transaction.getCashierSession().getCashier();
            switch (type) {
            case cnIdentifier: return c.getIdentifier();
            case cnFullName: return c.getFirstName().length() != 0 ? c.getFirstName() + " "+ c.getLastName() : c.getLastName();
            case cnDbId: return c.getId().toString();
            case cnDbExternalId: return c.getExternalId();
            }
        } catch (Throwable t) {
            throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Brak_nazwiska_kasjera"), t);
        }
        return "";
    }
    
    /**
     * Sets the value on the position before calling update, so update runs on the new value.
     * LoyaltyPositionException and LoyaltyItemException are rewrapped, but
     * LoyaltyPositionSkipException is swallowed and the call returns normally, with no signal to
     * the caller.
     */
    @Override
    public void setItemAmount(int item, INumber amount) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (item >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + item+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            LoyaltyPosition y = x.getPosition(item);
            y.setValue(amount);
            y.update();
        } catch (LoyaltyPositionException | LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        } catch (LoyaltyPositionSkipException e) {}
    }

    /**
     * Reads the base amount from the position object; both position and item exceptions are
     * rewrapped, and unlike setItemAmount nothing is swallowed.
     */
    @Override
    public INumber getPositionBaseAmount(int item) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (item >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + item+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            LoyaltyPosition y = x.getPosition(item);
            return y.getBaseAmount();
        } catch (LoyaltyPositionException | LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
    }

    /**
     * Returns the field object itself, zero unless code in the same package has replaced it.
     */
    @Override
    public INumber getAllocatedDiscount() { return discountTotal; }

    @Override
    public INumber getSecondaryTotal() { return secondaryTotal; }

    @Override
    public String getShopName() { return transaction.getShopName(); }

    @Override
    public INumber getRoundingTotal() { return null; }

    /**
     * Returns the shared TNumbersFactory.ONE constant for every index.
     */
    @Override
    public INumber getPositionMultiplier(int arg0) { return TNumbersFactory.ONE; }

    @Override
    public String getPositionSuffix(int item) { return ""; }

    @Override
    public String getPositionPrefix(int item) { return ""; }

    /**
     * Asks PosApplication on each call, so the answer can change during the adapter's life.
     */
    @Override
    public boolean isOnlineMode() { return PosApplication.isOnline(); }

    /**
     * Distinct from getNetTotal: reads the source's getNetAmount.
     */
    @Override
    public INumber getNetAmount() { return transaction.getNetAmount(); }

    @Override
    public INumber getRemainderAmount() { return TNumbersFactory.ZERO; }

    /**
     * Reads the points from the position object after the bounds check; only LoyaltyItemException
     * is caught and rewrapped.
     */
    @Override
    public Integer getPositionPoints(int item) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (item >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + item+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            LoyaltyPosition y = x.getPosition(item);
            return y.getPoints();
        } catch (LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        }
    }

    /**
     * The same set-then-update sequence as setItemAmount, with the same handling: a skip exception
     * is swallowed, so the call returns without error.
     */
    @Override
    public void setPositionPoints(int item, Integer amount) throws ItemAccessException {
        try {
            LoyaltyTransaction x = transaction.getLoyaltyTransaction();
            if (item >= x.getItemCount()) {
                throw new ItemAccessException(LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.Pozycja_transakcji_lojalnosciowej") + item+LoyaltyMessages.getBundle().getString("TLoyaltyTransInfoAdapter.nie_zostala_znaleziona"));
            }
            LoyaltyPosition y = x.getPosition(item);
            y.setPoints(amount);
            y.update();
        } catch (LoyaltyPositionException | LoyaltyItemException t) {
            throw new ItemAccessException(t.getMessage(), t);
        } catch (LoyaltyPositionSkipException e) {}
    }

    /**
     * Zero for any pair of arguments; nothing is looked up.
     */
    @Override
    public INumber getPositionRange(int arg0, int arg1) { return TNumbersFactory.ZERO; }

}
