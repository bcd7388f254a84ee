package unnamed;

/** The work location of a cashier's session. */
public interface WorkLocation
{
}
