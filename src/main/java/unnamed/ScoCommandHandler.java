/*
 * Acts as a headless point-of-sale plugin that answers self-checkout requests given as JSON
 * objects. start logs a cashier into the host application and then builds the socket client, the
 * sale service, the receipt session and the login handler, in that order, before connecting. Each
 * sale command first makes sure an operator is logged in and then forwards the request to the
 * receipt session. Dialog callbacks from the host never show anything: questions are answered no,
 * and messages, errors, exceptions and choice lists are logged and queued on a stack that getError
 * drains newest first. Customer, category and product lookups read the host's data manager and
 * return JSON arrays.
 */
package unnamed;

import java.awt.Dimension;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;

import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyboardKey;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.LoginInput;
import pl.com.galnolix.pcpos7.application.main.LoyaltyChoices;
import pl.com.galnolix.pcpos7.application.main.LoyaltyDialogs;
import pl.com.galnolix.pcpos7.application.main.PluginListener;
import pl.com.galnolix.pcpos7.application.main.PosPlugin;
import pl.com.galnolix.pcpos7.application.main.SessionHandler;

/**
 * Constructing an instance is enough to plug it into the host, because the constructor registers
 * it. The connection helpers stay null until start has logged in successfully.
 */
public class ScoCommandHandler implements DialogService, PosService, PosPlugin
{

    protected final AppLogger logger;
    /**
     * Stays null when start cannot log the cashier in, which is why dispose checks it before
     * disconnecting.
     */
    private ScdSocketClient session = null;
    /**
     * Built only by start, so every sale command and cancelTask depend on start having completed.
     */
    private ReceiptSession posHandler = null;
    private ScoLoginHandler loginHandler;
    /**
     * Wraps the same socket client that the receipt session later uses through it.
     */
    private PosSaleService sessionData;
    private final String host;
    private final int port;
    private final String cashierLogin;
    private final String cashierPassword;
    /**
     * Holds ErrorPayload objects pushed by pushResponse. Because it is a stack, getError returns
     * the most recent payload first, and getStatus passes the whole stack into the status JSON.
     */
    private volatile Stack pendingResponses = new Stack();
    /**
     * Set only after a successful logon and cleared by logout. It is reported through getStatus.
     */
    private String currentUser = null;

    /**
     * Reads the connection target and the cashier credentials. When a key is missing it falls back
     * to the local host, port 9001, and "1" for both login and password.
     */
    public ScoCommandHandler(TerminalConfig settings)
    {
        this.logger = LoggerFactory.getLogger("SFM", AppLauncher.getLogger());
        this.host = settings.getString("Host", "127.0.0.1");
        this.port = settings.getInt("Port", 9001);
        this.cashierLogin = settings.getString("CashierLogin", "1");
        this.cashierPassword = settings.getString("CashierPassword", "1");
        // Registration comes last, after every final field has been assigned.
        AppLauncher.addPlugin(this);
    }

    @Override
    public InputResult createProgress(String title, int type, boolean cancellable, boolean indeterminate, boolean modal, boolean autoClose) {
        // Returns a ready InputResult that reports through a prefixed log adapter instead of a
        // window, so progress callers such as ScoDataLoader.loadCaches only write to the log. All
        // window parameters are ignored.
        return new InputResult(new PrefixedLogAdapter(this.logger), 0L, true, 0);
    }
    
    @Override
    public InputResult createProgress(String title, int type, boolean cancellable, boolean indeterminate, boolean modal, boolean autoClose, ActionButton button) {
        // Same as the overload above; the extra button is ignored as well.
        return new InputResult(new PrefixedLogAdapter(this.logger), 0L, true, 0);
    }
    
    @Override
    public void showMessage(final String title, final String message) {
        logger.log(Level.FINE, "Wyświetlenie okna: " + title + " | " + message);
        // Queues the text so the remote side can fetch it through getError. The title is joined
        // into the main message, and the message alone fills both detail slots.
        pushResponse(PosException.DIALOG, title + " " + message, new String[]{message, message});
    }
    
