package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The payment forms of this till (table PaymentForm of the local database). */
public class PaymentFormService
{
	private final DbConnection connection;

	public PaymentFormService(final DbConnection connection)
	{
		this.connection = connection;
	}

	/** The active forms, by id; Type is the PaymentType2 code. */
	public PaymentFormDefinition[] getPaymentForms()
	{
		final List<PaymentFormDefinition> result = new ArrayList<>();
		final ReceiptResult2 rows = DbQuery.selectRows(connection, "select * from PaymentForm where IsActive = 1 order by PaymentFormId",
				DbQuery.newParams(), null, false);
		while (rows.next())
		{
			final DataRow row = rows.getRow();
			final Integer type = row.getInteger("Type");
			result.add(new PaymentFormDefinition(new DocumentHeader(row.getInteger("PaymentFormId")), row.getString("Code"),
					row.getString("Name"), type == null ? null : PaymentType2.values()[type], row.getString("ServiceName"),
					row.getFlag("ChangeAllowed"), row.getFlag("AuthorizationRequired")));
		}
		return result.toArray(new PaymentFormDefinition[result.size()]);
	}
}
