/*
 * Turns one coupon XML node into validity dates, integer-keyed text and image items, multi-visit
 * progress, a spending threshold with its current value, and incentive amounts. Everything is read
 * in the constructor and exposed through getters for the printout code. Each section is optional
 * and parsed in order. A NoSuchFieldException or DateParseException stops parsing at that point,
 * is printed, and leaves the remaining fields at their defaults.
 */
package unnamed;

import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Kupony udostępniane w bazie Payback.
 */
public class Coupon {
    private String couponId;
    private DateTime validFrom, validTo;
    private int accrualType;
    private INumber threshold = null;
    /**
     * Keyed by the Integer parsed from TextKey; a repeated key keeps the last value. getText turns
     * ^ into newlines on read.
     */
    private HashMap textItems = new HashMap();
    private HashMap imageItems = new HashMap();
    private HashMap incentives = new HashMap();
    /**
     * -1 marks a coupon without MultiTripInformation; the printout tests minVisits > -1 to treat
     * the coupon as a visit promotion.
     */
    private int minVisits = -1, currentVisits = -1;
    private INumber currentValue;

    public Coupon(XmlNode resp) {
        try {
            this.couponId = resp.getValue("CouponID");
            if (resp.hasChild("Validity")) {
            XmlNode validity = resp.getChild("Validity");
            String dtFrom = validity.getValue("ValidFrom");
                this.validFrom = DateFormatter.parse(dtFrom);
            String dtTo = validity.getValue("ValidTo");
                this.validTo = DateFormatter.parse(dtTo);
            }
            if (resp.hasChild("CouponContentSet")) {
            XmlNode couponContentSet = resp.getChild("CouponContentSet");
            for (XmlNode xml : couponContentSet.getChildren() )  {
            if (xml.getName().equalsIgnoreCase("TextItem")) {
                String textKey = xml.getValue("TextKey");
                // Integer.valueOf throws NumberFormatException for a non-numeric key, which the
                // catch below does not cover, so it leaves the constructor.
                Integer key = Integer.valueOf(textKey);
                String textValue = xml.getValue("TextValue");
                this.textItems.put(key, textValue);
            } else if (xml.getName().equalsIgnoreCase("ImageItem")) {
                String textKey = xml.getValue("ImageKey");
                Integer key = Integer.valueOf(textKey);
                String textValue = xml.getValue("ImageValue");
                this.imageItems.put(key, textValue);
            }
            }
            }
            if (resp.hasChild("MultiTripInformation")) {
            XmlNode multiTripInformation = resp.getChild("MultiTripInformation");
                this.minVisits =
                    Integer.valueOf(multiTripInformation.getValue("MinimumNumberOfVisits")).intValue();
                this.currentVisits =
                    Integer.valueOf(multiTripInformation.getValue("CurrentNumberOfVisits")).intValue();
            }
            if (resp.hasChild("AccrualInformation")) {
                XmlNode accrualInformation = resp.getChild("AccrualInformation");
                // Set only from AccrualInformation; currentValue stays null otherwise, which lets
                // the printout skip the spend-progress lines.
                this.accrualType = Integer.valueOf(accrualInformation.getValue("ThresholdType"));
                this.threshold =
                    TNumbersFactory.createNumber(accrualInformation.getValue("ThresholdValue"));
                this.currentValue =
                    TNumbersFactory.createNumber(accrualInformation.getValue("CurrentValue"));
            }
            if (resp.hasChild("IncentivationListItem")) {
            XmlNode incentivationListItem = resp.getChild("IncentivationListItem");
            for (XmlNode xml : incentivationListItem.getChildren() )  {
            if (xml.getName().equalsIgnoreCase("IncentiveInformation")) {
                String textKey = xml.getValue("IncentiveType");
                Integer key = Integer.valueOf(textKey);
                String textValue = xml.getValue("IncentiveValue");
                INumber amount = TNumbersFactory.createNumber(textValue);
                this.incentives.put(key, amount);
            } else if (xml.getName().equalsIgnoreCase("Thresholds")) {
                String thType = xml.getValue("ThresholdType");
                this.accrualType = Integer.valueOf(thType).intValue();
                String thValue = xml.getValue("ThresholdValue");
                this.threshold = TNumbersFactory.createNumber(thValue);
            }
              }
            }
        } catch (NoSuchFieldException  | DateParseException e) {
            e.printStackTrace();
        }
    }

    public DateTime getValidFrom() {
        return validFrom;
    }

    public DateTime getValidTo() {
        return validTo;
    }

    public INumber getThreshold() {
        return threshold;
    }


    /**
     * Returns null when no items were parsed or the key is absent; otherwise ^ becomes a newline,
     * e.g. A^B becomes two lines A and B once the printout splits it.
     */
    public String getText(Integer element) {
        if (textItems != null && textItems.size() != 0) {
            String text = (String) textItems.get(element);
            if (text != null) text = text.replace("^", "\n");
            return text;
        } else return null;
    }

    public HashMap getImages() {
        return imageItems;
    }

    public int getMinVisits() {
        return minVisits;
    }

    public int getCurrentVisits() {
        return currentVisits;
    }

    public INumber getCurrentValue() {
        return currentValue;
    }
}
