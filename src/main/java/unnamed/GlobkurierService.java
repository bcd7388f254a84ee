package unnamed;

/**
 * Connection to the Globkurier REST service (setting COM_Host of section Globkurier): its client,
 * the account that signs in, and the folder where downloaded files go. The Fetch/Save/Create tasks
 * run their calls through it.
 */
public class GlobkurierService {

	final AppLogger logger;
	final HttpRequestSender client;
	final String downloadDir;
	private final String email;
	private final String password;
	private String token;

	public GlobkurierService(AppLogger logger, String host, String email, String password, String downloadDir) {
		this.logger = logger;
		this.client = new HttpRequestSender(logger, host);
		this.email = email;
		this.password = password;
		this.downloadDir = downloadDir;
	}

	/**
	 * The session token; the first call signs in with the e-mail and password (POST /auth/login,
	 * sent without a token) and keeps the token that comes back.
	 */
	String getCredentials() throws ApiException, ApiFailureException, ServerException {
		if (token == null) {
			HttpResponse response = client.send(HttpMethod3.POST, "/auth/login", new LoginRequest(email, password).toJson(), "", "");
			JsonObject json = response.getJson();
			if (response.getStatusCode() != 200 || json == null || !json.has("token")) {
				throw new ApiException(response.getStatusCode(), "Globkurier: logowanie nie powiodło się: " + response.getBody());
			}
			token = json.getString("token");
		}
		return token;
	}

	/** Hands a task's start, messages and finish on to the progress that the dialog opened. */
	private static ProcessingResult progress(final InputResult input) {
		return new ProcessingResult() {
			public void start(String title) {
				if (input != null) input.report(title);
			}

			public void addMessage(LogSeverity severity, String message) {
				if (input != null) input.report(MessageType.valueOf(severity.name()), message);
			}

			public void finish() {
				if (input != null) input.finish();
			}
		};
	}

	private static void check(ApiException apiError, ServerException responseError) throws ApiException, ServerException {
		if (apiError != null) throw apiError;
		if (responseError != null) throw responseError;
	}

	public ServiceListResponse fetchServiceOptions(InputResult input) throws ApiException, ServerException {
		FetchCountriesTask task = new FetchCountriesTask(this, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.countries;
	}

	public StateList fetchRegions(CountryQuery query, InputResult input) throws ApiException, ServerException {
		FetchStatesTask task = new FetchStatesTask(this, query, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.states;
	}

	public ProductList fetchProductList(ParcelSizeQuery query, InputResult input) throws ApiException, ServerException {
		FetchProductsTask task = new FetchProductsTask(this, query, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.products;
	}

	public CustomRequiredFields fetchRequiredFields(CustomRequiredFieldsRequest query, InputResult input) throws ApiException, ServerException {
		FetchCustomRequiredFieldsTask task = new FetchCustomRequiredFieldsTask(this, query, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.requiredFields;
	}

	public ProductAddons fetchAddons(ServiceAvailabilityQuery query, InputResult input) throws ApiException, ServerException {
		FetchProductAddonsTask task = new FetchProductAddonsTask(this, query, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.addons;
	}

	public PickupRanges fetchPickupRanges(ServicePriceQuery query, InputResult input) throws ApiException, ServerException {
		FetchPickupTimeRangesTask task = new FetchPickupTimeRangesTask(this, query, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.timeRanges;
	}

	public PickupPointList fetchPoints(ParcelLockerQuery query, InputResult input) throws ApiException, ServerException {
		FetchPickupPointsTask task = new FetchPickupPointsTask(this, query, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.points;
	}

	public PriceResponse fetchPrice(ShipmentPriceQuery query, InputResult input) throws ApiException, ServerException {
		FetchPriceTask task = new FetchPriceTask(this, query, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.price;
	}

	/** "" when the service takes the order, else its reason. */
	public String validateOrder(ShipmentRequest order, InputResult input) throws ApiException, ServerException {
		ValidateOrderTask task = new ValidateOrderTask(this, order, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.validationResult;
	}

	public ShipmentNumberResponse create(ShipmentRequest order, InputResult input) throws ApiException, ServerException {
		CreateOrderTask task = new CreateOrderTask(this, order, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.createdOrder;
	}

	/** The file where the order's labels were saved. */
	public String fetchLabel(String orderHash, InputResult input) throws ApiException, ServerException {
		FetchOrderLabelsTask task = new FetchOrderLabelsTask(this, orderHash, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.labels;
	}

	public String fetchLabelPdf(String number, boolean useHash, InputResult input) throws ApiException, ServerException {
		FetchSalesMarginPdfTask task = new FetchSalesMarginPdfTask(this, number, useHash, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.pdf;
	}

	public ShipmentResponse fetchShipment(String number, boolean useHash, InputResult input) throws ApiException, ServerException {
		FetchSalesMarginJsonTask task = new FetchSalesMarginJsonTask(this, number, useHash, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.result;
	}

	public ProductTemplateList fetchTemplates(String nameFilter, InputResult input) throws ApiException, ServerException {
		FetchProductTemplatesTask task = new FetchProductTemplatesTask(this, nameFilter, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.templates;
	}

	public String saveTemplate(ParcelOrder template, InputResult input) throws ApiException, ServerException {
		SaveProductTemplateTask task = new SaveProductTemplateTask(this, template, progress(input));
		task.run();
		check(task.apiError, task.responseError);
		return task.saveResult;
	}

	public ItemListResponse searchSenderBook(String name, InputResult input) throws ApiException, ApiFailureException, ServerException {
		return searchBook("/addressBook/senders", name, input);
	}

	public ItemListResponse searchRecipientBook(String name, InputResult input) throws ApiException, ApiFailureException, ServerException {
		return searchBook("/addressBook/receivers", name, input);
	}

	public void saveSender(AddressBookRecord address, InputResult input) throws ApiException, ApiFailureException, ServerException {
		saveToBook("/addressBook/senders", address, input);
	}

	public void saveRecipient(AddressBookRecord address, InputResult input) throws ApiException, ApiFailureException, ServerException {
		saveToBook("/addressBook/receivers", address, input);
	}

	/** The book's addresses whose name holds the phrase (all of them for null or ""). */
	private ItemListResponse searchBook(String path, String name, InputResult input) throws ApiException, ApiFailureException, ServerException {
		ProcessingResult listener = progress(input);
		listener.start("Książka adresowa");
		try {
			String query = name == null || name.isEmpty() ? "" : "?filters[name]=" + java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8);
			HttpResponse response = client.send(HttpMethod3.GET, path, new JsonObject(), getCredentials(), query);
			if (response.getStatusCode() != 200) {
				throw new ApiException(response.getStatusCode(), response.getBody());
			}
			return new ItemListResponse(response.getBody());
		} finally {
			listener.finish();
		}
	}

	private void saveToBook(String path, AddressBookRecord address, InputResult input) throws ApiException, ApiFailureException, ServerException {
		ProcessingResult listener = progress(input);
		listener.start("Książka adresowa");
		try {
			HttpResponse response = client.send(HttpMethod3.POST, path, address.toJson(), getCredentials(), "");
			if (response.getStatusCode() != 200) {
				throw new ApiException(response.getStatusCode(), response.getBody());
			}
		} finally {
			listener.finish();
		}
	}
}
