package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.PosApplication;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The restaurant-platform order hub of the settings page RestimoConfigurableDevice (section
 * RestimoRestHub: COM_Host, LocationId, APIKey as the bearer token, SynchronizationDelay,
 * TipBarcode, the payment forms mapped to CASH, CARD and ONLINE). At its start it sends the price
 * list (the product groups and their goods) to the hub; then, every SynchronizationDelay seconds, it
 * reads the orders changed since the last synchronisation and puts each new (CREATED) order on a
 * receipt of the sale (ProductImporter): an order whose goods are all found is paid with the mapped
 * form, printed and saved and answered ACCEPTED, one with a product unknown here is dropped and
 * answered REJECTED.
 */
public class RestimoRestHub implements Runnable {

	private static final String SECTION = RestimoConfigurableDevice.getSectionName();

	private final DeviceDescriptor settings;
	private final AppLogger logger;
	private final ErrorReporter errorReporter;
	private final HttpRequestSender client;
	private final String token;
	private final String locationId;
	private volatile boolean stopped;

	public RestimoRestHub(DeviceDescriptor settings, AppLogger logger, ErrorReporter errorReporter) {
		this.settings = settings;
		this.logger = logger;
		this.errorReporter = errorReporter;
		client = new HttpRequestSender(logger, settings.getString(SECTION, "COM_Host", "https://public-api.integrations.restimo.com"));
		token = settings.getString(SECTION, "APIKey", "");
		locationId = settings.getString(SECTION, "LocationId", "");
	}

	public void start() {
		Thread thread = new Thread(this, "RestimoRestHub");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		try {
			sendPriceList();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Restimo: błąd wysyłania cennika: " + e.getMessage(), e);
		}
		while (!stopped) {
			try {
				synchronize();
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Restimo: błąd synchronizacji zamówień: " + e.getMessage(), e);
			}
			try {
				Thread.sleep(1000L * settings.getInt(SECTION, "SynchronizationDelay", 60));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The active product groups, each with its goods (code, name, net and gross price). */
	void sendPriceList() throws Exception {
		CatalogBuilder catalog = new CatalogBuilder();
		ProductStore products = AppLauncher.getDataModule().getProducts();
		for (ProductCategory group : products.getCategories()) {
			PriceCategory category = new PriceCategory(group.getId(), group.getName(), "");
			for (DataRow row : products.getRows(new DocumentHeader[] { new DocumentHeader(Integer.parseInt(group.getId())) }, false, true)) {
				Product2 product = ProductFactory.fromRow(products.getRow(row.getHeader("TowId")));
				category.addEntry(new PriceEntry2(product.getSearchCode(), product.getName(), "",
						product.getVatRate().netFromGross(product.getPrice()).round(2), product.getPrice()));
			}
			if (!category.isEmpty())
				catalog.addCategory(category);
		}
		client.send(HttpMethod3.POST, "/v1/locations/" + locationId + "/menu", catalog.build(), token, "").getJsonOrThrow();
		logger.log(Level.INFO, "Restimo: cennik wysłany");
	}

	/** Reads the orders changed since the last synchronisation and takes each new one. */
	void synchronize() throws Exception {
		DateTime now = DateFormatter.now();
		DateTime since = PosApplication.getSyncState().getLastSyncDate();
		String query = "?updatedSince=" + (since == null ? 0 : since.getTime());
		JsonArray summaries = client.send(HttpMethod3.GET, "/v1/locations/" + locationId + "/orders", new JsonObject(), token, query)
				.getJsonOrThrow().getJsonArray("orders");
		for (int i = 0; i < summaries.length(); i++) {
			try {
				OrderSummary summary = new OrderSummary(summaries.getJsonObject(i));
				logger.log(Level.INFO, "Restimo: " + summary);
				if (summary.getStatus().equals("CREATED")) {
					takeOrder(new Order2(client.send(HttpMethod3.GET, "/v1/orders/" + summary.getOrderId(), new JsonObject(), token, "").getJsonOrThrow()));
				}
			} catch (RuntimeException e) {
				logger.log(Level.SEVERE, "Restimo: błędne zamówienie " + summaries.getJsonObject(i).optString("id") + ": " + e.getMessage(), e);
			}
		}
		PosApplication.getSyncState().setLastSyncDate(now);
	}

	/** Puts the order's positions (and its tip) on a receipt; says whether it was accepted. */
	boolean takeOrder(Order2 order) throws Exception {
		Receipt2 receipt = new SaleReceipt(new ReceiptListener() {
			public int lookupPriceLevel(DateTime date) {
				return 0;
			}

			public boolean isOptionEnabled() {
				return false;
			}
		});
		receipt.open();
		boolean found = true;
		for (Object next : order.getPositions()) {
			Position2 position = (Position2) next;
			List codes = position.getExternalIds();
			found &= ProductImporter.addProductByCode(position.getCount(), position.getBaseUnitPrice(), codes.isEmpty() ? "" : (String) codes.get(0),
					position.getName(), codes, receipt.getPositions(), errorReporter, receipt);
		}
		String tip = settings.getString(SECTION, "TipBarcode", "");
		if (order.getTip() > 0 && !tip.isEmpty()) {
			List<String> codes = new ArrayList<>();
			codes.add(tip);
			found &= ProductImporter.addProductByCode(1, order.getTip(), tip, "Napiwek", codes, receipt.getPositions(), errorReporter, receipt);
		}
		PaymentForm form = paymentForm(receipt, order.getPaymentMethod());
		JsonObject answer = new JsonObject();
		if (found && form != null) {
			receipt.recalculate();
			form.setAmount(receipt.getTotal());
			receipt.commit();
			receipt.close(false, null);
			answer.put("status", "ACCEPTED");
			answer.put("receiptNumber", receipt.getReceiptNumber());
			logger.log(Level.INFO, "Restimo: zamówienie " + order.getDisplayId() + " na paragonie " + receipt.getReceiptNumber());
		} else {
			receipt.close(true, null);
			answer.put("status", "REJECTED");
			answer.put("rejectionReason", found ? "Brak formy płatności dla " + order.getPaymentMethod() : "Nieznany produkt w bazie lokalnej");
			logger.log(Level.WARNING, "Restimo: zamówienie " + order.getDisplayId() + " odrzucone: " + answer.optString("rejectionReason"));
		}
		client.send(HttpMethod3.POST, "/v1/orders/" + order.getOrderId() + "/status", answer, token, "").getJsonOrThrow();
		return found && form != null;
	}

	/** The form mapped to the order's payment method (CASH, CARD, ONLINE), or null when none is. */
	private PaymentForm paymentForm(Receipt2 receipt, String method) {
		String key = method.equals("CASH") ? "MapPaymentFormCash" : method.equals("CARD") ? "MapPaymentFormCard" : "MapPaymentFormOnline";
		int id = settings.getInt(SECTION, key, 0);
		for (int i = 0; i < receipt.getPaymentFormCount(); i++) {
			if (receipt.getPaymentForm(i).getDefinition().getId().getId() == id)
				return receipt.getPaymentForm(i);
		}
		return null;
	}
}
