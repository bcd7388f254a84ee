/*
 * Keeps the registered CardService objects in a list that is re-sorted with ServiceComparator
 * after each registration. In single-service mode the registry accepts only one service, and
 * getService returns that service for any name. In multi-service mode names must be unique,
 * ignoring case, and lookups match by name. initAll and getServiceInfos walk the list in sorted
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

class PaymentServiceRegistry implements ServiceRegistry
{
    private boolean allowMultiple = false;
    private ArrayList services = null;

    @Override
    public void initAll()
    {
        for(int i = 0; i < services.size(); i++)
        {
            CardService service = (CardService)services.get(i);
            service.initialize();
        }

    }

    @Override
    public CardService getService(String serviceName)
        throws TransactionException3
    {
        int index = findServiceIndex(serviceName);
        if(index == -1)
            throw new TransactionException3((new StringBuilder()).append("Serwis p\u0142atniczy nie zosta\u0142 znaleziony: ").append(serviceName).toString());
        else
            return (CardService)services.get(index);
    }

    @Override
    public void register(CardService service)
        throws TransactionException3
    {
        // In single-service mode a second registration fails before any name check.
        if(!allowMultiple && services.size() > 0)
            throw new TransactionException3("Dopuszczalny jest tylko jeden serwis p\u0142atniczy");
        int index = findServiceIndexForRegister(service.getName());
        if(index != -1)
        {
            throw new TransactionException3((new StringBuilder()).append("Serwis p\u0142atniczy o podanej nazwie ju\u017C istnieje: ").append(service.getName()).toString());
        } else
        {
            services.add(service);
            // Re-sorting after each add keeps the list in comparator order, which is the order
            // initAll and getServiceInfos see.
            Collections.sort(services, new ServiceComparator(this));
            return;
        }
    }

    @Override
    public ServiceInfoView[] getServiceInfos()
    {
        ServiceInfoView output[] = new ServiceInfoView[services.size()];
        for(int i = 0; i < services.size(); i++)
        {
            CardService service = (CardService)services.get(i);
            // Each entry is a ServiceInfo snapshot, so it does not follow later changes to the
            // service.
            output[i] = new ServiceInfo(this, service.getName(), service.getDescription(), service.isAvailable(), service.isRequiresPin(), service.isSupportsCashback(), service.isSupportsRefund(), service.isSupportsVoid());
        }

        return output;
    }

    public PaymentServiceRegistry(boolean allowMultiple)
    {
        this.allowMultiple = allowMultiple;
        services = new ArrayList();
    }

    private int findServiceIndex(String serviceName)
    {
        int index = -1;
        // With one service registered, index 0 is returned whatever the name. For example, a lone
        // service "A" is found by getService("B"). With several services, getService("b") matches
        // "B" ignoring case.
        if(!allowMultiple && services.size() > 0)
            return 0;
        if(services.size() == 1)
            return 0;
        for(int i = 0; i < services.size(); i++)
        {
            CardService s = (CardService)services.get(i);
            if(s.getName().equalsIgnoreCase(serviceName))
                return i;
        }

        return index;
    }

    /**
     * Unlike findServiceIndex, this method does not return the lone service for any name, so in
     * multi-service mode a second service with a different name can still be added.
     */
    private int findServiceIndexForRegister(String serviceName)
    {
        int index = -1;
        if(!allowMultiple && services.size() > 0)
            return 0;
        for(int i = 0; i < services.size(); i++)
        {
            CardService s = (CardService)services.get(i);
            if(s.getName().equalsIgnoreCase(serviceName))
                return i;
        }

        return index;
    }
}
