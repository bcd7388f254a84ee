/*
 * Stand-in for PetrolServer, the fuel-station controller that pl.com.galnolix.petrol.client talks to
 * (UdrConnection): TCP on 127.0.0.1, one JSON line per request {"Function": name, "Params": {...}}, one
 * JSON line back {"Result": true, "Return": {...}} or {"Result": false, "Exception": {"Message": ...}};
 * reads answer with their list under "items" in "Return".
 * It keeps its own station and the commands change it. At start:
 *  - fuels: 1 PB95 (barcode 5900000000011, 6.49), 2 ON (barcode 5900000000028, 6.79);
 *  - tanks: 1 "01" PB95 and 2 "02" ON, each 20000 l at 2000 mm, holding 12000 l, 12.5 C, density 745 / 835;
 *  - dispensers 1 and 2 (type MPD), each with hose 1 = PB95 from tank 1 and hose 2 = ON from tank 2;
 *  - mode DAY, no dispenser locked or programmed, totalizers at zero, no deliveries (none are recorded).
 * A programmed filling (ProgrammingDispenser) runs 3 s (WORK), then waits to be freed (LOCK); it is
 * booked on the hose and tank totals when the dispenser is freed (FreeDispenser), or dropped by
 * UnprogramDispenser. BookDispenser reserves a dispenser for one POS (RESERVED) until it is freed. SalesQueueAndStatus
 * gives each dispenser's state (see status) and no queue, so sale commands find no sale.
 * Run: java stubs/PetrolServerStub.java [port, default 7001]
 * Then e.g. TPcmPetrolClient -hostIp127.0.0.1 -hostPort7001 -oFileout.txt, or the program with
 * [PetrolService] ServerIP=127.0.0.1, ServerPortNumber=7001.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PetrolServerStub {
	static class Fuel { int number; String name, barcode; BigDecimal price; }
	static class Tank {
		int number, maxFuelMm = 1900;
		String code, name, fuelBarcode;
		BigDecimal density, litres = new BigDecimal("12000"), temperature = new BigDecimal("12.5");
		int[][] table = { { 0, 0 }, { 500, 4000 }, { 1000, 9500 }, { 1500, 15000 }, { 2000, 20000 } };
	}
	static class Hose {
		final int number; final Tank tank; BigDecimal quantityTotal = BigDecimal.ZERO, saleTotal = BigDecimal.ZERO;
		Hose(Tank tank) { this.number = tank.number; this.tank = tank; }
	}
	static class Dispenser { int number; List<Hose> hoses = new ArrayList<>(); boolean locked; int queueExtra; Map<String, Object> program; long programmedAt; String reservedBy; }

	static final Map<String, Fuel> fuels = new LinkedHashMap<>();
	static final List<Tank> tanks = new ArrayList<>();
	static final Map<Integer, Dispenser> dispensers = new TreeMap<>();
	static String mode = "DAY";
	static final Set<String> READS = Set.of("SalesQueueAndStatus", "Fuels", "Tanks", "Dispensers", "DispensersTotalizer",
			"FuelTanksTotalizer", "TanksVolumeTables", "FuelTankDeliveries");

	public static void main(String[] args) throws Exception {
		String[][] station = { { "PB95", "5900000000011", "6.49", "745" }, { "ON", "5900000000028", "6.79", "835" } };
		for (String[] f : station) {
			Fuel fuel = new Fuel();
			fuel.number = fuels.size() + 1; fuel.name = f[0]; fuel.barcode = f[1]; fuel.price = new BigDecimal(f[2]);
			fuels.put(fuel.barcode, fuel);
			Tank t = new Tank();
			t.number = fuel.number; t.code = "0" + t.number; t.name = "Zbiornik " + t.number + " " + f[0];
			t.fuelBarcode = f[1]; t.density = new BigDecimal(f[3]);
			tanks.add(t);
		}
		for (int d = 1; d <= 2; d++) {
			Dispenser disp = new Dispenser();
			disp.number = d;
			tanks.forEach(t -> disp.hoses.add(new Hose(t)));
			dispensers.put(d, disp);
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("PetrolServer stand-in on 127.0.0.1:" + port);
		while (true) {
			Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	@SuppressWarnings("unchecked")
	static void serve(Socket s) {
		try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null;) {
				Map<String, Object> reply = new LinkedHashMap<>();
				String function = "?";
				reply.put("Result", true);
				try {
					Object request;
					try {
						request = new Json(line).value();
					} catch (RuntimeException e) {
						request = null;
					}
					if (!(request instanceof Map<?, ?> r))
						throw new IllegalArgumentException("Nieprawidłowe żądanie: " + line);
					function = String.valueOf(r.get("Function"));
					Object params = r.get("Params");
					synchronized (PetrolServerStub.class) {
						reply.put("Return", handle(function, params instanceof Map ? (Map<String, Object>) params : Map.of()));
					}
				} catch (RuntimeException e) {
					reply.put("Result", false);
					reply.put("Exception", Map.of("Message", String.valueOf(e.getMessage())));
				}
				System.out.println(function + " -> " + (reply.containsKey("Exception") ? reply.get("Exception") : "OK"));
				out.write(Json.write(reply) + "\n");
				out.flush();
			}
		} catch (Exception e) {
			System.out.println("connection closed: " + e);
		}
	}

	static Map<String, Object> handle(String function, Map<String, Object> p) {
		Map<String, Object> ret = new LinkedHashMap<>();
		List<Object> items = new ArrayList<>();
		boolean clear = Boolean.TRUE.equals(p.get("clearSale"));
		if (READS.contains(function))
			ret.put("items", items);
		switch (function) {
			case "SalesQueueAndStatus" -> {
				ret.put("PetrolServerMode", mode);
				for (Dispenser d : dispensers.values())
					items.add(row("dn", d.number, "latest", status(d), "sales", List.of()));
			}
			case "Fuels" -> fuels.values().forEach(f -> items.add(row("number", f.number, "name", f.name, "barcode", f.barcode, "price", f.price)));
			case "Tanks" -> tanks.forEach(t -> items.add(row("number", t.number, "code", t.code, "name", t.name,
					"fuelBarcode", t.fuelBarcode, "density", t.density)));
			case "Dispensers" -> dispensers.values().forEach(d -> items.add(row("number", d.number, "type", "MPD", "hoses",
					d.hoses.stream().map(h -> row("hoseNumber", h.number, "tankNumber", h.tank.number, "tankCode", h.tank.code)).toList())));
			case "DispensersTotalizer" -> {
				for (Dispenser d : dispensers.values()) {
					List<Object> hoses = new ArrayList<>();
					for (Hose h : d.hoses) {
						// a dispenser with a filling still programmed keeps its sale totals
						hoses.add(row("hoseNumber", h.number, "dispenserNumber", d.number, "quantityTotalizer", h.quantityTotal,
								"saleTotalizer", h.saleTotal, "clearRefused", clear && d.program != null, "quantityOK", true, "saleOK", true));
						if (clear && d.program == null)
							h.saleTotal = BigDecimal.ZERO;
					}
					items.add(row("dispenserNumber", d.number, "hoseTotalizer", hoses));
				}
			}
			case "FuelTanksTotalizer" -> tanks.forEach(t -> items.add(row("fuelTankCode", t.code, "tankNumber", t.number,
					"fuelBarcode", t.fuelBarcode, "maxFuelMm", t.maxFuelMm, "isFuelLevelMm", true, "fuelLevelMm", level(t),
					"isFuelQuantity", true, "fuelQuantity", t.litres, "isWaterLevelMm", true, "waterLevelMm", 0,
					"isWaterQuantity", true, "waterQuantity", BigDecimal.ZERO, "isTemperatute", true, "temperatute", t.temperature)));
			case "TanksVolumeTables" -> tanks.forEach(t -> items.add(row("number", t.number,
					"table", Arrays.stream(t.table).map(pt -> row("heightMm", pt[0], "volume", pt[1])).toList())));
			case "FuelTankDeliveries" -> { } // this stand-in records no deliveries
			case "DensityOfFuelInTank" -> tanks.stream().filter(t -> t.code.equals(p.get("tankCode"))).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("Nieznany zbiornik: " + p.get("tankCode"))).density = decimal(p, "density");
			case "ChangeServerMode" -> {
				if (!List.of("DAY", "NIGHT").contains(p.get("PetrolServerMode")))
					throw new IllegalArgumentException("Nieznany tryb pracy: " + p.get("PetrolServerMode"));
				mode = (String) p.get("PetrolServerMode");
			}
			case "ForceLockAllDispenser", "ForceUnlockAllDispenser" ->
				dispensers.values().forEach(d -> d.locked = function.equals("ForceLockAllDispenser"));
			case "ForceLockDispenser", "ForceUnlockDispenser" -> dispenser(p).locked = function.equals("ForceLockDispenser");
			case "ForceIncrementQueue" -> dispenser(p).queueExtra++;
			case "ProgrammingDispenser" -> {
				Dispenser d = dispenser(p);
				if (d.locked || d.program != null)
					throw new IllegalStateException("Dystrybutor " + d.number + (d.locked ? " jest zablokowany" : " ma już zaprogramowane nalewanie"));
				hose(d, p.get("fuelCode"));
				if (decimal(p, "value").signum() <= 0)
					throw new IllegalArgumentException("Nieprawidłowa wartość nalewania: " + p.get("value"));
				d.program = p;
				d.programmedAt = System.currentTimeMillis();
			}
			case "UnprogramDispenser" -> {
				Dispenser d = dispenser(p);
				if (d.program == null)
					throw new IllegalStateException("Dystrybutor " + d.number + " nie ma zaprogramowanego nalewania");
				d.program = null;
			}
			case "FreeDispenser" -> { // ends the dispenser's filling: a programmed one is booked on its hose and tank
				Dispenser d = dispenser(p);
				if (d.program != null) {
					Hose h = hose(d, d.program.get("fuelCode"));
					BigDecimal qty = decimal(d.program, "value");
					if (Boolean.TRUE.equals(d.program.get("isValueProgram")))
						qty = qty.divide(fuels.get(h.tank.fuelBarcode).price, 2, RoundingMode.HALF_UP);
					h.quantityTotal = h.quantityTotal.add(qty);
					h.saleTotal = h.saleTotal.add(qty);
					h.tank.litres = h.tank.litres.subtract(qty).max(BigDecimal.ZERO);
					d.program = null;
				}
				d.queueExtra = 0;
				d.reservedBy = null;
			}
			case "BookDispenser" -> { // a dispenser reserved by one POS is refused to another
				Dispenser d = dispenser(p);
				if (d.reservedBy != null && !d.reservedBy.equals(p.get("posId")))
					throw new IllegalStateException("Dystrybutor " + d.number + " jest zarezerwowany przez kasę " + d.reservedBy);
				d.reservedBy = Boolean.TRUE.equals(p.get("reserve")) ? String.valueOf(p.get("posId")) : null;
			}
			case "BoookSale", "FreeSale" -> throw new IllegalArgumentException("Nieznana transakcja: " + p.get("saleId")); // no queued sales here
			case "FuelPriceChange" -> { // a refused fuel goes under "fails", the reply stays OK
				BigDecimal price = decimal(p, "price");
				Fuel f = fuels.get(p.get("barcode"));
				String why = f == null ? "Nieznane paliwo" : price.signum() <= 0 ? "Nieprawidłowa cena " + price.toPlainString() : null;
				for (Dispenser d : dispensers.values())
					if (why == null && d.program != null && f.barcode.equals(d.program.get("fuelCode")))
						why = "Dystrybutor " + d.number + " ma zaprogramowane nalewanie tego paliwa";
				if (why == null)
					f.price = price;
				ret.put("fails", why == null ? List.of() : List.of(row("barcode", p.get("barcode"), "message", why)));
			}
			default -> throw new IllegalArgumentException("Nieznany rozkaz: " + function);
		}
		return ret;
	}

	/**
	 * A dispenser's state: FORCE_LOCK while locked, WORK for the first FILL_MS of a programmed
	 * filling, then LOCK (filled, waiting to be freed), else READY; a filling's litres and amount
	 * come from its programmed value and the fuel's price.
	 */
	static Map<String, Object> status(Dispenser d) {
		Hose h = d.program == null ? d.hoses.get(0) : hose(d, d.program.get("fuelCode"));
		Fuel f = fuels.get(h.tank.fuelBarcode);
		BigDecimal amount = BigDecimal.ZERO, payment = BigDecimal.ZERO;
		String state = d.locked ? "FORCE_LOCK" : d.reservedBy != null ? "RESERVED" : "READY";
		if (d.program != null && !d.locked) {
			state = System.currentTimeMillis() - d.programmedAt < FILL_MS ? "WORK" : "LOCK";
			boolean byValue = Boolean.TRUE.equals(d.program.get("isValueProgram"));
			amount = byValue ? decimal(d.program, "value").divide(f.price, 2, RoundingMode.HALF_UP) : decimal(d.program, "value");
			payment = byValue ? decimal(d.program, "value") : amount.multiply(f.price).setScale(2, RoundingMode.HALF_UP);
		}
		return row("fuel", row("name", f.name, "barcode", f.barcode, "price", f.price, "number", f.number), "amount", amount,
				"fuelPrice", f.price, "payment", payment, "fuelTemp", h.tank.temperature, "isTempCorrect", true,
				"dispenserNumber", d.number, "hoseNumber", h.number, "fuelTankNumber", h.tank.number, "errorMsg", "",
				"workTime", 0, "status", state, "posid", d.reservedBy == null ? "" : d.reservedBy, "userTag", d.program == null ? "" : String.valueOf(d.program.get("userTag")));
	}

	static final long FILL_MS = 3000;

	static Dispenser dispenser(Map<String, Object> p) {
		Dispenser d = p.get("dispenserNumber") instanceof BigDecimal n ? dispensers.get(n.intValue()) : null;
		if (d == null)
			throw new IllegalArgumentException("Nieznany dystrybutor: " + p.get("dispenserNumber"));
		return d;
	}

	static Hose hose(Dispenser d, Object fuelBarcode) {
		return d.hoses.stream().filter(h -> h.tank.fuelBarcode.equals(fuelBarcode)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Dystrybutor " + d.number + " nie wydaje paliwa " + fuelBarcode));
	}

	static BigDecimal decimal(Map<String, Object> p, String name) {
		if (p.get(name) instanceof BigDecimal d)
			return d;
		throw new IllegalArgumentException("Brak parametru " + name);
	}

	/** Fuel level in mm for the tank's litres, by its volume table. */
	static int level(Tank t) {
		for (int i = 1; i < t.table.length; i++) {
			int[] a = t.table[i - 1], b = t.table[i];
			if (t.litres.intValue() <= b[1])
				return a[0] + (t.litres.intValue() - a[1]) * (b[0] - a[0]) / (b[1] - a[1]);
		}
		return t.table[t.table.length - 1][0];
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The JSON of this link: objects, arrays, strings, numbers (as BigDecimal), true/false/null. */
	static class Json {
		final String s;
		int i;

		Json(String s) { this.s = s; }

		char next() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			return s.charAt(i);
		}

		Object value() {
			char c = next();
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				for (i++; next() != (c == '{' ? '}' : ']');)
					if (next() == ',') i++;
					else if (c == '[') l.add(value());
					else {
						String k = (String) value();
						if (next() != ':')
							throw new IllegalArgumentException("Oczekiwano ':' w " + s);
						i++;
						m.put(k, value());
					}
				i++;
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"';) {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
						else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
					}
					b.append(c);
				}
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \t".indexOf(s.charAt(i)) < 0) i++;
			String w = s.substring(start, i);
			return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null : new BigDecimal(w);
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			if (v instanceof Map<?, ?> m)
				m.forEach((k, x) -> b.append(b.length() > 0 ? "," : "").append(write(String.valueOf(k))).append(':').append(write(x)));
			if (v instanceof List<?> l)
				l.forEach(x -> b.append(b.length() > 0 ? "," : "").append(write(x)));
			if (v instanceof Map || v instanceof List)
				return v instanceof Map ? "{" + b + "}" : "[" + b + "]";
			if (v instanceof String str) {
				for (char ch : str.toCharArray())
					b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
				return "\"" + b + "\"";
			}
			return v instanceof BigDecimal d ? d.toPlainString() : String.valueOf(v);
		}
	}
}
