/*
 * An immutable snapshot of one service's name, description and capability flags, built by
 * PaymentServiceRegistry.getServiceInfos. The registry reference is stored but no method reads it.
 */
package unnamed;

class ServiceInfo
    implements ServiceInfoView
{
    private String name;
    private String description;
    private boolean available;
    private boolean requiresPin;
    private boolean supportsCashback;
    private boolean supportsRefund;
    private boolean supportsVoid;
    final PaymentServiceRegistry registry;

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isAvailable()
    {
        return available;
    }

    @Override
    public boolean isRequiresPin()
    {
        return requiresPin;
    }

    @Override
    public boolean isSupportsCashback()
    {
        return supportsCashback;
    }

    @Override
    public boolean isSupportsRefund()
    {
        return supportsRefund;
    }

    @Override
    public boolean isSupportsVoid()
    {
        return supportsVoid;
    }

    public ServiceInfo(PaymentServiceRegistry paymentserviceregistry, String name, String desc, boolean isAvailable, boolean isPinRequired, boolean supportsCashback, boolean supportsRefund, boolean supportsVoid)
    {
        registry = paymentserviceregistry;
        // These defaults are overwritten a few lines below. The copies of name and desc go through
        // new String, so a null name or desc throws NullPointerException before the flags are set.
        this.name = "";
        description = "";
        available = false;
        requiresPin = false;
        this.supportsCashback = false;
        this.supportsRefund = false;
        this.supportsVoid = false;
        this.name = new String(name);
        description = new String(desc);
        available = isAvailable;
        requiresPin = isPinRequired;
        this.supportsCashback = supportsCashback;
        this.supportsRefund = supportsRefund;
        this.supportsVoid = supportsVoid;
    }
}
