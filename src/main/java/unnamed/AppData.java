package unnamed;

/** Application data an application state hands over for a cashier. */
public interface AppData
{
}
