/*
 * Turns one LineItem node of a price-calculation reply into plain fields read from its Sale child,
 * the optional RetailPriceModifier with its PriceDerivationRule, and the optional
 * PromotionPriceDerivationRuleReference. The constructor sets a few defaults, keeps the node and
 * parses it at once, so an item exists only if parsing succeeded. Amounts go through
 * TNumbersFactory.createNumber, and whole numbers go through Integer.valueOf. The getters expose
 * the line sequence number, quantity, discount amount, external promotion id and a description
 * chosen between the multilingual and plain tags.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ParsedSaleItem {
	private int sequenceNumber;		// <LineItem><SequenceNumber>
	private String itemType;		// <LineItem><Sale ItemType="Stock">
	private String nonDiscountableFlag;		// <LineItem><Sale NonDiscountableFlag="false">
	private String fixedPriceFlag;		// <LineItem><Sale FixedPriceFlag="true">
	/**
	 * Text of Sale/ItemID.
	 */
	private String itemId;
	/**
	 * Text of Sale/Quantity, parsed as a number.
	 */
	private INumber quantity;
	/**
	 * Units attribute of Sale/Quantity; a value that is not a decimal integer throws
	 * NumberFormatException out of the constructor.
	 */
	private int units;
	private String unitOfMeasureCode;
	private INumber unitPrice;		// <LineItem><Sale><RegularSalesUnitPrice>
	private String currency;		// <LineItem><Sale><RegularSalesUnitPrice Currency="PLN">
	/**
	 * The node this item was parsed from, kept as given.
	 */
	private final XmlNode element;
	private INumber extendedAmount;			// <LineItem><Sale><ExtendedAmount>
	private INumber extendedDiscountAmount;		// <LineItem><Sale><ExtendedDiscountAmount>
	private String applicationType;		// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule ApplicationType=...>
	private String priceDerivationRuleId;		// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><PriceDerivationRuleID>
	private String externalPromotionId;			// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><ExternalPromotionID>
	private String promotionSequence;			// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><PromotionPriceDerivationRuleSequence>
	private String promotionResolution;			// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><PromotionPriceDerivationRuleResolution>
	private String transactionControlBreakCode;	// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><TransactionControlBreakCode>
	/**
	 * Text of PriceDerivationRule/PromotionOriginatorTypeCode; like every rule field it stays null
	 * when the sale has no RetailPriceModifier.
	 */
	private String promotionOriginatorTypeCode;
	private INumber triggerQuantity;			// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><TriggerQuantity>
	private String discountMethodCode;			// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><DiscountMethodCode>
	/**
	 * This field and the flags, points and count fields below it come from like-named children of
	 * PriceDerivationRule.
	 */
	private String frequentShopperPointsFlag;
	private INumber customerGroupLoyaltyPointsQuantity;
	private String prohibitPrintFlag;
	private INumber pointsConversionAmount;
	private String noEffectOnSubsequentRulesFlag;
	private String prohibitTransactionRulesFlag;
	private String exclusiveFlag;
	private INumber appliedCount;				// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><AppliedCount>
	private String printoutValidityPeriod;
	private String calculationBaseSequence;
	private String promotionDescriptionMultiLanguage;			// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><PromotionDescriptionMultiLanguage>
	private String promotionDescription;						// <LineItem><Sale><RetailPriceModifier><PriceDerivationRule><PromotionDescription>
	/**
	 * Read from RetailPriceModifier itself, not from its rule, as are rounding and
	 * computationBaseAmount.
	 */
	private INumber extraAmount;
	private String externalSystemOriginatorFlag;
	private int promotionSequenceNumber;		// <LineItem><Sale><RetailPriceModifier><SequenceNumber>
	private INumber amount;						// <LineItem><Sale><RetailPriceModifier><Amount>
	private String amountAction;				// <LineItem><Sale><RetailPriceModifier><Amount Action="...">
	private INumber percent;						// <LineItem><Sale><RetailPriceModifier><Percent>
	private String percentAction;				// <LineItem><Sale><RetailPriceModifier><Percent Action="...">
	private INumber previousPrice;					// <LineItem><Sale><RetailPriceModifier><PreviousPrice>
	private INumber newPrice;						// <LineItem><Sale><RetailPriceModifier><NewPrice>
	private String promotionId;						// <LineItem><Sale><RetailPriceModifier><PromotionID>
	private INumber ruleQuantity;					// <LineItem><Sale><RetailPriceModifier><Quantity>
	private INumber rounding;
	private INumber computationBaseAmount;
	private String nonPieceGoodFlag;				// <LineItem><Sale><NonPieceGoodFlag>
	private String frequentShopperEligibilityFlag;	// <LineItem><Sale><FrequentShopperPointsEligibilityFlag>
	private String priceTypeCode;					// <LineItem><Sale><PriceTypeCode>
	private String notConsideredByPriceEngineFlag;	// <LineItem><Sale><NotConsideredByPriceEngineFlag>
	private String referencePromotionId;			// <LineItem><Sale><PromotionPriceDerivationRuleReference><PromotionID>
	private String referenceRuleId;					// <LineItem><Sale><PromotionPriceDerivationRuleReference><PriceDerivationRuleID>
	private INumber referenceQuantity;				// <LineItem><Sale><PromotionPriceDerivationRuleReference><ReferenceQuantity>

	// konstruktor
	public ParsedSaleItem(XmlNode element) throws NoSuchFieldException {
		// parse overwrites itemType, the two flags and currency with whatever the attribute
		// lookups return. externalPromotionId keeps its empty default only when the Sale has no
		// RetailPriceModifier.
		this.itemType = "Stock";
		this.nonDiscountableFlag = "false";
		this.fixedPriceFlag = "true";
		this.currency = "PLN";
		this.externalPromotionId = "";
		this.element = element;
		// Parsing runs inside the constructor, so a malformed node makes construction fail with
		// whatever parse throws.
		parse(element);
	}

	// metody
	private void parse(XmlNode element) throws NoSuchFieldException {
		XmlNode sale = null;
		XmlNode modifier = null;
		XmlNode rule = null;
		// sprzedaż
		sale = element.getChild("Sale");
		itemType = sale.getAttributes().getValue("ItemType");
		nonDiscountableFlag = sale.getAttributes().getValue("NonDiscountableFlag");
		fixedPriceFlag = sale.getAttributes().getValue("FixedPriceFlag");
		itemId = sale.getChildText("ItemID");
		unitPrice = TNumbersFactory.createNumber(sale.getChildText("RegularSalesUnitPrice"));
		// The RegularSalesUnitPrice child must exist here because its Currency attribute is read
		// directly.
		currency = sale.getChild("RegularSalesUnitPrice").getAttributes().getValue("Currency");
		extendedAmount = TNumbersFactory.createNumber(sale.getChildText("ExtendedAmount"));
		extendedDiscountAmount = TNumbersFactory.createNumber(sale.getChildText("ExtendedDiscountAmount"));
		quantity = TNumbersFactory.createNumber(sale.getChildText("Quantity"));
		// The Quantity child must exist, because both its text and its attributes are read.
		units = Integer.valueOf(sale.getChild("Quantity").getAttributes().getValue("Units"));
		unitOfMeasureCode = sale.getChild("Quantity").getAttributes().getValue("UnitOfMeasureCode");
		// sekcja RetailPriceModifier
		if (sale.hasChild("RetailPriceModifier")) {
			modifier = sale.getChild("RetailPriceModifier");
			// Once a RetailPriceModifier is present, its PriceDerivationRule is treated as
			// required.
			rule = modifier.getChild("PriceDerivationRule");
			applicationType = rule.getAttributes().getValue("ApplicationType");
			priceDerivationRuleId = rule.getChildText("PriceDerivationRuleID");
			externalPromotionId = rule.getChildText("ExternalPromotionID");
			promotionSequence = rule.getChildText("PromotionPriceDerivationRuleSequence");
			promotionResolution = rule.getChildText("PromotionPriceDerivationRuleResolution");
			transactionControlBreakCode = rule.getChildText("TransactionControlBreakCode");
			promotionOriginatorTypeCode = rule.getChildText("PromotionOriginatorTypeCode");
			triggerQuantity = TNumbersFactory.createNumber(rule.getChildText("TriggerQuantity"));
			discountMethodCode = rule.getChildText("DiscountMethodCode");
			frequentShopperPointsFlag = rule.getChildText("FrequentShopperPointsFlag");
			customerGroupLoyaltyPointsQuantity = TNumbersFactory.createNumber(rule.getChildText("CustomerGroupLoyaltyPointsDefaultQuantity"));
			prohibitPrintFlag = rule.getChildText("ProhibitPrintFlag");
			pointsConversionAmount = TNumbersFactory.createNumber(rule.getChildText("PointsConversionAmount"));
			noEffectOnSubsequentRulesFlag = rule.getChildText("NoEffectOnSubsequentPriceDerivationRulesFlag");
			prohibitTransactionRulesFlag = rule.getChildText("ProhibitTransactionRelatedPriceDerivationRulesFlag");
			exclusiveFlag = rule.getChildText("ExclusiveFlag");
			appliedCount = TNumbersFactory.createNumber(rule.getChildText("AppliedCount"));
			printoutValidityPeriod = rule.getChildText("PrintoutValidityPeriod");
			calculationBaseSequence = rule.getChildText("CalculationBaseSequence");
			promotionDescription = rule.getChildText("PromotionDescription");
			promotionDescriptionMultiLanguage = rule.getChildText("PromotionDescriptionMultiLanguage");
			extraAmount = TNumbersFactory.createNumber(modifier.getChildText("ExtraAmount"));
			externalSystemOriginatorFlag = modifier.getChildText("ExternalSystemOriginatorFlag");
			// The modifier's SequenceNumber must be a decimal integer, or NumberFormatException
			// ends construction.
			promotionSequenceNumber = Integer.valueOf(modifier.getChildText("SequenceNumber"));
			amount = TNumbersFactory.createNumber(modifier.getChildText("Amount"));
			// The Amount and Percent children must both exist inside the modifier, since their
			// Action attributes are read directly.
			amountAction = modifier.getChild("Amount").getAttributes().getValue("Action");
			percent = TNumbersFactory.createNumber(modifier.getChildText("Percent"));
			percentAction = modifier.getChild("Percent").getAttributes().getValue("Action");
			previousPrice = TNumbersFactory.createNumber(modifier.getChildText("PreviousPrice"));
			newPrice = TNumbersFactory.createNumber(modifier.getChildText("NewPrice"));
			promotionId = modifier.getChildText("PromotionID");
			ruleQuantity = TNumbersFactory.createNumber(modifier.getChildText("Quantity"));
			rounding = TNumbersFactory.createNumber(modifier.getChildText("Rounding"));
			computationBaseAmount = TNumbersFactory.createNumber(modifier.getChildText("ComputationBaseAmount"));
		}
		nonPieceGoodFlag = sale.getChildText("NonPieceGoodFlag");
		frequentShopperEligibilityFlag = sale.getChildText("FrequentShopperPointsEligibilityFlag");
		priceTypeCode = sale.getChildText("PriceTypeCode");
		notConsideredByPriceEngineFlag = sale.getChildText("NotConsideredByPriceEngineFlag");
		// Empty line sequence text gives 0. For example, an element containing 3 gives 3, and an
		// empty element gives 0 instead of a parse error.
		sequenceNumber = element.getChildText("SequenceNumber").length() > 0 ? Integer.valueOf(element.getChildText("SequenceNumber")) : 0;
		// promocja
		if (sale.hasChild("PromotionPriceDerivationRuleReference")) {
			XmlNode promotion = sale.getChild("PromotionPriceDerivationRuleReference");
			referencePromotionId = promotion.getChildText("PromotionID");
			referenceRuleId = promotion.getChildText("PriceDerivationRuleID");
			referenceQuantity = TNumbersFactory.createNumber(promotion.getChildText("ReferenceQuantity"));
		}
	}

	public int getSequenceNumber() {
		return this.sequenceNumber;
	}

	public INumber getQuantity() {
		return this.quantity;
	}

	public INumber getExtendedDiscountAmount() {
		return this.extendedDiscountAmount;
	}

	public String getPromotionDescription() {
		// W komentarzu do promocji wykorzystaj opis pobrany z tagu <PromotionDescription> zawarty w elemencie <PriceDerivationRule>,
		// ale tylko wtedy, gdy tag <PromotionDescriptionMultiLanguage> nie zawiera treści lub go brakuje.
		if (promotionDescriptionMultiLanguage != null && !promotionDescriptionMultiLanguage.isBlank()) {
			return promotionDescriptionMultiLanguage;
		}
		if (promotionDescription != null) {
			return promotionDescription;
		}
		return "";
	}

	/**
	 * Returns "" when there was no RetailPriceModifier; otherwise returns whatever the
	 * ExternalPromotionID lookup gave.
	 */
	public String getExternalPromotionId() {
		return this.externalPromotionId;
	}
}
