package unnamed;

import java.awt.Component;

import pl.com.galnolix.pcpos7.application.main.ApplicationException;

/** One extra item on a configuration page: its component, and loading, saving or cancelling its value. */
public interface ConfigItem
{
	/** Hint for items that have no hint of their own. */
	String DEFAULT_HINT = "";

	String getName();

	Component getComponent();

	String getHint();

	void init();

	void load();

	void save() throws ApplicationException, ConfigSaveException;

	boolean isEditable();

	boolean isMandatory();

	void cancel();
}