    @Override
    public boolean confirm(final String title, final String message, final String details, final boolean defaultAnswer) {
        logger.log(Level.FINE, "Wyświetlenie okna z pytaniem: " + title + " | " + message + " | " + details);
        // No operator can answer, so the result is false whatever defaultAnswer says.
        return false;
    }
    
    @Override
    public void showOkMessage(final String title, final String message) {
        logger.log(Level.FINE, "Wyświetlenie okna z przyciskiem OK: " + title + " | " + message);
    }
    
    @Override
    public void showOkMessageTimed(final String title, final String message, final int value) {
        logger.log(Level.FINE, "Wyświetlenie okna z przyciskiem OK: " + title + " | " + message + " | " + value);
    }
    
    @Override
    public void showException(final String title, final String message, final Exception ex) {
        logger.log(Level.FINE, "Wyświetlenie okna z wyjątkiem: " + title + " | " + message + " | " + ex.toString());
        // Unlike showMessage, the queued text also carries the exception's localized message.
        pushResponse(PosException.DIALOG, title + " " + message + " " + ex.getLocalizedMessage(), new String[]{message, message});

    }
    
    @Override
    public void showChoiceList(final String title, final String message, final List choices) {
        logger.log(Level.FINE, "Wyświetlenie okna z listą wyboru: " + title + " | " + message + " | " + choices.toString());
        // The choices only reach the log; the queued payload carries the title and message only.
        pushResponse(PosException.DIALOG, title + " " + message, new String[]{message, message});
    }
    
    @Override
    public void showError(final String title, final String message) {
        // Errors are queued with the same DIALOG code as plain messages, so getError callers
        // cannot tell them apart by code.
        logger.log(Level.FINE, "Wyświetlenie okna z błędem: " + title + " | " + message);
        pushResponse(PosException.DIALOG, title + " " + message, new String[]{message, message});
    }
    
    @Override
    public void showKeyInput(final DialogButton button, final KeyboardKey key, final String title, final String label, final String okText, final String cancelText) {
    }
    
    @Override
    public Answer askYesNo(final String title, final String message) {
        logger.log(Level.FINE, "Wyświetlenie okna z pytaniem: " + title + " | " + message);
        // Every question method in this class answers no without waiting.
        return Answer.NO;
    }
    
    @Override
    public Answer askWithButtons(final String title, final String message, final DialogButton yesButton, final String yesText, final String noText, final DialogButton cancelButton) {
        logger.log(Level.FINE, "Wyświetlenie okna z pytaniem: " + title + " | " + message);
        return Answer.NO;
    }
    
    @Override
    public Answer askWithKey(final String title, final String message, final KeyboardKey key, final DialogButton continueButton, final String cancelText) {
        logger.log(Level.FINE, "Wyświetlenie okna z pytaniem: " + title + " | " + message + " | " + cancelText);
        return Answer.NO;
    }
    
    @Override
    public Answer askForKey(final String title, final String message, final KeyboardKey key) {
        logger.log(Level.FINE, "Wyświetlenie okna z pytaniem: " + title + " | " + message + " | " + key.getLabel());
        return Answer.NO;
    }
    
    /** A question with its own buttons; answered no like every other. */
    public Answer showDialog(final String title, final String message, final LoyaltyDialogs kind, final LoyaltyChoices choices, final String extraButton) {
        logger.log(Level.FINE, "Wyświetlenie okna z pytaniem: " + title + " | " + message + " | " + extraButton);
        return Answer.NO;
    }
    
    @Override
    public void showPanel(final String title, final JPanel panel) {
    }
    
    @Override
    public Dimension getScreenSize() {
        // Reports a zero-sized screen because nothing is ever displayed.
        return new Dimension(0, 0);
    }
    
    @Override
    public ProcessingContext createContext() {
        // Each call creates a new context bound to this handler's logger.
        return new ScoProcessingContext(logger);
    }
    
