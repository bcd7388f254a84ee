package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Client of the M/platform (RAD3) loyalty service, JSON over HTTP at RAD3_Host of the loyalty
 * settings: a card's customer with its discount rate (GET /customers/<card>), and the service's
 * current number and date (GET /status), which the offline watch reads; no answer is offline.
 * The service keeps no price rules or points for the till.
 */
public class MPlatformClient implements LoyaltyService, DataSource {

	private final HttpRequestSender http;
	private final AppLogger logger;

	public MPlatformClient(String host, AppLogger logger) {
		this.http = new HttpRequestSender(logger, host);
		this.logger = logger;
	}

	@Override
	public Customer findCustomer(Customer3 account) throws CustomerApplyException {
		if (account.getCode().isEmpty()) {
			throw new CustomerApplyException("M/platform: Brak numeru karty klienta");
		}
		JsonObject reply;
		try {
			reply = http.send(HttpMethod3.GET, "/customers/" + account.getCode(), null, null, null).getJsonOrThrow();
		} catch (ApiException ex) {
			throw new CustomerApplyException("M/platform: " + ex.getMessage());
		} catch (Exception ex) {
			throw new CustomerApplyException("M/platform: brak połączenia z serwisem (" + ex.getMessage() + ")");
		}
		Customer customer = new Customer();
		customer.setCode(account.getCode());
		customer.setName(reply.optString("name"));
		customer.setDiscountRate(TNumbersFactory.createNumber(reply.optString("discountRate", "0")));
		return customer;
	}

	@Override
	public DateTime getCurrentDate() {
		return status() != null ? new DateTime(System.currentTimeMillis()) : null;
	}

	@Override
	public String getCurrentNumber() {
		JsonObject status = status();
		return status != null ? status.optString("number") : "";
	}

	private JsonObject status() {
		try {
			return http.send(HttpMethod3.GET, "/status", null, null, null).getJsonOrThrow();
		} catch (Exception ex) {
			logger.log(Level.WARNING, "M/platform: serwis nie odpowiada: " + ex.getMessage());
			return null;
		}
	}

	@Override
	public DiscountRule[] getPriceRules() {
		return new DiscountRule[0];
	}

	@Override
	public INumber getPoints(DocumentHeader customerId) {
		return TNumbersFactory.ZERO;
	}

	@Override
	public RecordCursor getHistory(DocumentHeader customerId) throws ItemAccessException {
		throw new ItemAccessException("M/platform nie prowadzi historii punktów");
	}

	@Override
	public void showPoints(boolean accounted, int cardIndex, int accountIndex) {
	}

	@Override
	public void process(LoyaltyTarget target, Discount discount) {
	}
}
