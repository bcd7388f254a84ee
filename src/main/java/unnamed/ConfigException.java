package unnamed;

/** Configuration needed by a data source or device could not be read. */
public class ConfigException extends Exception
{
}
