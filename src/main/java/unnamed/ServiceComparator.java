/*
 * Orders services so that one named "spoof", ignoring case, comes first and the rest follow their
 * descriptions, compared ignoring case.
 */
package unnamed;

import java.util.Comparator;

class ServiceComparator
    implements Comparator
{
    final PaymentServiceRegistry registry;

    ServiceComparator(PaymentServiceRegistry paymentserviceregistry)
    {
    registry = paymentserviceregistry;
    }

    public int compareServices(CardService obj1, CardService obj2)
    {
        String name1 = obj1.getName();
        String name2 = obj2.getName();
        String desc1 = obj1.getDescription();
        String desc2 = obj2.getDescription();
        // obj1 is checked first, so when both names are "spoof" the result is -1.
        if(name1.equalsIgnoreCase("spoof"))
            return -1;
        if(name2.equalsIgnoreCase("spoof"))
            return 1;
        else
            return desc1.compareToIgnoreCase(desc2);
    }

    @Override
    public int compare(Object arg0, Object arg1)
    {
        return compareServices((CardService)arg0, (CardService)arg1);
    }
}