    @Override
    public SessionHandler getSessionHandler() {
        // Returns the single ScoDataLoader. The first call anywhere fixes its dialog service to
        // this handler, so its progress steps come back through createProgress.
        return ScoDataLoader.getInstance(this);
    }
    
    @Override
    public void start() {
        AppLauncher.sessions();
        try {
            // The cashier must be logged in before the client is built. On failure the method
            // returns early, and session, posHandler, sessionData and loginHandler all stay null.
            ensureLoggedIn();
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Logowanie nieudane, start komunikacji z SCO wstrzymany", e);
            return;
        }
        // Builds the socket client first, because the sale service wraps it and the receipt
        // session wraps the sale service.
        session = ScdSocketClientFactory.create(logger, this, host, port);
        sessionData = new PosSaleService(session, logger);
        posHandler = new ReceiptSession(this, logger, sessionData);
        loginHandler = new ScoLoginHandler(this);
        // Connecting comes last, so any request arriving over the socket finds every helper
        // already in place.
        session.connect();
    }
    
    @Override
    public void dispose() {
        // Unregistering happens before the disconnect, and it happens even when start never
        // created a client.
        AppLauncher.removePlugin(this);
        // No client was made when the cashier could not be logged in at start.
        if (session != null) {
            session.disconnect();
        }
    }
    
    @Override
    public void setTitle(final String s) {
    }
    
    @Override
    public void updateState(final boolean first, final boolean second) {
    }
    
    @Override
    public void refresh() {
    }
    
    @Override
    public void reset() {
    }
    
    @Override
    public MainMenu getMenu() {
        // No menu exists for this headless plugin, so callers receive null.
        return null;
    }
    
    @Override
    public void selectItem(final Integer n, final boolean selected) {
    }
    
    @Override
    public void update() {
    }
    
    @Override
    public boolean isBusy() {
        // Always reports idle, so the host never waits on this plugin.
        return false;
    }
    
    @Override
    public PluginListener createListener() {
        return new ScoEmptyListener(this);
    }
    
    @Override
    public boolean openDocument(DocumentHeader document, boolean readOnly, int pos, boolean silent) {
        return false;
    }
    
    /**
     * Probes the current operator, and the host reports a missing one with a SessionException;
     * only then does a login run with the configured cashier credentials. Any failure during that
     * login becomes a PosException with OPERATOR_ERROR, so callers see one error type.
     */
    private void ensureLoggedIn() throws PosException {
        try {
            AppLauncher.sessions().currentOperator();
        }
        catch (SessionException ex) {
            logger.log(Level.INFO, "Kasjer niezalogowany. Próba logowania.");
            try {
                ((ScoDataLoader) this.getSessionHandler()).setCredentials(this.cashierLogin, this.cashierPassword);
                // The LoginInput carries no credentials. ScoDataLoader.logIn authenticates with
                // the login and password set on the line above and stores the result that is
                // checked on the next line.
                AppLauncher.sessions().login(new LoginInput(null, null), new LoginCallback());
                ((ScoDataLoader) this.getSessionHandler()).throwIfLoginFailed();
            }
            catch (Exception e) {
                throw new PosException("Nieudana próba logowania: " + e.getLocalizedMessage(), "Brak zalogowanego operatora", "No operator", PosException.OPERATOR_ERROR);
            }
        }

    }

    @Override
    public void test(final JsonObject request) {        
        // Only logs the "value" field; nothing is returned or queued.
        logger.log(Level.INFO, "Test połączenia POS: " + request.optString("value"));
    }

    @Override
    public void login(final JsonObject request) throws PosException {
        // The cashier session is made sure first. The self-checkout user then logs on separately
        // through loginHandler.
        ensureLoggedIn();
        try {
            final JsonObject logon = request.getJsonObject("logon");
            // Any exception, whether from reading the request or from logon itself, is reported as
            // an unknown operator.
            loginHandler.logon(logon.getString("userName"), logon.getString("passCode"));
            // Runs only when logon did not throw, so currentUser names a user who actually logged
            // on.
            currentUser = logon.getString("userName");
        }
        catch (Exception e) {
            throw new PosException("Nieudana próba logowania:" + e.getLocalizedMessage(), "Nieznany operator", "Unknown operator", PosException.OPERATOR_ERROR);
        }
    }

