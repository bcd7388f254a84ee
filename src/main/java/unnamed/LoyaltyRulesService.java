package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The loyalty discount rules kept in the database (Konfig, group RabatyLojalnosciowe, read by
 * LoyaltyRulesReader) as the price rules of the sale. Each row holds one rule as
 * "Member=value;Member=value", a member being a DiscountRule getter without its get/is
 * (RuleCategory=PromocjaCenowa;Targets=5901234123457;UnitDeduction=2.00), with Attribute{n} for
 * the numbered attributes. Targets are "code:role:value:step:quantity:cap" (all but the code may be
 * left out), Codes, Days and CustomerPatterns are lists split by commas. A rule whose definition
 * names an unknown member, holds a value of the wrong kind or is a Regula_Spot without Codes is left
 * out and logged.
 */
class LoyaltyRulesService implements LoyaltyService {

	private final DbConnection connection;
	private final AppLogger logger;

	/** The points of the customer's card read for the sale. */
	private final INumber points;

	LoyaltyRulesService(DbConnection connection, AppLogger logger) {
		this(connection, logger, TNumbersFactory.ZERO);
	}

	LoyaltyRulesService(DbConnection connection, AppLogger logger, INumber points) {
		this.connection = connection;
		this.logger = logger;
		this.points = points;
	}

	/** The rules of the database, read anew. */
	@Override
	public DiscountRule[] getPriceRules() {
		ArrayList<DiscountRule> rules = new ArrayList<>();
		try {
			RecordCursor rows = LoyaltyRulesReader.loadLoyaltyRules(connection, false);
			while (rows.hasNext()) {
				DataRow row = rows.next();
				String name = row.getString("Nazwa");
				try {
					rules.add(parse(rules.size() + 1, name, row.getString("Definicja")));
				} catch (RuntimeException ex) {
					logger.log(Level.SEVERE, "Błędna definicja reguły " + name + ": " + ex.getMessage());
				}
			}
		} catch (ImportException ex) {
			logger.log(Level.SEVERE, ex.getMessage(), ex);
		}
		return rules.toArray(new DiscountRule[0]);
	}

	/** The rule of that definition; IllegalArgumentException names what is wrong in it. */
	static DiscountRule parse(int number, String name, String definition) {
		Map<String, Object> values = new HashMap<>();
		// the rule's id is the number of its row (Zmiana<i>)
		values.put("getId", name.replaceFirst("^Zmiana", ""));
		values.put("getName", name);
		values.put("getCode", name);
		values.put("getDescription", "");
		values.put("getKey", name);
		values.put("getCategoryCode", String.valueOf(number));
		values.put("getHeader", new DocumentHeader(number));
		values.put("getRuleId", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)));
		values.put("getTargets", new ArrayList<ItemTarget>());
		Map<Integer, RuleAttribute> attributes = new HashMap<>();
		for (String part : definition == null ? new String[0] : definition.split(";")) {
			if (part.isBlank()) {
				continue;
			}
			int eq = part.indexOf('=');
			String member = (eq < 0 ? part : part.substring(0, eq)).trim();
			String text = eq < 0 ? "" : part.substring(eq + 1).trim();
			if (member.startsWith("Attribute")) {
				int n = Integer.parseInt(member.substring("Attribute".length()));
				attributes.put(n, new RuleAttribute(n, text));
				continue;
			}
			Method getter = getter(member);
			if (getter == null) {
				throw new IllegalArgumentException("nieznany parametr '" + member + "'");
			}
			try {
				values.put(getter.getName(), value(getter, text));
			} catch (RuntimeException ex) {
				throw new IllegalArgumentException("niepoprawna wartość '" + text + "' parametru '" + member + "'");
			}
		}
		if (!values.containsKey("getRuleCategory")) {
			throw new IllegalArgumentException("brak parametru 'RuleCategory'");
		}
		if (values.get("getRuleCategory") == RuleCategory.Regula_Spot && !values.containsKey("getCodes")) {
			throw new IllegalArgumentException("brak parametru 'Codes'");
		}
		InvocationHandler handler = (proxy, method, args) -> {
			switch (method.getName()) {
			case "getAttribute":
				return attributes.get(args[0]);
			case "getTarget":
				for (ItemTarget target : (ArrayList<ItemTarget>) values.get("getTargets")) {
					if (target.getCode().equals(args[0]) || args[0].equals(target.getKey())) {
						return target;
					}
				}
				return null;
			case "toString":
				return name;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				if (method.isDefault()) {
					return InvocationHandler.invokeDefault(proxy, method, args);
				}
				Object value = values.get(method.getName());
				Class<?> type = method.getReturnType();
				return value != null || !type.isPrimitive() ? value : type == boolean.class ? Boolean.FALSE : Integer.valueOf(0);
			}
		};
		return (DiscountRule) Proxy.newProxyInstance(DiscountRule.class.getClassLoader(), new Class<?>[] { DiscountRule.class }, handler);
	}

	private static Method getter(String member) {
		for (Method method : DiscountRule.class.getMethods()) {
			if (method.getParameterCount() == 0 && !method.isDefault()
					&& (method.getName().equals("get" + member) || method.getName().equals("is" + member))) {
				return method;
			}
		}
		return null;
	}

	private static Object value(Method getter, String text) {
		Class<?> type = getter.getReturnType();
		if (type == String.class) {
			return text;
		} else if (type == int.class) {
			return Integer.valueOf(text);
		} else if (type == boolean.class) {
			return text.equals("1") || text.equalsIgnoreCase("true");
		} else if (type == INumber.class) {
			return TNumbersFactory.createNumber(new BigDecimal(text));
		} else if (type == BigDecimal.class) {
			return new BigDecimal(text);
		} else if (type == RuleCategory.class) {
			return RuleCategory.valueOf(text);
		} else if (type == String[].class) {
			return text.split(",");
		} else if (getter.getName().equals("getCodes")) {
			return new HashSet<>(Arrays.asList(text.split(",")));
		} else if (getter.getName().equals("getDays")) {
			Set<Integer> days = new HashSet<>();
			for (String day : text.split(",")) {
				days.add(Integer.valueOf(day.trim()));
			}
			return days;
		} else if (getter.getName().equals("getTargets")) {
			ArrayList<ItemTarget> targets = new ArrayList<>();
			for (String target : text.split(",")) {
				String[] f = Arrays.copyOf(target.split(":"), 6);
				String code = f[0].trim();
				targets.add(new ItemTarget(code, code, () -> code, f[1] == null || f[1].isBlank() ? 0 : Integer.parseInt(f[1].trim()), number(f[4], "1"),
						number(f[2], null), number(f[3], null), number(f[5], null)));
			}
			return targets;
		}
		throw new IllegalArgumentException(getter.getName());
	}

	private static INumber number(String text, String empty) {
		String value = text == null || text.isBlank() ? empty : text.trim();
		return value == null ? null : TNumbersFactory.createNumber(new BigDecimal(value));
	}

	/** The rules know no customers of their own, only the points of the card read for the sale. */
	@Override
	public Customer findCustomer(Customer3 customer) {
		return null;
	}

	@Override
	public INumber getPoints(DocumentHeader customerId) {
		return points;
	}

	@Override
	public RecordCursor getHistory(DocumentHeader customerId) {
		return new RecordCursor(new ArrayList<DataRow>());
	}

	@Override
	public void showPoints(boolean accounted, int cardIndex, int accountIndex) {
	}

	@Override
	public void process(LoyaltyTarget target, Discount discount) {
	}
}
