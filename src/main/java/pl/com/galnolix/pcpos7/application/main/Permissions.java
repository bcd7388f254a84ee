package pl.com.galnolix.pcpos7.application.main;

import java.util.EnumSet;

/**
 * The set of rights of one operator, as stored with the operator ("CASHIER,SERVICE").
 */
public final class Permissions {

	private final EnumSet<Permission> granted;

	public Permissions(Permission... permissions) {
		granted = EnumSet.noneOf(Permission.class);
		for (Permission permission : permissions) {
			granted.add(permission);
		}
	}

	/** Reads a comma-separated list of permission names; blanks are skipped, case is ignored. */
	public static Permissions parse(String text) {
		Permissions result = new Permissions();
		if (text != null) {
			for (String name : text.split(",")) {
				if (!name.trim().isEmpty()) {
					result.granted.add(Permission.valueOf(name.trim().toUpperCase()));
				}
			}
		}
		return result;
	}

	public boolean has(Permission permission) {
		return granted.contains(permission);
	}

	/** True when both sets hold exactly the same rights. */
	public boolean sameAs(Permissions other) {
		return other != null && granted.equals(other.granted);
	}
}
