package unnamed;

/** A payment service known by its name (e.g. "PCLCouponsPmtService"). */
public interface NamedService {

	String getName();
}
