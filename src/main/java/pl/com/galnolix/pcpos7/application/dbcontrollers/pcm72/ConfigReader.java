package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import unnamed.DeviceDescriptor;
import unnamed.MissingParameterException;

/** The repair tool's configuration file; a setting that is not there is a MissingParameterException. */
class ConfigReader {

	final NaprawaObrotowOpakowan1 owner;
	private final DeviceDescriptor file;

	ConfigReader(NaprawaObrotowOpakowan1 owner, String fileName) {
		this.owner = owner;
		try {
			file = new DeviceDescriptor(Paths.get(fileName));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	ConfigReader getSettings() {
		return this;
	}

	String getString(String section, String key) throws MissingParameterException {
		String value = file.getString(section, key, null);
		if (value == null) {
			throw new MissingParameterException(section, key);
		}
		return value.trim();
	}

	int getInt(String section, String key) throws MissingParameterException {
		try {
			return Integer.parseInt(getString(section, key));
		} catch (NumberFormatException e) {
			throw new MissingParameterException(section, key);
		}
	}
}
