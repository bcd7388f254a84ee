package unnamed;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The PC-Loyalty issue rules and print templates kept in the database (schema-loyalty.sql): a rule
 * row gives a DiscountRule of its name, description, operation, value, category, document type
 * and attribute 75 (offered in the coupon generator); the other rule members are empty.
 */
public class LoyaltyStore {

	private final DbConnection connection;

	LoyaltyStore(DbConnection connection) {
		this.connection = connection;
	}

	/** The templates of the document type and variant. */
	public ArrayList<CertificateData> find(Integer typeId, String variant) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("typeId", typeId));
		params.add(DbQuery.param("variant", variant));
		ArrayList<CertificateData> templates = new ArrayList<>();
		RecordCursor rows = DbQuery.query(connection, "select data from loyalty_template where type_id = :typeId and variant = :variant",
				params, null, false);
		while (rows.hasNext())
			templates.add(new CertificateData(rows.next().getString("data").getBytes(StandardCharsets.UTF_8)));
		return templates;
	}

	/** The rules of those categories for the card type; rules without a card type are for every card and for none. */
	public ArrayList<DiscountRule> find(Integer cardType, RuleCategory[] categories) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("cardType", cardType == null ? -1 : cardType));
		ArrayList<DiscountRule> rules = new ArrayList<>();
		RecordCursor rows = DbQuery.query(connection,
				"select * from loyalty_issue_rule where card_type is null or card_type = :cardType order by name", params, null, false);
		while (rows.hasNext()) {
			DataRow row = rows.next();
			RuleCategory category = RuleCategory.valueOf(row.getString("category"));
			if (Arrays.asList(categories).contains(category))
				rules.add(rule(row, category));
		}
		return rules;
	}

	private static DiscountRule rule(DataRow row, RuleCategory category) {
		return (DiscountRule) Proxy.newProxyInstance(DiscountRule.class.getClassLoader(), new Class<?>[] { DiscountRule.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getName":
					case "getCode":
						return row.getString("name");
					case "getDescription":
						return row.getString("description");
					case "getOperation":
						return row.getInt("operation");
					case "getDocumentType":
						return row.getInt("document_type");
					case "getValue":
						return row.getBigDecimal("nominal");
					case "getRuleCategory":
						return category;
					case "getAttribute":
						return (Integer) args[0] == 75 ? new RuleAttribute(75, String.valueOf(row.getInt("offered"))) : null;
					case "toString":
						return row.getString("name");
					default:
						Class<?> type = method.getReturnType();
						return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
					}
				});
	}
}
