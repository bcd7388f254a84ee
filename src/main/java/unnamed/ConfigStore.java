package unnamed;

import pl.com.galnolix.pcpos7.application.main.ApplicationException;

/** Where a configuration item keeps its value. */
public interface ConfigStore
{
	Object read();

	void write(Object value) throws ApplicationException, ConfigSaveException;

	/** Drops changes not yet written. */
	void cancel();
}
