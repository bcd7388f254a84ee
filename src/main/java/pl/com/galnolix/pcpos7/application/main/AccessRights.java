package pl.com.galnolix.pcpos7.application.main;

/**
 * What an operator may do on a sale document, and the permissions that grant it: changing an
 * issued invoice's buyer data (e), a customer's data on an invoice (f), its payment form and term
 * (i), its comment and fuelling data (m) and its payer (n), and assigning a payment form that
 * needs authorization (bc).
 */
public enum AccessRights {
	e("Zmiana odbiorcy na fakturze", Permission.CASHIER, Permission.SUPERVISOR),
	f("Zmiana danych klienta na fakturze", Permission.CASHIER, Permission.SUPERVISOR),
	i("Zmiana formy płatności na fakturze", Permission.CASHIER, Permission.SUPERVISOR),
	m("Zmiana komentarza na fakturze", Permission.CASHIER, Permission.SUPERVISOR),
	n("Zmiana płatnika na fakturze", Permission.CASHIER, Permission.SUPERVISOR),
	bc("Przypisanie formy płatności wymagającej autoryzacji", Permission.SUPERVISOR);

	private final String description;
	private final Permission[] granting;

	AccessRights(String description, Permission... granting) {
		this.description = description;
		this.granting = granting;
	}

	public String getDescription() {
		return description;
	}

	/** Whether the permissions grant this right. */
	public boolean isGranted(Permissions permissions) {
		for (Permission permission : granting)
			if (permissions != null && permissions.has(permission))
				return true;
		return false;
	}
}
