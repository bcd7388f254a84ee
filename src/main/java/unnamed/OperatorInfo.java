package unnamed;

import pl.com.galnolix.pcpos7.application.main.Permissions;

/**
 * An operator (cashier) as read from the Operator table: identity, names, rights and language.
 */
public class OperatorInfo implements CashierData {

	private final DocumentHeader id;
	private final String login;
	private final String firstName;
	private final String lastName;
	private final String identifier;
	private final String externalId;
	private final int role;
	private final Permissions permissions;
	private final OperatorLanguage language;

	public OperatorInfo(DocumentHeader id, String login, String firstName, String lastName, String identifier,
			String externalId, int role, Permissions permissions, OperatorLanguage language) {
		this.id = id;
		this.login = login;
		this.firstName = firstName == null ? "" : firstName;
		this.lastName = lastName == null ? "" : lastName;
		this.identifier = identifier == null ? "" : identifier;
		this.externalId = externalId == null ? "" : externalId;
		this.role = role;
		this.permissions = permissions;
		this.language = language;
	}

	/** An operator from a row of the Operator table. */
	public static OperatorInfo fromRow(DataRow row) {
		Integer role = row.getInteger("CashierType");
		return new OperatorInfo(new DocumentHeader(row.getInteger("OperatorId")), row.getString("Login"),
				row.getString("FirstName"), row.getString("LastName"), row.getString("IdentCard"),
				row.getString("ExternalId"), role == null ? 0 : role,
				Permissions.parse(row.getString("Permissions")), OperatorLanguage.fromCode(row.getString("Language")));
	}

	@Override
	public DocumentHeader getId() {
		return id;
	}

	@Override
	public String getLogin() {
		return login;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getExternalId() {
		return externalId;
	}

	public int getRole() {
		return role;
	}

	@Override
	public Permissions getPermissions() {
		return permissions;
	}

	public OperatorLanguage getLanguage() {
		return language;
	}

	/**
	 * A copy of this operator handed to the session host; without permissions the copy holds no
	 * rights.
	 */
	public OperatorInfo asSession(boolean withPermissions) {
		return new OperatorInfo(id, login, firstName, lastName, identifier, externalId, role,
				withPermissions ? permissions : new Permissions(), language);
	}
}