    @Override
    public void logout(final JsonObject request) {
        // Clears only the self-checkout user; the cashier session that ensureLoggedIn opened stays
        // active.
        currentUser = null;
    }
    
    @Override
    public Object getError(final JsonObject request) {
        // Pops one payload per call. For example, after showError and then a failed print, the
        // first call returns the printer error, the second returns the dialog, and a third returns
        // JsonObject.NULL.
        if (!pendingResponses.isEmpty()) {
            ErrorPayload payload = (ErrorPayload) pendingResponses.pop();
            if (payload != null) {
                return payload.toJson();
            }
        }
        return JsonObject.NULL;
    }
    
    /**
     * Resolves up to three criteria in order: userCode, customerId, then tin. Blank criteria are
     * skipped, and the result holds at most the matched customer plus one entry from the company
     * fallback.
     */
    @Override
    public Object getCustomerData(final JsonObject request) {
        final JsonArray result = new JsonArray();
        final JsonObject criteria = request.optJsonObject("criteria");
        final String customerId = criteria.optString("customerId");
        final String tin = criteria.optString("tin");
        final String userCode = criteria.optString("userCode");
        Customer found = null;
        if (userCode != null && userCode.length() > 0) {
            try {
                found = AppLauncher.getDataManager().getCustomers().findByCode(userCode);
            }
            catch (Exception ex) {
                // An unknown user code ends the whole lookup with an empty array, and the other
                // criteria are not tried.
                return result;
            }
        }
        // Criteria pointing to different customers cancel the match
        if (customerId != null && customerId.length() > 0) {
            try {
                final DocumentHeader customerKey = AppLauncher.getDataManager().getCustomers().findKey(customerId);
                if (customerKey == null) {
                    // Sends an unknown id to the catch, so it returns the empty array just as a
                    // failed lookup does.
                    throw new Exception();
                }
                final Customer customer = AppLauncher.getDataManager().getCustomers().get(customerKey);
                // When an earlier conflict has reset found to null, this criterion fills it again.
                // For example, if userCode finds A and customerId finds B, found becomes null, and
                // a tin that resolves to C then sets found to C.
                if (found == null) {
                    found = customer;
                }
                else if (!found.getId().equals(customer.getId())) {
                    found = null;
                }
            }
            catch (Exception ex2) {
                return result;
            }
        }
        if (tin != null && tin.length() > 0) {
            try {
                // When no customer has this tin, indexing the empty result throws, which sends
                // control to the external company lookup below.
                final Customer byTin = AppLauncher.getDataManager().getCustomers().findByTin(tin)[0];
                if (found == null) {
                    found = byTin;
                }
                else if (!found.getId().equals(byTin.getId())) {
                    found = null;
                }
            }
            catch (Exception ignored) {
                try {
                    // Adds the externally looked-up contact as a customer entry. Any failure here
                    // is dropped, and the method goes on to the found check.
                    result.put(ReceiptJsonMapper.buildCustomerFromContact(new CompanyLookup(CompanyLookupCommand.readConfig(), logger, new XmlHandlerFactory(), FiscalPrinterVendor.Galnolix).lookup(tin, null)));
                }
                catch (Exception ex3) {
                }
            }
        }
        // The matched customer is appended after any fallback entry and is built with the
        // requested userCode.
        if (found != null) {
            final JsonObject entry = ReceiptJsonMapper.buildCustomerJson(found, userCode);
            result.put(entry);
        }
        return result;
    }
    
