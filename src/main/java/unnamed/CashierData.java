package unnamed;

import pl.com.galnolix.pcpos7.application.main.Permissions;

/** A cashier (operator) as the session, reports and loyalty services read it. */
public interface CashierData
{
	/** The cashier's id in the database. */
	DocumentHeader getId();

	String getLogin();

	String getFirstName();

	String getLastName();

	/** First and last name, as a printout's heading shows the cashier. */
	default String getName()
	{
		return (getFirstName() + " " + getLastName()).trim();
	}

	/** The cashier's identifier (card or number) as external services know it. */
	String getIdentifier();

	String getExternalId();

	/** The cashier's number: the id in the database. */
	default int getNumber()
	{
		return getId().getId();
	}

	/** The operator's rights; a cashier known without them holds none. */
	default Permissions getPermissions()
	{
		return new Permissions();
	}
}