    @Override
    public Object getGroupData(final JsonObject request) {
        final JsonArray result = new JsonArray();
        final JsonObject criteria = request.optJsonObject("criteria");
        final String groupName = criteria.optString("groupName");
        final String groupId = criteria.optString("groupId");
        for (final ProductCategory group : AppLauncher.getDataManager().getProducts().getCategories()) {
            boolean hide = false;
            if (!groupId.isBlank() && !groupId.equals(group.getId())) {
                hide = true;
            }
            if (!groupName.isBlank() && !group.getName().toLowerCase().contains(groupName.toLowerCase())) {
                hide = true;
            }
            if (!hide) {
                result.put(ReceiptJsonMapper.buildCategoryJson(group));
            }

            // Each subgroup is tested on its own, so it can appear even when its parent category
            // was filtered out. For example, with groupName "ryb", a subgroup named "Ryby" is
            // returned under a parent named "Mięso".
            for (final ProductCategory group2 : group.getSubGroups()) {
                if ((groupId.isBlank() || groupId.equals(group2.getId())) && (groupName.isBlank() || group2.getName().toLowerCase().contains(groupName.toLowerCase()))) {
                    result.put(ReceiptJsonMapper.buildCategoryJson(group2));
                }
            }
        }
        return result;
    }

    
    @Override
    public Object getProductData(final JsonObject request) {
        final long startTime = System.currentTimeMillis();
        final JsonArray result = new JsonArray();
        final JsonObject criteria = request.optJsonObject("criteria");
        JsonArray productCodes = criteria.optJsonArray("productCode");
        JsonArray productIds = criteria.optJsonArray("productId");
        JsonArray groupIds = criteria.optJsonArray("groupId");
        // Missing arrays are replaced with empty ones, so the emptiness tests and the final
        // filters never receive null.
        if (productCodes == null) {
            productCodes = new JsonArray();
        }
        if (productIds == null) {
            productIds = new JsonArray();
        }
        if (groupIds == null) {
            groupIds = new JsonArray();
        }
        if (ReceiptJsonMapper.isEmptyList(productCodes) && ReceiptJsonMapper.isEmptyList(productIds) && ReceiptJsonMapper.isEmptyList(groupIds)) {
            try {
                // A failure while listing stops the full scan, and the products collected so far
                // are still returned.
                for (final DocumentHeader header : AppLauncher.getDataManager().getProducts().findAll()) {
                    final Product2 summary = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(header));
                    if (summary.isActive()) {
                        result.put(ReceiptJsonMapper.buildProductJson(summary, false));
                    }
                }
            }
            catch (Exception ex) {}
        }
        else {
            // Keyed by the product key id, so a product reached through several criteria is kept
            // once, as the first instance found.
            final HashMap summaries = new HashMap<>();
            if (!ReceiptJsonMapper.isEmptyList(productCodes)) {
                for (int i = 0; i < productCodes.length(); ++i) {
                    final String productCode = productCodes.getString(i);
                    if (!productCode.isBlank()) {
                        try {
                            // The code is normalized with formatNumber before the barcode lookup.
                            // A failure for one code only skips that code.
                            for (final DocumentHeader header1 : AppLauncher.getDataManager().getProducts().findByBarcode(ReceiptJsonMapper.formatNumber(productCode))) {
                                final Product2 summary2 = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(header1));
                                if (summary2.isActive() && !summaries.containsKey(summary2.getKey().getId())) {
                                    summaries.put(summary2.getKey().getId(), summary2);
                                }
                            }
                        }
                        catch (Exception ex2) {}
                    }
                }
            }
            if (!ReceiptJsonMapper.isEmptyList(productIds)) {
                for (int i = 0; i < productIds.length(); ++i) {
                    final String productId = productIds.getString(i);
                    if (!productId.isBlank()) {
                        try {
                            // An id that cannot be found or read fails inside the try and is
                            // skipped without error.
                            final DocumentHeader header2 = AppLauncher.getDataManager().getProducts().findKey(productId);
                            final Product2 summary3 = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(header2));
                            if (summary3.isActive() && !summaries.containsKey(summary3.getKey().getId())) {
                                summaries.put(summary3.getKey().getId(), summary3);
                            }
                        }
                        catch (Exception ex3) {}
                    }
                }
            }
            if (!ReceiptJsonMapper.isEmptyList(groupIds)) {
                for (int i = 0; i < groupIds.length(); ++i) {
                    final String groupId = groupIds.getString(i);
                    if (!groupId.isBlank()) {
                        try {
                            ProductCategory foundGroup = null;
                            // Looks for the id among the top-level categories and one level of
                            // subgroups. The inner break leaves only the subgroup loop, so the
                            // scan stops early only when a top-level category matches.
                            for (final ProductCategory group : AppLauncher.getDataManager().getProducts().getCategories()) {
                                for (final ProductCategory subGroup : group.getSubGroups()) {
                                    if (subGroup.getId().equals(groupId)) {
                                        foundGroup = subGroup;
                                        break;
                                    }
                                }
                                if (group.getId().equals(groupId)) {
                                    foundGroup = group;
                                    break;
                                }
                            }
                            if (foundGroup != null) {
                                // Reads the category's product rows and resolves each row through
                                // its DefaultBarcode, so products are collected the same way as
                                // with explicit codes.
                                for (final DataRow row : AppLauncher.getDataManager().getProducts().getRows(new DocumentHeader[]{foundGroup.getKey()}, false, true)) {
                                    final String productBarcode = row.getString("DefaultBarcode");
                                    for (final DocumentHeader header3 : AppLauncher.getDataManager().getProducts().findByBarcode(productBarcode)) {
                                        final Product2 summary4 = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(header3));
                                        if (summary4.isActive() && !summaries.containsKey(summary4.getKey().getId())) {
                                            summaries.put(summary4.getKey().getId(), summary4);
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ex4) {}
                    }
                }
            }
            // The cast is needed because the map was declared without type arguments.
            for (final Product2 product : (Collection<Product2>) summaries.values()) {
                if (!ReceiptJsonMapper.matchesProductGroup(productCodes, product)) {
                    continue;
                }
                if (!ReceiptJsonMapper.containsProductId(productIds, product)) {
                    continue;
                }
                if (!ReceiptJsonMapper.matchesGroupCode(groupIds, product)) {
                    continue;
                }
                result.put(ReceiptJsonMapper.buildProductJson(product, false));
            }
        }
        // Measures the elapsed time between the local clock times at the start and at the end. For
        // example, 1 234 ms is printed as "00:01:234", followed by the record count on standard
        // output.
        final Duration duration = Duration.between(Instant.ofEpochMilli(startTime).atZone(ZoneId.systemDefault()).toLocalTime(), Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).toLocalTime());
        final String time = String.format("%02d:%02d:%03d", duration.toMinutesPart(), duration.toSecondsPart(), duration.toMillisPart());
        System.out.println("############################################### Czas: " + time + " ###############################################");
        System.out.println("Liczba rekordów " + result.length());
        return result;
    }
    
    @Override
    public void openTransaction(final JsonObject request) throws PosException {
        ensureLoggedIn();
        // Opens a receipt only after an operator is known, just like the other sale commands
        // below.
        posHandler.openReceipt();
    }
    
    @Override
    public void voidTransaction(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.cancelReceipt();
    }
    
    @Override
    public void closeTransaction(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.cancelReceipt();
    }
    
    @Override
    public void addProduct(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.addProduct(request);
    }
    
    @Override
    public void removePosition(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.removePosition(request);
    }
    
    @Override
    public Object calculatePrice(final JsonObject request) throws PosException {
        ensureLoggedIn();
        return posHandler.calculatePosition(request);
    }
    
    @Override
    public void setCustomer(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.assignCustomer(request);
    }
    
    @Override
    public void addDiscount(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.prepareDiscount(request);
    }
    
    @Override
    public void performPayment(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.pay(request);
    }
    
    @Override
    public void addCustomDiscount(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.applyDiscount(request);
    }
    
    @Override
    public Object performWeighting(final JsonObject request) throws PosException {
        ensureLoggedIn();
        return posHandler.weighProduct(request);
    }
    
    @Override
    public void removeDiscount(final JsonObject request) throws PosException {
        ensureLoggedIn();
        posHandler.removeDiscount(request);
    }
    
    @Override
    public void cancelTask(final JsonObject request) {
        // Unlike the sale commands, this one does not check the login first, but it still needs
        // posHandler from start.
        posHandler.markStopped();
    }
    
    @Override
    public Object getProperties(final JsonObject request) {
        // Properties come entirely from ReceiptJsonMapper; the request is not read.
        return ReceiptJsonMapper.buildConfigJson();
    }
    
    @Override
    public void reportScdStatus(final JsonObject request) {
    }
    
    @Override
    public Object getStatus(final JsonObject request) {
        // Combines the self-checkout user, the queued responses and the receipt session state.
        // sendStatus sends this same object.
        return ReceiptJsonMapper.buildStatusJson(currentUser, pendingResponses, posHandler);
    }
    
    @Override
    public void clearCustomer(final JsonObject request) throws PosException {
        // Runs without the login check and relies on posHandler having been created by start.
        this.posHandler.clearCustomer();
    }

    @Override
    public void performPrinting(final JsonObject request) {
        try {
            // Printer failures are not thrown to the caller; they are queued as PRINTER_ERROR for
            // getError.
            ReceiptJsonMapper.printLines(request);
        }
        catch (FiscalPrinterException ex) {
            this.pushResponse(PosException.PRINTER_ERROR, ex.getLocalizedMessage(), new String[] { ex.getLocalizedMessage(), ex.getLocalizedMessage() });
        }
    }
    
    @Override
    public void invokeEvent(final JsonObject request) {
        // Dispatches on data.type, which defaults to -1. Only types 1, 5 and 6 act: 1 checks the
        // printer connection, 5 opens the cash drawer, and 6 logs a peripheral name. Any other
        // type, and a missing data object, does nothing.
        final JsonObject data = request.optJsonObject("data");
        if (data != null) {
            final int type = data.optInt("type", -1);
            data.optString("customType");
            final JsonArray stringArgs = data.optJsonArray("stringArgs");
            data.optJsonArray("integerArgs");
            data.optJsonArray("floatingArgs");
            switch (type) {
                case 0: {
                    break;
                }
                case 1: {
                    PosSaleService.verifyPrinterConnection();
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    break;
                }
                case 4: {
                    break;
                }
                case 5: {
                    try {
                        // A drawer failure is queued like a print failure rather than thrown.
                        ReceiptJsonMapper.openCashDrawer();
                    }
                    catch (FiscalPrinterException ex) {
                        this.pushResponse(PosException.PRINTER_ERROR, ex.getLocalizedMessage(), new String[] { ex.getLocalizedMessage(), ex.getLocalizedMessage() });
                    }
                    break;
                }
                case 6: {
                    // Type 6 requires stringArgs to hold at least one element.
                    final String peripheral = stringArgs.getString(0);
                    logger.log(Level.INFO, "Urządzenie peryferyjne: " + peripheral);
                    break;
                }
            }
        }
    }
    
    @Override
    public void reportScdProperties(final JsonObject request) {
    }
    
    @Override
    public void getGastroMenuData(final JsonObject request) {
    }
    
    /**
     * Each call adds one payload, which stays visible to getStatus until getError pops it.
     */
    public void pushResponse(final int code, final String message, final String... details) {
        final ErrorPayload response = new ErrorPayload(code, message, details);
        pendingResponses.push(response);
    }
    
    public void sendStatus() {
        // Needs the session created by start. The status is built from an empty request because
        // getStatus does not read it.
        session.sendPosStatus((JsonObject)getStatus(new JsonObject()));
    }
    
    public void sendMessage(final String source, final ResponseStatus level, final int type, final long objectId, final String objectType, final String message) {
        // Packs the transaction outcome into a response envelope and sends it over the socket as a
        // payment status.
        JsonObject envelope = ReceiptJsonMapper.buildTransactionResponse(source, level, type, objectId, objectType, message);
        session.sendPaymentStatus(envelope);
    }
}
