/*
 * Runs a multi-step dialog that orders a courier shipment through the application's courier
 * service. initView builds the first screen with countries, templates and parcel dimensions, and
 * each OK press calls processStep, which moves the step field from 0 to 1 to 2. Step 0 queries the
 * products that fit the parcel and lists them in a sortable table, step 1 fetches the chosen
 * product's conditionally required fields and add-ons and builds the address and options form, and
 * step 2 validates, prices, asks for confirmation and saves. Saving creates the shipment, prints
 * its confirmation and label, can store addresses and a template, and records the order in a
 * ShipmentOrder. The steps share the dialog's fields, so initView must run before processStep, and
 * buildFormPanels must have run before validateForm or buildShipmentRequest read the form; the
 * static print and lookup helpers use only their arguments and the application singletons.
 */
package unnamed;

import static pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.TableRowSorter;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.Icons;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The host hands itself to initView; close and refreshHost act on the host only after that, and do
 * nothing while the host field is still null.
 */
public class globkurier implements DialogWindow
{
	
	/**
	 * Fonts shared by the builders: titleFont goes on combo boxes and search buttons, boldFont on
	 * every label and field made by createLabel and createTextField, and plainFont on the price
	 * labels of add-on checkboxes.
	 */
	Font titleFont = new Font("Arial", Font.BOLD, 20);
	Font boldFont = new Font("Arial", Font.BOLD, 14);
	Font plainFont = new Font("Arial", Font.PLAIN, 14);
	Font smallFont = new Font("Arial", Font.PLAIN ,12);
	/**
	 * defaultSize fixes the first content panel's minimum, preferred and maximum size, while
	 * windowSize is replaced in the constructor with a size derived from the screen and is later
	 * applied to the host's content pane.
	 */
	Dimension defaultSize = new Dimension(700, 500);
	Dimension windowSize = new Dimension(700, 500);
	private boolean cvEnabled;
	// glówny komponent okna dialogowego
	private DialogHost host = null;
	/**
	 * Pushed onto the navigator in applyParams and popped in notifyHost; in compact mode initView
	 * replaces it with a context built on the label panel, and the close and OK keys are bound to
	 * whichever instance the field holds at that moment.
	 */
	private ActionContext buttonBar = new ActionContext();
	// etykiety informacyjne 
	protected LabelPanel labelPanel = null;
	/**
	 * initView calls getKeyCode and getModifiers on both key bindings, so the constructor must
	 * receive non-null values for them.
	 */
	private KeyBinding closeKey = null;
	private KeyBinding okKey = null;
	ErrorReporter errorReporter = null;
	/**
	 * When true, initView shows the scrollable settings panel with the label panel below it, and
	 * buildFormPanels adds the same label panel's view under the form, which relies on initView
	 * having created labelPanel first.
	 */
	private boolean compactMode = true;
	private String title = "";
	// produkty
	ProductList productList = null;
	// dodatkowe wymagane pola
	private CustomRequiredFields requiredFields = null;
	// akcesoria (dodatkowe opcje)
	private ProductAddons productAddons = null;
	// wybrany produkt
	Product3 selectedProduct = null;
	// pola tekstowe do wprowadzania
	JTextField senderPostcodeField;
	/**
	 * The step-zero postcodes, this one and senderPostcodeField, feed the product, add-on,
	 * pickup-range and price queries; buildFormPanels copies them once into the address form's own
	 * postcode fields, which are the ones the order request and address book use.
	 */
	JTextField recipientPostcodeField;
	/**
	 * validateDimensions checks these fields before the product query, while every query builder
	 * parses length, width, height and quantity with Integer.valueOf, which rejects text such as
	 * "12.5", and parses weight with createNumber.
	 */
	JTextField lengthField;
	JTextField widthField;
	JTextField heightField;
	JTextField weightField;
	/**
	 * initView presets this field to "1".
	 */
	JTextField quantityField;
	// combo do wyboru kraju
	JComboBox recipientCountryBox;
	/**
	 * Both combo boxes hold ServiceOption items from the service: getId is sent in every query,
	 * requiresPostcode decides whether a postcode is mandatory, and the recipient side's hasVat
	 * chooses the 23 or 0 VAT rate.
	 */
	JComboBox senderCountryBox;
	// tabela produktów
	private JTable productTable = null;
	/**
	 * The three panels take turns as the centre of the host's content pane: contentPanel holds the
	 * step-zero settings, productTypePanel the product table, and shipmentPanel the order form,
	 * and each step removes the panel before it.
	 */
	private JPanel contentPanel = null;
	private JPanel productTypePanel = null;
	private JPanel shipmentPanel = null;
	// focushandler
	protected final FocusHandler focusHandler = new FocusHandler(this);
	// krok
	private int step = 0;
	// typy produktów
	private ProductTypeItem[] productTypes = 
	{
		new ProductTypeItem(this, "Wszystkie", 0), 
		new ProductTypeItem(this, "Produkty standardowe", 1), 
		new ProductTypeItem(this, "Realizacja do popołudnia kolejnego dnia", 2), 
		new ProductTypeItem(this, "Realizacja rano kolejnego dnia", 3),
		new ProductTypeItem(this, "Realizacja w ciągu 5-10h", 4),
		new ProductTypeItem(this, "Realizacja w ciągu 3-6h", 5) 
	};
	// cel przesylki
	private PurposeItem[] purposes = {
			new PurposeItem(this, "Sprzedaż", "SOLD"), new PurposeItem(this, "Prezent", "GIFT"), new PurposeItem(this, "Próbka", "SAMPLE"),
			new PurposeItem(this, "Nie na sprzedaż", "NOT_SOLD"), new PurposeItem(this, "Cele osobiste", "PERSONAL_EFFECTS"),
			new PurposeItem(this, "Naprawa i zwrot", "REPAIR_AND_RETURN")
			};
	/**
	 * Created only when the required-field flags ask for a purpose; while null, validateForm skips
	 * the check and buildShipmentRequest sends a null purpose.
	 */
	private JComboBox purposeBox = null;
	/**
	 * Exists only when the pickup-date flag is set, and buildShipmentRequest reads its date only
	 * under that same flag.
	 */
	DatePicker dateChooser = null;
	// stan/region nadawcy
	private JComboBox senderRegionBox;
	// stan/region odbiorcy
	private JComboBox recipientRegionBox;
	// rate - adres zwrotu
	private int returnAddressRateId = -1;
	// rate - dokumenty
	private int documentsRateId = -1;
	// Ubezpieczenie
	JTextField insuredValueField;
	/**
	 * Shows the gross price of the insurance rate last picked by updateInsuranceRate; it starts as
	 * "  0.00" and stays null when the add-ons contain no insurance rate.
	 */
	JLabel insurancePriceLabel = null;
	/**
	 * Null when the add-ons contain no INSURANCE rate, in which case every insurance branch in
	 * validation, pricing and the order request is skipped.
	 */
	JCheckBox insuranceBox;
	// Pobranie
	JCheckBox cashOnDeliveryBox;
	// dokumenty zwrotne i adres zwrotu
	private JCheckBox documentsBox;
	/**
	 * Created only for a RETURN_SHIPMENT_ADDRESS add-on, together with all the return* fields
	 * below, so any code that reads those fields first checks this box.
	 */
	private JCheckBox returnAddressBox;
	// dokumenty zwrotne
	private JTextField documentTypeField;
	/**
	 * Created only for a RETURN_OF_DOCUMENTS add-on; the count is parsed in buildShipmentRequest,
	 * where unparsable text becomes -1.
	 */
	private JTextField documentCountField;
	private JTextField documentDescriptionField;
	// adres zwrotu
	private JTextField returnFirstNameField;
	/**
	 * Return-address inputs; the country box reuses the country list loaded in initView and starts
	 * on the same preselected entry as the other country boxes.
	 */
	private JTextField returnLastNameField;
	private JTextField returnHouseNoField;
	private JTextField returnFlatNoField;
	private JTextField returnStreetField;
	private JTextField returnCityField;
	private JTextField returnPostcodeField;
	private JTextField returnPhoneField;
	private JTextField returnEmailField;
	private JComboBox returnCountryBox;
	private JComboBox returnTypeBox;
	// kwota COD
	JTextField codAmountField;
	/**
	 * Bounds merged from all add-on rates in buildFormPanels: each min is the smallest minValue
	 * and each max the largest maxValue among rates of that type; while minCod or minInsurance
	 * stays null, the COD or insurance panel is not built.
	 */
	private INumber minCod = null;
	private INumber maxCod = null;
	private INumber minInsurance = null;
	private INumber maxInsurance = null;
	/**
	 * Maps each generic add-on checkbox to its Rate; rebuilt in buildFormPanels and read by both
	 * priceAndSave and buildShipmentRequest, so the id list follows HashMap iteration order, not
	 * screen order.
	 */
	private HashMap rateCheckBoxes;
	// pobieranie przez kuriera zakresy
	PickupRanges pickupRanges = null;
	/**
	 * Filled from the pickup ranges fetched in buildFormPanels; an empty list is allowed, since
	 * validateForm demands a selection only when ranges exist.
	 */
	JComboBox pickupTimeBox;
	// dane konta do zwrotu pobrania
	JTextField bankAccountField;
	/**
	 * Bank data for the COD payout; validateForm requires all four fields when COD is selected,
	 * and the account number is stripped of dashes and spaces before it goes into the request.
	 */
	JTextField accountHolderField;
	JTextField bankAddressField;
	JTextField bankAddressCdField;
	/**
	 * Optional reference; setOrderFields copies it onto the saved order only when it is non-empty.
	 */
	private JTextField referenceField;
	/**
	 * Mandatory in validateForm, and preset from contents when that string is non-empty.
	 */
	private JTextField contentsField;
	/**
	 * Read by priceAndSave without a null check, so the price query needs buildFormPanels to have
	 * reached the add-on section that creates it.
	 */
	private JTextField discountField;
	/**
	 * Exists only under the declared-value flag; validateForm rejects it when empty or unparsable,
	 * so buildShipmentRequest can parse it without a guard.
	 */
	private JTextField declaredValueField;
	// szablony
	JTextField templateNameField;
	/**
	 * When ticked, validateForm requires a template name and saveShipment stores the template
	 * after the order has been created.
	 */
	JCheckBox saveTemplateBox;
	// zawartość paczki
	String contents = "";
	// punkt nadania
	JComboBox senderPointBox;
	// punkt odbioru
	JComboBox recipientPointBox;
	// adresy z książki
	// odbiorca
	JComboBox recipientBookBox = null;
	/**
	 * Recipient address inputs, filled from the loaded template where it has values; the postcode
	 * comes from the step-zero field instead.
	 */
	JTextField recipientNameField;
	JTextField recipientStreetField;
	JTextField recipientHouseNoField;
	JTextField recipientFlatNoField;
	JTextField recipientPostcodeField2;
	JTextField recipientCityField;
	JTextField recipientPhoneField;
	JTextField recipientEmailField;
	JTextField recipientContactField;
	JTextField recipientNipField;
	/**
	 * When ticked, saveShipment stores the recipient in the address book after the order has been
	 * created.
	 */
	JCheckBox recipientSaveBox;
	// nadawca
	JComboBox senderBookBox = null;
	/**
	 * Sender address inputs; in store mode, or for point drop-off without a template, they are
	 * filled from the shop's own address.
	 */
	JTextField senderNameField;
	JTextField senderStreetField;
	JTextField senderHouseNoField;
	JTextField senderFlatNoField;
	JTextField senderPostcodeField3;
	JTextField senderCityField;
	JTextField senderPhoneField;
	JTextField senderEmailField;
	JTextField senderContactField;
	JTextField senderNipField;
	/**
	 * Added to the form only outside store mode, so in store mode it is never ticked and no sender
	 * is saved.
	 */
	JCheckBox senderSaveBox;
	// szablony
	JComboBox templateBox = null;
	/**
	 * Empty until fetchConditionalFields sets it from the product's point codes or from the user's
	 * answer; it is sent with the required-fields query and the order, and the value "POINT"
	 * without a template makes the shop's address the sender.
	 */
	private String pointCode = "";
	// wartość pobrania
	private INumber codAmount = null;
	// wartość ubezpieczenia
	private INumber insuranceAmount = null;
	boolean submitted = false;
	boolean labelPrinted = false;
	// zapisany szablon zamówienia (dla adresow itp)
	Template savedShipment;
	/**
	 * Holds the price id of the last quote as text, set in priceAndSave.
	 */
	private String trackingNumber = null;
	// wyslane zamowienie
	private ShipmentNumberResponse shipmentResult = null;
	// cena
	private PriceResponse quote;
	// opcja czy okno dziala w trybie sklepu/firmy
	final boolean storeMode;
	private final boolean adminMode;
	// zamówienie zapisywane w bazie
	private ShipmentOrder shipmentOrder = null;
	// dane sklepu
	private Customer ownAddress = null;
	// opcje COD
	JRadioButton codRate7Button = new JRadioButton();
	/**
	 * The four return-term buttons for COD payouts of 7, 14, 21 and 30 days; updateRateButtons
	 * labels them and hides the terms no matching rate offers.
	 */
	JRadioButton codRate14Button = new JRadioButton();
	JRadioButton codRate21Button = new JRadioButton();
	JRadioButton codRate30Button = new JRadioButton();
	/**
	 * Id of the cheapest insurance rate matching the amount; -1 until one is found, and only
	 * positive ids reach the price query and the order.
	 */
	private int insuranceRateId = -1;
	/**
	 * Cheapest CASH_ON_DELIVERY rate for the current amount, picked by updateCodRates; its id goes
	 * into the price query and its term decides which radio button is selected.
	 */
	Rate codRate = null;
	/**
	 * Maps a payout term in days to the cheapest COD rate with that term; updateCodRates clears
	 * and refills it and updateRateButtons reads it.
	 */
	HashMap codRatesByDays = new HashMap();
	
	/**
	 * 
	 * @param errorReporter
	 * @param title
	 * @param closeKey
	 * @param okKey
	 * @param storeMode - tryb firmy/sklepu
	 * @param adminMode
	 */
	public globkurier(ErrorReporter errorReporter, String title, KeyBinding closeKey, KeyBinding okKey, boolean storeMode, boolean adminMode)
	{
		//parametry pobrane z ustawień
		this.compactMode = AppContext.getSettings().isCompactMode();
		this.cvEnabled = AppContext.getSettings().isCvEnabled();
		//klawisze
		this.closeKey = closeKey;
		this.okKey = okKey;
		//obsługa błędów
		this.errorReporter = errorReporter;
		// rozmiar okna: 95% szerokości i 90% wysokości ekranu
        int widthMargin = 100;
        int heightMargin = 100;
        // Margin as the screen size minus 95 percent of the width and 90 percent of the height: a
        // 1920 x 1080 screen gives 1920 - 1824 = 96 and 1080 - 972 = 108; a failure keeps 100 for
        // both margins.
        try {
			widthMargin = createNumber(errorReporter.getScreenSize2().getWidth()).subtract(
					createNumber(errorReporter.getScreenSize2().getWidth()*0.95)).asInt();
			heightMargin = createNumber(errorReporter.getScreenSize2().getHeight()).subtract(
					createNumber(errorReporter.getScreenSize2().getHeight()*0.9)).asInt();
		} catch (Exception e) {
		}
        // Subtracting the margins back gives 1824 x 972 for that screen; this line sits outside
        // the try, so an error from getScreenSize2 here reaches the caller.
        windowSize = new Dimension(createNumber(errorReporter.getScreenSize2().getWidth()).asInt()-widthMargin, 
        		createNumber(errorReporter.getScreenSize2().getHeight()).asInt() - heightMargin);
		// tytul okna
		this.title = title;
		// opcja uruchomienia w trybie firmy/sklepu
		this.storeMode = storeMode;
		this.adminMode = adminMode;
		// nowy obiekt do zapisu ShipmentOrder
		shipmentOrder = new ShipmentOrder(storeMode, adminMode);
	}
	
	//
    // ------------ Implementacja wymaganych metod ---------------
    //
    @Override
    public Dimension getDialogSize()
    {
        return null;
    }
    
    @Override
    public Point getDialogLocation()
    {
        return null;
    }
    
    @Override
    public Component getFocusComponent()
    {
        return null;
    }

    @Override
    public boolean canClose()
    {
        return true;
    }

    @Override
    public boolean isDirty()
    {
        // The host sees the dialog as dirty in every state, while hasChanges below reports no
        // changes.
        return true;
    }

    @Override
    public boolean hasChanges()
    {
    	return false;
    }

    @Override
    public Component getExtraPanel()
    {
        return null;
    }

    /**
     * Zdarzenie generowane tuz przed otwarciem dialogu.
     */
    @Override
    public void applyParams()
    {
    	// This push and the pop in notifyHost must stay paired so the navigator's stack is left as
    	// it was found.
    	AppLauncher.getNavigator().push(buttonBar);
    }

    /**
     * Zdarzenie generowane tuz po zamknieciu dialogu.
     */
    @Override
    public void notifyHost()
    {
        AppLauncher.getNavigator().pop();
    }

    @Override
    public void setLocked(boolean value)
    {
    }
    
    @Override
    public void close(boolean submit)
    {
    	// The submit flag is ignored; without a host nothing happens.
    	if (host != null) {
    		host.close();
    	}
    }

    public void onSubmit(boolean submit)
    {
    	// The argument is ignored; the only effect is a refresh of the host.
    	refreshHost();
    }
    
    /**
     * Odswieza komponenty okna
     */
    final void refreshHost()
    {
    	if (host != null) {
    		host.refresh();
    	}
    }
	
	// usuwa myślniki i spacje
    private String stripSpaces(String s) {
    	// Only dashes and spaces are removed, then other outer whitespace is trimmed: "600-100
    	// 200" becomes "600100200".
    	return s.replace("-","").replace(" ","").trim();
    }
	
    // pobieranie listy produktów
	private boolean fetchProducts()
	{
		// walidacja pól
		if(!validateDimensions())
			return true;
		// When validateDimensions fails, the method has already returned true, so processStep
		// stops and the dialog stays on step 0 with its error shown.
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			// The product query takes width, height, length in that order, unlike the price query,
			// which takes length, width, height.
			ParcelSizeQuery query = new ParcelSizeQuery(Integer.valueOf(this.widthField.getText()), Integer.valueOf(this.heightField.getText()), 
					Integer.valueOf(this.lengthField.getText()), createNumber(this.weightField.getText()), 
					Integer.valueOf(this.quantityField.getText()),
					((ServiceOption)this.senderCountryBox.getSelectedItem()).getId(), ((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId(), 
					this.senderPostcodeField.getText(),this.recipientPostcodeField.getText());
			// The service fills productList, which showProductTable and fetchConditionalFields use
			// afterwards.
			this.productList = 
					AppLauncher.getCourierService().fetchProductList(query, input);
			// A template chosen earlier with a product id of 1 or more makes the method look for
			// that product in the fresh list instead of showing the table.
			if ((this.savedShipment != null) && (this.savedShipment.getProductId() >= 1)) {
				for (int i = 0; i < this.productList.getProducts().size(); i++) {
					if (this.productList.getProducts().get(i).getId() == this.savedShipment.getProductId()) {
						this.selectedProduct = this.productList.getProducts().get(i);
						// A match skips the table: the step becomes 1 and the first screen is
						// taken down so the form can replace it.
						this.step = 1;
						// contentPanel belongs to the host from initView, so it is removed from
						// the content pane before the form arrives.
						if (this.contentPanel != null)
							this.host.getContentPane().remove(this.contentPanel);
						break;
					}
				}
				// The template's product is no longer offered, so the table is shown and the rest
				// of the template still applies to the form built later.
				if (this.selectedProduct == null) {
					errorReporter.showError("Produkt z szablonu niedostępny", 
							"Produkt z szablonu nie jest już dostępny\nMożesz wybrać inny produkt z listy. Pozostałe elementy szablonu zostaną zastosowane do przesyłki.");
					showProductTable(this.productList);
					this.step = 1;
					return true;
				}
				// Returning false lets processStep go straight on to fetchConditionalFields in the
				// same call, because step is now 1.
				return false;
			}
			// Without a template product the user must pick a row, so the table is shown and
			// processStep stops.
			showProductTable(this.productList);
			this.step = 1;
			return true;
		}
		catch (Exception e) {
			// The step is not advanced on failure, so the next OK press repeats the product query.
			errorReporter.showError("Błąd", "Nie udało się pobrać produktów!");
			AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Nie udało się pobrać produktów!");
			AppLauncher.getLogger().log(Level.WARNING,  e.getMessage());
		}
		// Reached after a caught error; true keeps processStep from going further.
		return true;
	}
	
	// dodatkowe pola wymagane
	private boolean fetchConditionalFields()
	{
		// jesli nie wybrano produktu
		if((this.selectedProduct == null) && (this.productTable != null) && this.productTable.getSelectedRow() < 0)
		{
			// Reached only when nothing was preselected from a template and no table row is
			// chosen; true makes processStep stop.
			errorReporter.showError("Błąd", "Nie wybrano dostawcy!");
			return true;
		}
		// A product preset from a template wins over the table selection.
		if (this.selectedProduct == null) {
			// The view row is mapped to a model row because the table has a row sorter, so a
			// sorted view still picks the right product.
			this.selectedProduct = ((Product3)((ProductTableModel)this.productTable.getModel()).getRows().get(this.productTable.convertRowIndexToModel(this.productTable.getSelectedRow())));
		}
		// With one point code it is used directly; with several the user chooses between "POINT"
		// and "PICKUP"; with none pointCode keeps its previous value.
		if (this.selectedProduct.getPointCodes().length == 1) {
			this.pointCode = this.selectedProduct.getPointCodes()[0];
		} else if (this.selectedProduct.getPointCodes().length > 1) {
			if (errorReporter.askYesNo("Pytanie", "Czy chcesz nadać przesyłkę w punkcie nadania?") == Answer.YES) {
				this.pointCode = "POINT";
			} else {
				this.pointCode = "PICKUP";
			}
		}
		try
		{
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			
			// The query carries the product id, both country ids and the point code, and the
			// service answers with the flags that decide which extra inputs the form shows.
			CustomRequiredFieldsRequest query = 
					new CustomRequiredFieldsRequest(this.selectedProduct.getId(), 
							((ServiceOption)this.senderCountryBox.getSelectedItem()).getId(), ((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId(),
							this.pointCode);
			this.requiredFields = AppLauncher.getCourierService().fetchRequiredFields(query, input);
			
			// The form must be built before step becomes 2, because validateForm and
			// buildShipmentRequest read the fields it creates.
			buildFormPanels();
			
			// Only a successful build moves to step 2; on failure the step stays 1, so OK tries
			// again.
			this.step = 2;
		} catch (Exception e) {
			errorReporter.showError("Błąd", "Pobieranie pól wymaganych warunkowo nie powiodło się! Spróbuj ponownie później.");
			AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Pobieranie pól wymaganych warunkowo nie powiodło się!");
			AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
			e.printStackTrace();
		}
		// False on both success and caught failure; processStep then stops anyway, since step 2 is
		// handled in an else branch.
		return false;
	}
	
	// wycena i zapis
	private boolean priceAndSave()
	{
		// walidacja pól
		if (!validateForm()) {
			// True makes processStep stop, and step stays 2 so the user can fix the form and press
			// OK again.
			return true;
		}
		// ubezpieczenie
		INumber insurance = null;
		// The insured amount is read only when the field exists and is non-empty; an unparsable
		// value shows an error and the method carries on with a null insurance amount.
		if ((this.insuredValueField != null) && (this.insuredValueField.getText().length() > 0)) {
			try {
				insurance = createNumber(this.insuredValueField.getText());
			} catch (Exception ex) {
				errorReporter.showError("Błąd", "Błędna wartość ubezpieczenia.");
				AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Błędna wartość ubezpieczenia!");
				AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
				ex.printStackTrace();
			}
		}
		// kwota pobrania
		INumber cod = null;
		// Parsed in the same way as insurance: an unparsable amount leaves cod null after the
		// error message.
		if ((this.codAmountField != null) && (this.codAmountField.getText().length() > 0)) {
			try {
				cod = createNumber(this.codAmountField.getText());
			} catch (Exception ex) {
				errorReporter.showError("Błąd", "Błędna wartość kwoty pobrania.");
	        	AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Błędna wartość kwoty pobrania!");
				AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
				ex.printStackTrace();
			}
		}
		
		Object extra = null;
		// lista id dodatków
		ArrayList rateIds = new ArrayList();
		// dodajemy zaznaczone dodatki do listy
		Iterator<Entry<JCheckBox, Rate>> it = rateCheckBoxes.entrySet().iterator();
	    // Adds the id of each ticked generic add-on; the COD and insurance rates are not in this
	    // map and are appended below.
	    while (it.hasNext()) {
	        Map.Entry<JCheckBox, Rate> pairs = it.next();
	        JCheckBox cb = pairs.getKey();
	        Rate rate = pairs.getValue();
			if (cb.isSelected()) {
				rateIds.add(rate.getId());
			}
	    }
	    // pobranie
	    if ((this.cashOnDeliveryBox != null) && (this.cashOnDeliveryBox.isSelected()) && (this.codRate != null)) {
	    	// COD is charged only when the box is ticked and updateCodRates has picked a rate.
	    	rateIds.add(this.codRate.getId());
	    }
	    // Insurance is charged only when ticked and a positive rate id was found by
	    // updateInsuranceRate.
	    if ((this.insuranceBox != null) && (this.insuranceBox.isSelected()) && (this.insuranceRateId > 0)) {
	    	rateIds.add(this.insuranceRateId);
	    }
		// konwersja do array
		Integer[] ratesIdsArr =  (Integer[])rateIds.toArray(new Integer[rateIds.size()]);
		// Any failure in pricing or saving below reaches the single catch at the end, which shows
		// the error and still returns false.
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			
			// Both the product id and the rate ids go into the price query; the postcodes here
			// come from the step-zero fields.
			ShipmentPriceQuery query = 
					new ShipmentPriceQuery(this.selectedProduct.getId(), Integer.valueOf(this.lengthField.getText()), Integer.valueOf(this.widthField.getText()), 
							Integer.valueOf(this.heightField.getText()), createNumber(this.weightField.getText()), 
							Integer.valueOf(this.quantityField.getText()), 
							((ServiceOption)this.senderCountryBox.getSelectedItem()).getId(), this.senderPostcodeField.getText(), 
							((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId(), this.recipientPostcodeField.getText(),
							this.recipientNipField.getText(), 4, ratesIdsArr,
							insurance, cod, this.discountField.getText());
			// The quote is kept in a field because getBasePrice, getCharges, getCouponDiscount and
			// saveShipment read it later.
			this.quote = AppLauncher.getCourierService().fetchPrice(query, input);
			// The price id becomes the tracking number that getTrackingNumber returns.
			this.trackingNumber = String.valueOf(this.quote.getDetails().getPriceId());
			// cena produktu
			INumber surcharge = null;
			// The product's surcharge is used when it is positive and the dialog is not in store
			// mode; otherwise the product's net price takes its place.
			if (getSelectedProduct().getSurcharge() != null) {
				surcharge = createNumber(getSelectedProduct().getSurcharge().floatValue());
			}
			// A null, zero or negative surcharge, or store mode, makes the product's net price the
			// amount added to the add-on total.
			if (surcharge == null || !surcharge.isPositive() || this.storeMode) {
				surcharge = createNumber(getSelectedProduct().getNetPrice());
			}
			// wartość brutto opcji dodatkowych
			INumber netto = 
					new VatCalculator(createNumber(getVatRate())).applyTo(getBasePrice());
			// The sum shown as the gross order value is the VAT-applied base price plus the amount
			// chosen above.
			INumber gross = netto.add(surcharge);
			String msg = "";
			msg = msg + "Wartość brutto opcji dodatkowych: " + netto.toStringFormatted("0.00");
			msg = msg + "\nWartość zamówienia brutto (łącznie z dodatkami): " + gross.toStringFormatted("0.00");
			msg = msg + "\nCzy zapisać zamówienie?";
			// Only a YES answer saves; NO leaves step 2 in place with the quote stored.
			if(errorReporter.askYesNo("Podsumowanie", msg)==Answer.YES)
			{
				// rejestracja na paragonie
				if (this.storeMode) {
					// In store mode the invoice target is begun and committed before the shipment
					// is created, and onSubmit refreshes the host only when saveShipment succeeds.
					InvoiceTarget target = AppContext.getMainFrame().getInvoiceTarget(this);
					target.begin();
					target.commit();
					try {
						if (false) {
							throw (CheckOutException) null;
						}
						if (saveShipment(null)) {
							this.onSubmit(false);
						}
					} catch (CheckOutException e) {
						e.printStackTrace();
					}
				} else {
					// Outside store mode the save goes through the document dialog opened by
					// saveWithoutConfirm.
					saveWithoutConfirm();
				}
			}
		} catch (Exception e) {
			// The service's message is appended so the user can see why the quote failed.
			errorReporter.showError("Błąd", "Błąd podczas wyceny zamówienia!\n" + e.getMessage());
			AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Błąd podczas wyceny zamówienia!");
			AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
			AppLauncher.getLogger().log(Level.WARNING,e.getStackTrace().toString());
			e.printStackTrace();
		}
		// False in every outcome; processStep stops after this step whatever happened.
		return false;
	}
	
	// przejscie dalej lub do pobierania pól, wyceny i zapisu
	final void processStep() {
		// The step checks chain: when fetchProducts returns false it has moved to step 1, so
		// fetchConditionalFields also runs in this same call.
		if ((this.step == 0) && fetchProducts()) return; 
		// Step 1 builds the form and step 2 prices and saves; the else keeps a single call from
		// running both.
		if (this.step == 1) {
			if (fetchConditionalFields()) return;
		} else if (this.step == 2) {
			if (priceAndSave()) return;
		}
	}
	
	// walidacja formularza
	private boolean validateForm() {
		// nadawca
		String errorPrefix = "Nadawca -> Brak danych w polu: ";
		// Checks run in order and stop at the first gap, so the user sees one message per OK
		// press.
		String senderStoreMessage = "";
		// komunikat dla trybu sklepu
		if (this.storeMode) {
			// In store mode the sender fields come from the shop's data, so the message asks the
			// user to complete that data instead.
			senderStoreMessage = "\nUzupełnij dane sklepu/firmy.";
		}
		// Text is trimmed, so a field holding only spaces counts as empty.
		if (this.senderNameField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Nazwa" + senderStoreMessage);
			return false;
		}
		if (this.senderStreetField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Ulica" + senderStoreMessage);
			return false;
		}
		if (this.senderHouseNoField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Nr domu/budynku" + senderStoreMessage);
			return false;
		}
		// A postcode is required only when the sender's country demands one.
		if((this.senderPostcodeField3.getText().trim().length() < 1) &&
				   (((ServiceOption)this.senderCountryBox.getSelectedItem()).requiresPostcode()))
		{
			errorReporter.showError("Brak danych", errorPrefix + "Kod pocztowy" + senderStoreMessage);
			return false;
		}
		if (this.senderCityField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Miasto" + senderStoreMessage);
			return false;
		}
		if (this.senderPhoneField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Nr telefonu" + senderStoreMessage);
			return false;
		}
		if (this.senderEmailField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "E-mail" + senderStoreMessage);
			return false;
		}
		// The recipient checks repeat the sender rules, without the store-mode hint.
		errorPrefix = "Odbiorca -> Brak danych w polu: ";
		// odbiorca
		if (this.recipientNameField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Nazwa");
			return false;
		}
		if (this.recipientStreetField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Ulica");
			return false;
		}
		if (this.recipientHouseNoField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Nr domu/budynku");
			return false;
		}
		if  ((this.recipientPostcodeField2.getText().trim().length() < 1) && (((ServiceOption)this.recipientCountryBox
				.getSelectedItem()).requiresPostcode())) {
			errorReporter.showError("Brak danych", errorPrefix + "Kod pocztowy");
			return false;
		}
		if (this.recipientCityField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Miasto");
			return false;
		}
		if (this.recipientPhoneField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "Nr telefonu");
			return false;
		}
		if (this.recipientEmailField.getText().trim().length() < 1) {
			errorReporter.showError("Brak danych", errorPrefix + "E-mail");
			return false;
		}
		errorPrefix = "Brak danych w polu: ";
		// inne dane (warunkowe itp)
		if (this.contentsField.getText().trim().length() < 1) {
			// Contents is the only field of the other-data section that is checked
			// unconditionally.
			errorReporter.showError("Brak danych", errorPrefix + "Zawartość przesyłki");
			return false;
		}
		// COD: pobranie, adres zwrotu
		if ((this.cashOnDeliveryBox != null) && (this.cashOnDeliveryBox.isSelected())) {
			// An empty amount is reported before any range check.
			if(this.codAmountField.getText().trim().length() < 1)
			{
				errorReporter.showError("Brak danych", errorPrefix + "Kwota pobrania");
				return false;
			} else if ((this.codAmountField != null) && !validateCodFields()) {
				return false;
			} else if(stripSpaces(this.bankAccountField.getText()).length() < 1)
			{
				errorReporter.showError("Brak danych", errorPrefix + "Numer konta bankowego");
				return false;
			} else if(this.accountHolderField.getText().trim().length() < 1)
			{
				errorReporter.showError("Brak danych", errorPrefix + "Nazwa klienta do przelewu");
				return false;
			} else if(this.bankAddressField.getText().trim().length() < 1)
			{
				errorReporter.showError("Brak danych", errorPrefix + "Przesyłka pobraniowa -> Adres (ulica, nr domu)");
				return false;
			} else if(this.bankAddressCdField.getText().trim().length() < 1)
			{
				errorReporter.showError("Brak danych", errorPrefix + "Przesyłka pobraniowa -> Adres cd. (kod pocztowy, miasto)");
				return false;
			} else if ((this.returnAddressBox != null) && (this.returnAddressBox.isSelected())) {
				if (this.returnFirstNameField.getText().trim().length() < 1) {
					errorReporter.showError("Brak danych", errorPrefix + "Adres zwrotu -> Imie");
					return false;
				} else if (this.returnLastNameField.getText().trim().length() < 1) {
					errorReporter.showError("Brak danych", errorPrefix + "Adres zwrotu -> Nazwisko");
					return false;
				} else if (this.returnHouseNoField.getText().trim().length() < 1) {
					errorReporter.showError("Brak danych", errorPrefix + "Adres zwrotu -> Numer domu");
					return false;
				} else if (this.returnStreetField.getText().trim().length() < 1) {
					errorReporter.showError("Brak danych", errorPrefix + "Adres zwrotu -> Ulica");
					return false;
				} else if (this.returnCityField.getText().trim().length() < 1) {
					errorReporter.showError("Brak danych", errorPrefix + "Adres zwrotu -> Miasto");
					return false;
				} else if (this.returnPhoneField.getText().trim().length() < 1) {
					errorReporter.showError("Brak danych", errorPrefix + "Adres zwrotu -> Numer telefonu");
					return false;
				} else if ((((ServiceOption)this.returnCountryBox.getSelectedItem()).requiresPostcode()) && 
						(this.returnPostcodeField.getText().trim().length() < 1)) {
					// The return postcode is required only when the return country demands one.
					errorReporter.showError("Brak danych", errorPrefix + "Adres zwrotu -> Kod pocztowy");
					return false;
				} else if (this.returnEmailField.getText().trim().length() < 1) {
					errorReporter.showError("Brak danych", errorPrefix + "Adres zwrotu -> E-mail");
					return false;
				}
			}
		}
		
		// Ubezpieczenie
		if ((this.insuranceBox != null) && (this.insuranceBox.isSelected())) {
			// COD was validated above, so codAmount already holds this form's amount when
			// validateInsurance compares the insured value with it.
			if ((this.insuredValueField != null) && (this.insuredValueField.getText().trim().length() < 1)) {
				errorReporter.showError("Brak danych", errorPrefix + "Kwota ubezpieczenia");
				return false;
			} else if (!validateInsurance(true)) {
				return false;
			} 
		}
		// inne
		if (this.senderPointBox != null) {
			if (this.senderPointBox.getSelectedIndex() == -1) {
				errorReporter.showError("Błąd", "Nie wybrano punktu nadania.");
				return false;
			}
		}
		if (this.recipientPointBox != null) {
			if (this.recipientPointBox.getSelectedIndex() == -1) {
				errorReporter.showError("Błąd", "Nie wybrano punktu odbioru.");
				return false;
			}
		}
		if (this.senderRegionBox != null) {
			if (this.senderRegionBox.getSelectedIndex() == -1) {
				errorReporter.showError("Błąd", "Nie wybrano stanu/regionu nadawcy.");
				return false;
			}
		}
		if (this.recipientRegionBox != null) {
			if (this.recipientRegionBox.getSelectedIndex() == -1) {
				errorReporter.showError("Błąd", "Nie wybrano stanu/regionu odbiorcy.");
				return false;
			}
		}
		if (this.purposeBox != null) {
			if (this.purposeBox.getSelectedIndex() == -1) {
				errorReporter.showError("Błąd", "Nie wybrano celu przesyłki.");
				return false;
			}
		}
		if (this.pickupTimeBox != null) {
			// No pickup time is needed when the service returned no ranges.
			if (this.pickupTimeBox.getSelectedIndex() == -1 && this.pickupRanges.getRanges().size() > 0) {
				errorReporter.showError("Błąd", "Brak godziny nadania przesyłki.");
				return false;
			}
		}
		// The empty case is thrown explicitly so that both empty and unparsable values reach the
		// same message.
		if (this.declaredValueField != null) {
			try {
				if (this.declaredValueField.getText().length() == 0) throw new Exception("Deklarowana wartość - brak danych");
				createNumber(this.declaredValueField.getText());	
			} catch (Exception pe) {
				errorReporter.showError("Błędne dane", "Deklarowana wartość - niepoprawne dane.");
				return false;
			}
		}
		
		// walidacja zlecenia
		try {
			// After the local checks, the service validates the whole order request; an empty
			// returned string means it was accepted.
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			// The request is built with a null change amount; any exception while building it is
			// reported as a validation error.
			String error = AppLauncher.getCourierService().validateOrder(buildShipmentRequest(null), input);
			if (error.length() > 0) {
				errorReporter.showError("Błąd", error);
				return false;
			}
		} catch (ServerException ape) {
			errorReporter.showError("Błąd", "Błąd podczas walidacji zamówienia!\n" + ape.getMessage());
			ape.printStackTrace();
			return false;
		} catch (Exception ex) {
			errorReporter.showError("Błąd", "Błąd podczas walidacji zamówienia!");
			ex.printStackTrace();
			return false;
		}
		
		// szablon
		if ((this.saveTemplateBox != null) && (this.saveTemplateBox.isSelected()) && 
				(this.templateNameField != null) && (this.templateNameField.getText().trim().length() < 1)) {
			// The template name is checked last, after the service has accepted the order.
			errorReporter.showError("Brak danych", errorPrefix + "Szablony przesyłek -> Nazwa szablonu");
			return false;
		}
		// jesli wszystko jest ok
		return true;
	}
	
	// zapis zamówienia
	public boolean saveShipment(INumber changeAmount){
		// Stays null unless a change amount is given outside store mode.
		INumber gratuities = null;
		if (changeAmount != null) {
			if (!this.storeMode) {
				// Change minus the quoted total: a change amount of 50.00 against a total of 42.50
				// gives 7.50.
				gratuities = changeAmount.subtract(createNumber(quote.getDetails().getTotalPrice()));	
			}
		}
		// zapis i druk potwierdzenia
		try {
			// Store mode always sends no gratuity, whatever the caller passed.
			if (this.storeMode) {
				gratuities = null;
			}
			// The request is rebuilt from the current form rather than reusing the one sent for
			// validation.
			ShipmentRequest order = buildShipmentRequest(gratuities);
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			// The response supplies the number and the hash used by every step below.
			this.shipmentResult = AppLauncher.getCourierService().create(order, input);
			// pobierz i drukuj potwierdzenie
			try {
				// Confirmation errors are caught here so the order is still recorded;
				// setOrderFields below then stores the response's number as the order id and its
				// hash as the shipment number.
				printCourierDocument(this.shipmentResult.getHash(), true);
			} catch (ApiException | ServerException e) {
				errorReporter.showError("Globkurier", "Błąd podczas pobierania potwierdzenia nadania.\n" + e.getMessage());
			} catch (PdfException pe) {
				errorReporter.showError("Globkurier", "Błąd podczas wydruku potwierdzenia nadania.\n" + pe.getMessage());
			}
			// zapisz dane zamówienia
			setOrderFields(this.shipmentResult.getNumber(), this.shipmentResult.getHash(), 
					this.selectedProduct.getCarrierCode(), "");
			// pobierz i wydrukuj etykietę (pdf)
			String labelLocation = null;
			boolean isOnline = false;
			try {
				// The label is requested until it succeeds or the user answers NO to a retry.
				while (!isOnline) {
					try {
						InputResult input2 = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
						// The service returns the label's location, which printLabelPdf prints
						// below.
						labelLocation = AppLauncher.getCourierService().fetchLabel(this.shipmentResult.getHash(), input2);
						try{
							// Linking the carrier number to the fiscal document needs a document
							// header; any failure in this lookup is dropped and does not count as
							// a label failure.
							DocumentHeader docId = getDocumentId();
							int[] ids = CustomerLookup.getInstance().lookupIds(docId);
							saveLabelMetadata(ids[0], ids[1], this.shipmentResult.getHash());
						} catch(Exception e){
							
						}
						// Set only after the label call succeeded, which ends the loop.
						isOnline = true;
					} catch (Exception e) {
						AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
						String errorRetryMsg = e.getMessage() + "\n \nCzy ponowić próbę pobrania etykiety?";
						// Answering NO ends the loop with labelLocation still null, so the
						// printing step below reports an invalid path.
						if(errorReporter.askYesNo("Globkurier - Błąd podczas pobierania etykiety", 
								errorRetryMsg)==Answer.NO)
							isOnline = true;
					}
				}
				// printLabelPdf reports problems through its return value instead of throwing. A
				// null location returns a message without printing, and that message is shown
				// here.
				String labelError = printLabelPdf(labelLocation);
				// A null result from printLabelPdf means the label was printed or no printer
				// matched.
				if (labelError != null) {
					errorReporter.showError("Globkurier - Błąd podczas wydruku etykiety", labelError);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				errorReporter.showError("Globkurier - Błąd podczas wydruku etykiety", ex.getMessage());
			}
		} catch (Exception ex) {
			// The shipment may already exist at this point; returning false also skips the
			// address-book and template saves.
			ex.printStackTrace();
			errorReporter.showError("Globkurier - Błąd podczas zapisu zamówienia", ex.getMessage());
			return false;
		}
		// zapis nadawcy
		if ((this.senderSaveBox != null) && (this.senderSaveBox.isSelected())) {
			// The sender is saved only when the box is ticked; a failure here shows an error but
			// does not change the result.
			AddressBookRecord senderForBook = new AddressBookRecord();
			// -1 stands for "no region" when the form has no region box.
			int senderRegionId = -1;
			if (this.senderRegionBox != null) {
				senderRegionId = ((Region)this.senderRegionBox.getSelectedItem()).getId();
			}
			String pointCode = null;
			if (this.senderPointBox != null) {
				// The selected item is cast to PickupPoint, so a sender point must be chosen,
				// which validateForm ensures.
				pointCode = ((PickupPoint)this.senderPointBox.getSelectedItem()).getCode();
			}
			// The phone is stored without dashes or spaces, the same way as in the order request.
			String sPhone = this.stripSpaces(this.senderPhoneField.getText());
			senderForBook.setFields(this.senderNameField.getText(), this.senderCityField.getText(), this.senderStreetField.getText(), 
					this.senderHouseNoField.getText(), this.senderFlatNoField.getText(), this.senderPostcodeField3.getText(), 
					((ServiceOption)this.senderCountryBox.getSelectedItem()).getId(), senderRegionId, pointCode, sPhone, 
					this.senderEmailField.getText(), this.senderContactField.getText(), this.senderNipField.getText());
			try {
				InputResult input2 = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
				AppLauncher.getCourierService().saveSender(senderForBook, input2);
			} catch (Exception ex) {
				errorReporter.showError("Błąd podczas zapisu nadawcy do książki adresowej", ex.getMessage());
				ex.printStackTrace();
			}
		}
		// zapisz odbiorcę do książki adresowej
		if((this.recipientSaveBox != null) && (this.recipientSaveBox.isSelected()))
		{
			// The recipient is saved in the same way as the sender, with its own region and point
			// boxes.
			AddressBookRecord recipientForBook = new AddressBookRecord();
			int recipientRegionId = -1;
			if (this.recipientRegionBox != null) {
				recipientRegionId = ((Region)this.recipientRegionBox.getSelectedItem()).getId();
			}
			String recipientPointCode = null;
			if (this.recipientPointBox != null) {
				recipientPointCode = ((PickupPoint)this.recipientPointBox.getSelectedItem()).getCode();
			}
			String rPhone = this.stripSpaces(this.recipientPhoneField.getText());
			recipientForBook.setFields(this.recipientNameField.getText(), this.recipientCityField.getText(), this.recipientStreetField.getText(), 
					this.recipientHouseNoField.getText(), this.recipientFlatNoField.getText(), this.recipientPostcodeField2.getText(), 
					((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId(), recipientRegionId, recipientPointCode, rPhone, 
					this.recipientEmailField.getText(), this.recipientContactField.getText(), this.recipientNipField.getText());
			
			try {
				InputResult input2 = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
				AppLauncher.getCourierService().saveRecipient(recipientForBook, input2);
			} catch (Exception ex) {
				errorReporter.showError("Błąd podczas zapisu odbiorcy do książki adresowej", ex.getMessage());
				ex.printStackTrace();
			}
		}
		// zapis szablonu
		if ((this.saveTemplateBox != null) && (this.saveTemplateBox.isSelected())) {
			// The template is built from the current form and named from templateNameField.
			try {
				InputResult input2 = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
				ParcelOrder template = buildTemplate();
				AppLauncher.getCourierService().saveTemplate(template, input2);
				errorReporter.showMessage("Szablon przesyłki", "Dodano szablon przesyłki: " + template.getName());
			} catch (Exception ex) {
				errorReporter.showError("Błąd podczas zapisu szablonu przesyłki", ex.getMessage());
				ex.printStackTrace();
			}
		}
		// True once the order exists, even when a later address-book or template save failed.
		return true;
	} // zapis zamówienia
	
	/**
	 * Begins and commits the invoice target, then records the order; a LoyaltyPositionException is
	 * only printed, and the order fields are not set in that case.
	 */
	public void saveShipmentOrder(String orderId, String shipmentNumber, String carrierCode, String reference)
	{
		InvoiceTarget target = AppContext.getMainFrame().getInvoiceTarget(this);
		try {
			target.begin();
			// potwierdzenie
			target.commit();
			this.setOrderFields(orderId, shipmentNumber, carrierCode, reference);
		} catch(LoyaltyPositionException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Drukuje potwierdzenie nadania przesyłki (pdf lub wydruk na drukarce).
	 */
	public static DataRow printCourierDocument(String courierNo, boolean fromOtherPoint) throws ApiException, ServerException, PdfException {
		ParamMap reportParams = new ParamMap();
		// The printer key defaults to "DocumentPrinter1"; the two document printer names mean PDF
		// printing, and any other value selects the slip printer.
		String printPdf = AppLauncher.getConfig().getString("Printers", "CourierPostConfirmationPrinter", "DocumentPrinter1");
		boolean isPdf = false;
		if (printPdf.equalsIgnoreCase("DocumentPrinter1") || printPdf.equalsIgnoreCase("DocumentPrinter2")) {
			isPdf = true;
		}
		// Shipment details are fetched first because both print paths and the returned map need
		// them.
		ShipmentResponse params = fetchShipmentInfo(courierNo, fromOtherPoint);
		// fetchShipmentInfo returns null on service errors, which this turns into a PdfException
		// for the caller.
		if (params == null) throw new PdfException("Nie udało się pobrać informacji o przesyłce!");
		// The deliverer entry is optional; the two shipment numbers are always put into the map.
		if(params.getInfo().getDeliverer() != null) {
			reportParams.put("CourierPostDeliverer", params.getInfo().getDeliverer());
		}
		reportParams.put("CourierPostGKNumber", params.getInfo().getShipmentNumber());
		reportParams.put("CourierPostCarrierNumber", params.getInfo().getCarrierNumber());
		if (isPdf) {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			// An empty or blank document from the service is rejected before anything is printed.
			String pdf = AppLauncher.getCourierService().fetchLabelPdf(courierNo, fromOtherPoint, input);
			if (pdf == null || pdf.trim().length() == 0) throw new PdfException("Niepoprawny plik pdf!");
	        InputResult input2 = UiEnvironment.getMainFrame().startProgress("Wydruk dokumentu Globkurier", 100, true, false, true, true);
	        // The printer name is compared case-insensitively, so "documentprinter2" also selects
	        // the second printer.
	        if (printPdf.equalsIgnoreCase("DocumentPrinter1")) {
	        	SummaryFactory.getDocumentPrinter1().print(pdf, input2);
	        } else if (printPdf.equalsIgnoreCase("DocumentPrinter2")) {
	        	SummaryFactory.getDocumentPrinter2().print(pdf, input2);
	        }	
		} else {
			// Other printer settings print a text slip built from the same details.
			printConfirmationSlip(params);
		}
		// The map holds the deliverer, the shipment number and the carrier number for the caller.
		return reportParams;
	}
	
	// pobierz informacje o przesylce
	public static ShipmentResponse fetchShipmentInfo(String courierNo, boolean fromOtherPoint) {
		// ApiException and ServerException are logged and turn into a null result; any other
		// exception reaches the caller.
		InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
		ShipmentResponse response = null;
		try {
			response = AppLauncher.getCourierService().fetchShipment(courierNo, fromOtherPoint, input);
		} catch (ApiException | ServerException e) {
			e.printStackTrace();
			AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
		}
		return response;
	}
	
	// zapis numeru przesyłki przewoźnika przy dokumencie
	public static void saveLabelMetadata(Integer docId, Integer lineNo, String courierNo) {
		try {
			// An empty or null courier number means there is nothing to look up, and nothing is
			// saved.
			boolean fromOtherPoint = (courierNo != null && courierNo.length() > 0) ? true : false;
			if (fromOtherPoint) {
				// A null result from the lookup ends in the catch below, so no metadata is saved
				// and the error is only logged.
				ShipmentResponse shipmentInfo = fetchShipmentInfo(courierNo, fromOtherPoint);
				((DatabaseService)AppLauncher.getDatabase()).saveMetadata(docId, lineNo, 146, shipmentInfo.getInfo().getCarrierNumber());
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
		}
	}
		
	// metoda drukująca etykietę
	public static String printLabelPdf(String link) {
		try {
			// The label printer setting defaults to "DocumentPrinter1"; a value naming neither
			// printer prints nothing and still returns null.
			String printLabel = AppLauncher
					.getConfig()
					.getString("Printers",
							"CourierPostLabelPrinter", "DocumentPrinter1");
						// A missing path returns a message instead of throwing, which saveShipment
						// shows to the user.
						if (link == null || link.trim().length() == 0) return "Niepoprawna ścieżka pliku pdf!";
	            InputResult input = UiEnvironment.getMainFrame().startProgress("Wydruk dokumentu Globkurier", 100, true, false, false, true);
	            if (printLabel.equalsIgnoreCase("DocumentPrinter1")) {
		        	SummaryFactory.getDocumentPrinter1().print(link, input);
		        } else if (printLabel.equalsIgnoreCase("DocumentPrinter2")) {
		        	SummaryFactory.getDocumentPrinter2().print(link, input);
		        }
	            // Null tells the caller the call finished without error.
	            return null;
		} catch (Exception ex) {
			AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
			ex.printStackTrace();
			// Any failure is turned into its message, so callers never see an exception from this
			// method.
			return ex.getMessage();
		}
		
	}
	
	// drukowanie potwierdzenia
	private static void printConfirmationSlip(ShipmentResponse slipData)
	{
		// Builds the slip line by line and prints it in one call at the end.
		ShipmentInfo info = slipData.getInfo();
		
		ArrayList slip = new ArrayList();
		// Each text passes through ThreadUtils.convert with the same pair of charset ids; the
		// first flag is set on headings and labels, and only the title sets both flags.
		slip.add(new StyledText(ThreadUtils.convert("Potwierdzenie nadania przesyłki", CharsetId.ISO_8859_2, CharsetId.UTF8), true, true));
		slip.add(new StyledText("   ", false, false));
		slip.add(new StyledText(ThreadUtils.convert("Przesyłka:", CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getProductName(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText("   ", false, false));
		slip.add(new StyledText(ThreadUtils.convert("Numer przesyłki:", CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getShipmentNumber(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		// The carrier number lines appear only when the carrier assigned a number.
		if ((info.getCarrierNumber() != null) && (info.getCarrierNumber().length() > 0)) {
			slip.add(new StyledText(ThreadUtils.convert("Nr przesyłki przewoźnika:", CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
			slip.add(new StyledText(ThreadUtils.convert(info.getCarrierNumber(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		}
		slip.add(new StyledText("   ", false, false));
		slip.add(new StyledText("   ", false, false));
		slip.add(new StyledText(ThreadUtils.convert("Śledź przesyłkę na:", CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert("www.globkurier.pl/tracking", CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText("   ", false, false));
		slip.add(new StyledText("   ", false, false));
		
		// nadawca
		slip.add(new StyledText(ThreadUtils.convert("Nadawca:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert("Nazwa:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getSender().getName(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert("Miasto:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getSender().getCity(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert("Ulica:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getSender().getStreet(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert("Nr domu:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getSender().getHouseNo(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		// Flat number and postcode lines are skipped when empty, for the sender and the recipient
		// alike.
		if ((info.getSender().getFlatNo() != null) && (info.getSender().getFlatNo().length() > 0)) {
			slip.add(new StyledText(ThreadUtils.convert("Nr lokalu:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
			slip.add(new StyledText(ThreadUtils.convert(info.getSender().getFlatNo(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		}
		if ((info.getSender().getPostcode() != null) && (info.getSender().getPostcode().length() > 0)) {
			slip.add(new StyledText(ThreadUtils.convert("Kod pocztowy:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
			slip.add(new StyledText(ThreadUtils.convert(info.getSender().getPostcode(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		}
		slip.add(new StyledText(ThreadUtils.convert("Numer telefonu:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getSender().getPhone(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText("   ", false, false));
		// odbiorca
		slip.add(new StyledText(ThreadUtils.convert("Odbiorca:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert("Nazwa:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getRecipient().getName(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert("Miasto:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getRecipient().getCity(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert("Ulica:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getRecipient().getStreet(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		slip.add(new StyledText(ThreadUtils.convert("Nr domu:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getRecipient().getHouseNo(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		if ((info.getRecipient().getFlatNo() != null) && (info.getRecipient().getFlatNo().length() > 0)) {
			slip.add(new StyledText(ThreadUtils.convert("Nr lokalu:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
			slip.add(new StyledText(ThreadUtils.convert( info.getRecipient().getFlatNo(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		}
		if ((info.getRecipient().getPostcode() != null) && (info.getRecipient().getPostcode().length() > 0)) {
			slip.add(new StyledText(ThreadUtils.convert("Kod pocztowy:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
			slip.add(new StyledText(ThreadUtils.convert(info.getRecipient().getPostcode(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		}
		slip.add(new StyledText(ThreadUtils.convert("Numer telefonu:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
		slip.add(new StyledText(ThreadUtils.convert(info.getRecipient().getPhone(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		// getExtras must not be null here; an empty string leaves the extras section out.
		if (info.getExtras().length() > 0) {
			slip.add(new StyledText("   ", false, false));
			slip.add(new StyledText("   ", false, false));
			slip.add(new StyledText(ThreadUtils.convert("Dodatki:", CharsetId.ISO_8859_2, CharsetId.UTF8), true, false));
			slip.add(new StyledText(ThreadUtils.convert(info.getExtras(), CharsetId.ISO_8859_2, CharsetId.UTF8), false, false));
		}
		slip.add(new StyledText("   ", false, false));
		try
		{
			// Printing happens only when the printer reports a non-zero status; errors are logged
			// and never rethrown.
			if(AppLauncher.getPrinter().getStatus()!=0)
				AppLauncher.getPrinter().printLines(null, (StyledText[])slip.toArray(new StyledText[slip.size()]));
		}
		catch (Exception e) {
			AppLauncher.getLogger().log(Level.WARNING, e.getMessage());
			e.printStackTrace();
		}
	}
	
	// buduje szablon
	private ParcelOrder buildTemplate() {
			// Reads the same form fields as buildShipmentRequest, but the template keeps only
			// name, contents, parcel, product and the two addresses.
			ParcelOrder template = new ParcelOrder(this.templateNameField.getText(), this.contentsField.getText());
			// wymiary paczki
			template.setParcel(Integer.valueOf(this.lengthField.getText()), Integer.valueOf(this.widthField.getText()), 
					Integer.valueOf(this.heightField.getText()), createNumber(this.weightField.getText()), 
					this.selectedProduct.getId(), Integer.valueOf(this.quantityField.getText()));
			// nadawca
			int senderRegion = -1;
			if (this.senderRegionBox != null) {
				senderRegion = ((Region)this.senderRegionBox.getSelectedItem()).getId();
			}
			String pointCode = null;
			if (this.senderPointBox != null) {
				pointCode = ((PickupPoint)this.senderPointBox.getSelectedItem()).getCode();
			}
			String sPhone = this.stripSpaces(this.senderPhoneField.getText());
			template.setSender(this.senderNameField.getText(), this.senderCityField.getText(), this.senderStreetField.getText(), 
					this.senderHouseNoField.getText(), this.senderFlatNoField.getText(), this.senderPostcodeField3.getText(), 
					((ServiceOption)this.senderCountryBox.getSelectedItem()).getId(), senderRegion, pointCode, sPhone, 
					this.senderEmailField.getText(), this.senderContactField.getText(), this.senderNipField.getText());
			// odbiorca
			int recipientRegion = -1;
			if (this.recipientRegionBox != null) {
				recipientRegion = ((Region)this.recipientRegionBox.getSelectedItem()).getId();
			}
			String rPointCode = null;
			if (this.recipientPointBox != null) {
				rPointCode = ((PickupPoint)this.recipientPointBox.getSelectedItem()).getCode();
			}
			String rPhone = this.stripSpaces(this.recipientPhoneField.getText());
			template.setReceiver(this.recipientNameField.getText(), this.recipientCityField.getText(), this.recipientStreetField.getText(), 
					this.recipientHouseNoField.getText(), this.recipientFlatNoField.getText(), this.recipientPostcodeField2.getText(), 
					((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId(), recipientRegion, rPointCode, rPhone, 
					this.recipientEmailField.getText(), this.recipientContactField.getText(), this.recipientNipField.getText());
			return template;
			
	}
	
	// buduje request zamowienia
	private ShipmentRequest buildShipmentRequest(INumber changeAmount) {
		// deklarowana wartosc
		INumber declaredValue = null;
		// Not guarded here; validateForm has already rejected an empty or unparsable declared
		// value.
		if (this.declaredValueField != null) {
			declaredValue = createNumber(this.declaredValueField.getText());	
		}
		// cel
		String purpose = null;
		// The purpose is sent as the code of the chosen PurposeItem, one of the six codes in
		// purposes.
		if (this.purposeBox != null) {
			purpose = ((PurposeItem)this.purposeBox.getSelectedItem()).getCode();
		}
		// kod rabatowy
		String discountCode = null;
		if (this.discountField != null) {
			discountCode = this.discountField.getText();
		}
		// numer ref
		String reference = null;
		if (this.referenceField != null) {
			reference = this.referenceField.getText();
		}
		// lista id dodatków
		ArrayList rateIds = new ArrayList();
		// dodajemy zaznaczone dodatki do listy
		Iterator<Entry<JCheckBox, Rate>> it = rateCheckBoxes.entrySet().iterator();
	    // Collects only the ticked generic add-ons; COD and insurance are attached with their own
	    // setters below.
	    while (it.hasNext()) {
	        Map.Entry<JCheckBox, Rate> pairs = it.next();
	        JCheckBox cb = pairs.getKey();
	        Rate rate = pairs.getValue();
			if (cb.isSelected()) {
				rateIds.add(rate.getId());
			}
	    }
		// The order's point code is the product-level choice, while the sender and recipient point
		// codes come from their combo boxes.
		ShipmentRequest order = new ShipmentRequest(this.contentsField.getText(), declaredValue, purpose, 
				this.pointCode, discountCode, reference, rateIds, changeAmount);
		// wymiary paczki
		order.setParcel(Integer.valueOf(this.lengthField.getText()), Integer.valueOf(this.widthField.getText()), 
					Integer.valueOf(this.heightField.getText()), createNumber(this.weightField.getText()), 
					this.selectedProduct.getId(), Integer.valueOf(this.quantityField.getText()));
		// nadawca
		int senderRegion = -1;
		if (this.senderRegionBox != null) {
			senderRegion = ((Region)this.senderRegionBox.getSelectedItem()).getId();
		}
		String pointCode = null;
		if (this.senderPointBox != null) {
			pointCode = ((PickupPoint)this.senderPointBox.getSelectedItem()).getCode();
		}
		String sPhone = this.stripSpaces(this.senderPhoneField.getText());
		order.setSender(this.senderNameField.getText(), this.senderCityField.getText(), this.senderStreetField.getText(), 
				this.senderHouseNoField.getText(), this.senderFlatNoField.getText(), this.senderPostcodeField3.getText(), 
				((ServiceOption)this.senderCountryBox.getSelectedItem()).getId(), senderRegion, pointCode, sPhone, 
				this.senderEmailField.getText(), this.senderContactField.getText(), this.senderNipField.getText());
		// odbiorca
		int recipientRegion = -1;
		if (this.recipientRegionBox != null) {
			recipientRegion = ((Region)this.recipientRegionBox.getSelectedItem()).getId();
		}
		String rPointCode = null;
		if (this.recipientPointBox != null) {
			rPointCode = ((PickupPoint)this.recipientPointBox.getSelectedItem()).getCode();
		}
		String rPhone = this.stripSpaces(this.recipientPhoneField.getText());
		order.setReceiver(this.recipientNameField.getText(), this.recipientCityField.getText(), this.recipientStreetField.getText(), 
				this.recipientHouseNoField.getText(), this.recipientFlatNoField.getText(), this.recipientPostcodeField2.getText(), 
				((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId(), recipientRegion, rPointCode, rPhone, 
				this.recipientEmailField.getText(), this.recipientContactField.getText(), this.recipientNipField.getText());
		
		// czas pobrania
		if (this.requiredFields.getFlags().isPickupDate()) {
			// Read only under the pickup-date flag, which is also the only case in which
			// dateChooser exists.
			try {
				if (false) {
					throw (DateParseException) null;
				}
				String start = null;
				String end = null;
				// Start and end stay null when there is no pickup-time box or nothing is selected
				// in it.
				if ((this.pickupTimeBox != null) && (this.pickupTimeBox.getSelectedIndex() > -1)) {
					start = ((PickupTimeRange)this.pickupTimeBox.getSelectedItem()).getStart();
					end = ((PickupTimeRange)this.pickupTimeBox.getSelectedItem()).getEnd();
				}
				order.setPickup(this.dateChooser.getDate().getValue(), start, end);
			} catch (DateParseException pe) {
				AppLauncher.getLogger().log(Level.WARNING, pe.getMessage());
				pe.printStackTrace();
			}
		}
		// pobranie
		if ((this.codAmount != null) && (this.codRate != null)) {
			// COD is attached whenever codAmount and codRate are both set; validateCodFields and
			// updateCodRates are what set them.
			String bankAcc = this.stripSpaces(this.bankAccountField.getText());
			order.setCashOnDelivery(this.codRate.getId(), this.codAmount, 
					bankAcc, this.accountHolderField.getText(), this.bankAddressField.getText(), this.bankAddressCdField.getText());
		}
		// ubezpieczenie
		if ((this.insuranceBox != null) && (this.insuranceBox.isSelected())
				&& (this.insuranceAmount != null) && (this.insuranceRateId > 0)) {
			// Insurance needs the box ticked, a parsed amount and a positive rate id.
			order.setInsurance(this.insuranceRateId, this.insuranceAmount);
		}
		// dokumenty
		if ((this.documentsBox != null) && (this.documentsBox.isSelected())) {
			// An unparsable document count is sent as -1.
			int docCount = -1;
			try {
				docCount = Integer.valueOf(this.documentCountField.getText());	
			} catch (Exception e) { }
			// Attached with the rate id recorded when the documents panel was built.
			order.setReturnAddon(this.documentsRateId, this.documentTypeField.getText(), 
					docCount, this.documentDescriptionField.getText());
		}
		// adres zwrotu
		if ((this.returnAddressBox != null) && (this.returnAddressBox.isSelected())) {
			String rType;
			// The return type box offers "Osoba fizyczna" and "Firma"; only "Firma" maps to
			// COMPANY, and every other choice maps to PERSON.
			if (this.returnTypeBox.getSelectedItem().toString().equalsIgnoreCase("Firma")) {
				rType = "COMPANY";
			} else {
				rType = "PERSON";
			}
			order.setNotification(this.returnAddressRateId, this.returnFirstNameField.getText(), this.returnLastNameField.getText(), 
					this.returnHouseNoField.getText(), this.returnFlatNoField.getText(), this.returnStreetField.getText(), 
					this.returnCityField.getText(), this.returnPostcodeField.getText(), 
					((ServiceOption)this.returnCountryBox.getSelectedItem()).getId(), this.returnPhoneField.getText(), 
					this.returnEmailField.getText(), rType);
		}
		// The request is returned complete and the caller sends it.
		return order;
	}
	
	/**
	 * Builds the step-zero screen; a failure to load countries or to build the parameter panels
	 * shows an error and returns before any panel is added to the host.
	 */
	@Override
	public void initView(DialogHost host)
	{
		// przypisanie obiektu DialogHost, rodzica tego okna dialogowego
		this.host = host;
		this.host.setTitle(this.title);
		// BorderLayout lets later steps replace the centre panel while the button row stays at the
		// bottom.
		this.host.getContentPane().setLayout(new BorderLayout());
		// This panel is fixed at defaultSize; in compact mode it is replaced by the filter panel
		// before it is shown.
		this.contentPanel = new JPanel();
		contentPanel.setMinimumSize(this.defaultSize);
		contentPanel.setPreferredSize(this.defaultSize);
		contentPanel.setMaximumSize(this.defaultSize);
		contentPanel.setSize(this.defaultSize);
		// panel z parametrami paczki
		JPanel settingsPanel = new JPanel(new SpringLayout());
		// kraj
		JPanel countryPanel = new JPanel(new SpringLayout());
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			// One country list fills the sender, recipient and return country boxes, so all three
			// offer the same options.
			List countryList = AppLauncher.getCourierService().fetchServiceOptions(input).getServices();
			// szuka polski i wybiera od razu jesli sie znajdzie
			int polandPosition = -1;
			// Finds the first entry whose country code is "PL", compared case-insensitively;
			// without one every box keeps its default first selection.
			for (int i = 0; i < countryList.size(); i++) {
				if (!((ServiceOption)countryList.get(i)).getCountryCode().equalsIgnoreCase("PL")) continue;
				polandPosition = i;
				break;
			}
			this.senderCountryBox = new JComboBox((ServiceOption[])countryList.toArray(new ServiceOption[countryList.size()]));
			// kraj zablokowany w trybie sklepu
			if (this.storeMode) {
				// In store mode the sender's country cannot be changed.
				this.senderCountryBox.setEnabled(false);
			}
			this.recipientCountryBox = new JComboBox((ServiceOption[])countryList.toArray(new ServiceOption[countryList.size()]));
			// The return country box is created here but only placed on screen when a
			// return-address add-on is offered.
			this.returnCountryBox = new JComboBox((ServiceOption[])countryList.toArray(new ServiceOption[countryList.size()]));
			JLabel senderCountryLabel = new JLabel("Kraj nadawcy:");
			JLabel recipientCountryLabel = new JLabel("Kraj odbiorcy:");
			if (polandPosition > -1) {
				this.senderCountryBox.setSelectedIndex(polandPosition);
				this.recipientCountryBox.setSelectedIndex(polandPosition);
				this.returnCountryBox.setSelectedIndex(polandPosition);
			}
			senderCountryLabel.setFont(this.boldFont);
			recipientCountryLabel.setFont(this.boldFont);
			this.senderCountryBox.setFont(this.boldFont);
			this.recipientCountryBox.setFont(this.boldFont);
			Dimension comboSize = new Dimension(300, 40);
			this.senderCountryBox.setPreferredSize(comboSize);
			this.senderCountryBox.setMaximumSize(comboSize);
			this.recipientCountryBox.setPreferredSize(comboSize);
			this.recipientCountryBox.setMaximumSize(comboSize);
			countryPanel.add(senderCountryLabel);
			countryPanel.add(this.senderCountryBox);
			// Three empty labels put a gap between the sender and recipient country rows.
			countryPanel.add(new JLabel(""));
			countryPanel.add(new JLabel(""));
			countryPanel.add(new JLabel(""));
			countryPanel.add(recipientCountryLabel);
			countryPanel.add(this.recipientCountryBox);
			// A single column with one row per component: seven rows here.
			LayoutHelper.makeCompactGrid(countryPanel, countryPanel.getComponentCount(), 1, 0, 0, 100, 5);
		} catch (Exception ex) {
			ex.printStackTrace();
			errorReporter.showError("Błąd", "Błąd podczas pobierania dostępnych krajów.");
			AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
			return;
		}
		try
		{
			JPanel paramPanel = new JPanel(new SpringLayout());
			paramPanel.add(countryPanel);
			// buildTemplatePanel returns an empty panel when templates cannot be loaded, so the
			// grid still gets a cell.
			paramPanel.add(buildTemplatePanel());
			
			// kod pocztowy nadawcy
			JPanel senderPcPanel = new JPanel(new SpringLayout());
			JLabel senderPcLabel = createLabel("Kod pocztowy nadawcy");
			this.senderPostcodeField = createTextField();
			senderPcPanel.add(senderPcLabel);
			senderPcPanel.add(this.senderPostcodeField);
			// Each label and field pair is stacked as two rows in one column.
			LayoutHelper.makeCompactGrid(senderPcPanel, 2, 1, 0, 0, 10, 5);
			paramPanel.add(senderPcPanel);
			// w trybie sklepu kod pocztowy z danych sklepu
			if (this.storeMode) {
				// Store mode takes the sender postcode from the shop's address and locks the
				// field; if loading fails, ownAddress stays null and the call below ends in the
				// catch with the parameters error.
				if (this.ownAddress == null) {
					loadOwnAddress();		
				}
				this.senderPostcodeField.setText(this.ownAddress.getPostalCode());
				this.senderPostcodeField.setEnabled(false);
			}
			// kod pocztowy odbiorcy
			JPanel recipientPcPanel = new JPanel(new SpringLayout());
			JLabel recipientPcLabel = createLabel("Kod pocztowy odbiorcy");
			this.recipientPostcodeField = createTextField();
			recipientPcPanel.add(recipientPcLabel);
			recipientPcPanel.add(this.recipientPostcodeField);
			LayoutHelper.makeCompactGrid(recipientPcPanel, 2, 1, 0, 0, 10, 5);
			paramPanel.add(recipientPcPanel);
			// długość
			JPanel lengthPanel = new JPanel(new SpringLayout());
			JLabel lengthLabel = createLabel("Długość (cm)");
			this.lengthField = createTextField();
			lengthPanel.add(lengthLabel);
			lengthPanel.add(this.lengthField);
			LayoutHelper.makeCompactGrid(lengthPanel, 2, 1, 0, 0, 10, 5);
			paramPanel.add(lengthPanel);
			// szerokość
			JPanel widthPanel = new JPanel(new SpringLayout());
			JLabel widthLabel = createLabel("Szerokość (cm)");
			this.widthField = createTextField();
			widthPanel.add(widthLabel);
			widthPanel.add(this.widthField);
			LayoutHelper.makeCompactGrid(widthPanel, 2, 1, 0, 0, 10, 5);
			paramPanel.add(widthPanel);
			// wysokość
			JPanel heightPanel = new JPanel(new SpringLayout());
			JLabel heightLabel = createLabel("Wysokość (cm)");
			this.heightField = createTextField();
			heightPanel.add(heightLabel);
			heightPanel.add(this.heightField);
			LayoutHelper.makeCompactGrid(heightPanel, 2, 1, 0, 0, 10, 5);
			paramPanel.add(heightPanel);
			// waga
			JPanel weightPanel = new JPanel(new SpringLayout());
			JLabel weightLabel = createLabel("Waga (kg)");
			this.weightField = createTextField();
			weightPanel.add(weightLabel);
			weightPanel.add(this.weightField);
			LayoutHelper.makeCompactGrid(weightPanel, 2, 1, 0, 0, 10, 5);
			paramPanel.add(weightPanel);
			// ilość
			JPanel quantityPanel = new JPanel(new SpringLayout());
			JLabel quantityLabel = createLabel("Ilość");
			this.quantityField = createTextField();
			// Defaults to one parcel.
			this.quantityField.setText("1");
			quantityPanel.add(quantityLabel);
			quantityPanel.add(this.quantityField);
			LayoutHelper.makeCompactGrid(quantityPanel, 2, 1, 0, 0, 10, 5);
			paramPanel.add(quantityPanel);
	        
			// The filler makes ten components, which the grid below arranges as five rows of two
			// columns.
			paramPanel.add(new JLabel(" "));
			
			LayoutHelper.makeCompactGrid(paramPanel, 5, 2, 0, 0, 20, 10);
			settingsPanel.add(paramPanel);
		} catch(Exception ex) {
			ex.printStackTrace();
			errorReporter.showError("Błąd", "Błąd podczas tworzenia parametrów przesyłki.");
			AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
			return;
		}
		// One column with one row per component added to settingsPanel.
		LayoutHelper.makeCompactGrid(settingsPanel, settingsPanel.getComponentCount(), 1, 10, 20, 10, 10);
		
		JPanel filterPanel = new JPanel(new BorderLayout());
		JScrollPane settingsScroller = new JScrollPane(settingsPanel);
		// Scroll bars are made 40 pixels thick, keeping the other dimension at its current size.
		settingsScroller.getVerticalScrollBar().setPreferredSize(new Dimension(40,
				createNumber(settingsScroller.getVerticalScrollBar().getSize().getHeight()).asInteger().intValue()));
		settingsScroller.getHorizontalScrollBar().setPreferredSize(new Dimension(
				createNumber(settingsScroller.getHorizontalScrollBar().getSize().getWidth()).asInteger().intValue(), 40));
		settingsScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		settingsScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		try {
			filterPanel.add(settingsScroller, "Center");
			if (this.compactMode){
				// The label panel is created only in compact mode, and buildFormPanels reuses it
				// for the form screen.
				this.labelPanel =  errorReporter.createLabelPanel(null, this.getExtraPanel(), false, false, false);
				this.buttonBar = new ActionContext(labelPanel);
				
				JPanel infoPanel = new JPanel();
				infoPanel.add(this.labelPanel.getView());
				filterPanel.add(infoPanel, "South");
			}
		} catch (LabelPanelException ex) {
			ex.printStackTrace();
		}
		if (this.compactMode) {
			// In compact mode the filter panel itself becomes contentPanel, which later steps
			// remove.
			this.contentPanel = filterPanel;
		} else {
			this.contentPanel.add(filterPanel, "Center");
		}
		
		host.getContentPane().add(this.contentPanel, "Center");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		ActionButton closeButton = errorReporter.createButton(Icons.CLOSE, ButtonStyle.ICON_ON_LEFT);
		closeButton.setText(Messages2.getBundle().getString("TVECouponCodes.Zamknij"));
		// The key bindings are registered on buttonBar, the one that applyParams pushes onto the
		// navigator.
		closeButton.bindKey(closeKey.getKeyCode(), this.buttonBar, closeKey.getModifiers());
        closeButton.addActionListener(new CloseListener(this));
		ActionButton okButton = errorReporter.createButton(Icons.OK, ButtonStyle.ICON_ON_LEFT);
		okButton.setText(Messages2.getBundle().getString("TVECouponCodes.Ok"));
		okButton.bindKey(okKey.getKeyCode(), this.buttonBar, okKey.getModifiers());
		// OkListener is the entry point for each step's OK press.
		okButton.addActionListener(
				new OkListener(this));
		buttonPanel.add(okButton);
		buttonPanel.add(closeButton);
		
		// komponent na dole
		host.getContentPane().add(buttonPanel, "South");
		// The screen-derived size is set as the content pane's preferred and minimum size.
		host.getContentPane().setPreferredSize(windowSize);
		host.getContentPane().setMinimumSize(windowSize);
		this.contentPanel.revalidate();
	}
	
	/**
	 * Wybiera najtańszą stawkę ubezpieczenia dla podanej kwoty
	 * i pokazuje jej cenę brutto.
	 */
	final void updateInsuranceRate(boolean isOnLoss)
	{
		// The sentinel price must stay above any real rate price for the first matching rate to be
		// taken.
		float lowestPrice = 9999999;
		// With false the amount is only parsed into insuranceAmount; with true it is also
		// range-checked and errors are shown.
		if((this.insuredValueField != null) && validateInsurance(isOnLoss))
		{
			// Finds the cheapest INSURANCE rate whose range includes the amount: for 500 with
			// rates 0-1000 at 10 and 0-5000 at 15, the first one wins.
			for(int a=0; a<this.productAddons.getRates().size(); a++)
			{
				Rate rate = this.productAddons.getRates().get(a);
				// patrzymy na typ i zakres kwot
				if(rate.getType().equalsIgnoreCase("INSURANCE") &&
						(this.insuranceAmount.compareTo(createNumber(rate.getMinValue().floatValue())) >= 0) &&
						(this.insuranceAmount.compareTo(createNumber(rate.getMaxValue().floatValue())) <= 0) &&
						(lowestPrice>rate.getPrice()))
				{
					// Ties keep the earlier rate, because the comparison is strict.
					lowestPrice = rate.getPrice();
					this.insuranceRateId = rate.getId();
					if (this.insurancePriceLabel != null) {
						// The label shows the gross price for the recipient's VAT rate; when no
						// rate matches, the label and insuranceRateId keep their earlier values.
						this.insurancePriceLabel.setText("  " + this.calculateGrossPrice(rate.getPrice()).toStringFormatted("0.00"));
					}
				}
			}
		}
	}
	
	private boolean validateCodFields() {
		try {
			// Stores the parsed amount even when a later check fails.
			this.codAmount = createNumber(this.codAmountField.getText());
			// The amount must be positive and lie within minCod to maxCod; with bounds 1 and 5000,
			// 0 and 6000 are both rejected.
			if (!this.codAmount.isPositive()) {
				errorReporter.showError("Błąd", "Błędna wartość kwoty pobrania. Kwota musi być większa od 0.");
				return false;
			} else if (this.codAmount.compareTo(this.minCod) < 0) {
				// The bounds come from the add-on rates, merged in buildFormPanels.
				errorReporter.showError("Błąd", "Wartość kwoty pobrania jest zbyt mała. Minimalna wartość pobrania to: "
						+ this.minCod.toStringFormatted("0.00"));
				return false;
			} else if (this.codAmount.compareTo(this.maxCod) > 0) {
				errorReporter.showError("Błąd", "Wartość kwoty pobrania jest zbyt duża. Maksymalna wartość pobrania to: "
						+ this.maxCod.toStringFormatted("0.00"));
				return false;
			}
		} catch (Exception ex) {
			// Any exception, including a parse error, ends in this generic message and a false
			// result.
			errorReporter.showError("Błąd", "Błędna wartość kwoty pobrania.");
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	// walidacja pola ubezpieczenia
	// flaga false oznacza sprawdzanie tylko czy wartość jest liczbą
	private boolean validateInsurance(boolean onLoss) {
		try {
			// The amount is stored before the checks so updateInsuranceRate can use it even when
			// they are skipped.
			this.insuranceAmount = createNumber(this.insuredValueField.getText());
			// False means a silent check: only parseability is tested and no range message
			// appears.
			if (!onLoss) {
				return true;
			}
			// Checked in order: positive, not below the COD amount, then within the merged bounds.
			if (!this.insuranceAmount.isPositive()) {
				errorReporter.showError("Błąd", "Błędna wartość kwoty ubezpieczenia. Kwota musi być większa od 0.");
				return false;
			} else if ((this.codAmount != null) && (this.insuranceAmount.compareTo(this.codAmount) < 0)) {
				// Insured 100 with COD 150 is rejected here.
				errorReporter.showError("Błąd", "Błędna wartość kwoty ubezpieczenia. Kwota musi być większa lub równa kwocie pobrania.");
				return false;
			} else if (this.insuranceAmount.compareTo(this.minInsurance) < 0) {
				errorReporter.showError("Błąd", "Wartość kwoty ubezpieczenia jest zbyt mała. Minimalna wartość to: "
						+ this.minInsurance.toStringFormatted("0.00"));
				return false;
			} else if (this.insuranceAmount.compareTo(this.maxInsurance) > 0) {
				errorReporter.showError("Błąd", "Wartość kwoty ubezpieczenia jest zbyt duża. Maksymalna wartość to: "
						+ this.maxInsurance.toStringFormatted("0.00"));
				return false;
			}
		} catch (Exception ex) {
			errorReporter.showError("Błąd", "Błędna wartość ubezpieczenia.");
			AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Wybiera najtańszą stawkę pobrania dla podanej kwoty
	 * i zapamiętuje najtańszą stawkę dla każdego terminu zwrotu
	 */
	final void updateCodRates() {
		// Nothing happens without a COD field, that is when no COD rate was offered.
		if (this.codAmountField != null) {
			// validateCodFields refreshes codAmount first, so rates are matched against the
			// current text.
			if (this.validateCodFields()) {
				// The same high sentinel as in updateInsuranceRate.
				float lowestPrice = 9999999;
				// The map is cleared on each run, so terms with no matching rate disappear.
				this.codRatesByDays.clear();
				// Rates 7 days at 5, 14 days at 3 and 7 days at 4, all matching, give codRate =
				// the 14-day rate and a map of 7 to the 4.00 rate and 14 to the 3.00 rate.
				for(int a = 0; a < this.productAddons.getRates().size(); a++)
				{
					Rate rate = this.productAddons.getRates().get(a);
					// patrzymy na typ i zakres kwot
					if(rate.getType().equalsIgnoreCase("CASH_ON_DELIVERY") &&
							(this.codAmount.compareTo(createNumber(rate.getMinValue().floatValue())) >= 0) &&
							(this.codAmount.compareTo(createNumber(rate.getMaxValue().floatValue())) <= 0)
							)
					{
						// jesli cena jest mniejsza niz obecna rate do wybrania
						if (lowestPrice>rate.getPrice()) {
							// A strict comparison keeps the first of two equally cheap rates.
							lowestPrice = rate.getPrice();
							this.codRate = rate;
						}
						// The term is used as the map key, which updateRateButtons looks up for 7,
						// 14, 21 and 30.
						Rate actualRate = ((Rate)this.codRatesByDays.get(rate.getDays()));
						// jesli nie ma obecnie
						if (actualRate == null) {
							// The first rate seen for a term is stored.
							this.codRatesByDays.put(rate.getDays(), rate);
						// jesli jest nizsza cena, podmien
						} else if (actualRate.getPrice() > rate.getPrice()) {
							// A cheaper rate for the same term replaces it.
							this.codRatesByDays.put(rate.getDays(), rate);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The VAT rate depends only on the recipient's country.
	 */
	private INumber calculateGrossPrice(float price) {
		// Zero VAT unless the recipient's country charges VAT.
		INumber vatRate = TNumbersFactory.ZERO;
		if (((ServiceOption)this.recipientCountryBox.getSelectedItem()).hasVat()) {
			vatRate = createNumber(23);
		}
		// vatRate is already a number and passes through createNumber once more before it reaches
		// VatCalculator.
		return new VatCalculator(createNumber(vatRate)).applyTo(createNumber(price));
	}
	
	final void updateRateButtons() {
		// wypisuje ceny
		int rate7 = 7;
		// Each button reads "<days> dni rob. - Cena brutto: <gross>", or "-" when no rate has that
		// term.
		String rate7text = this.codRatesByDays.get(rate7) != null 
				? ((Rate)this.codRatesByDays.get(rate7)).getDays() + " dni rob. - Cena brutto: " 
				+ this.calculateGrossPrice(((Rate)this.codRatesByDays.get(rate7)).getPrice()).toStringFormatted("0.00")
				: "-";
		// Terms other than 7, 14, 21 and 30 have no button and are never shown.
		this.codRate7Button.setText(rate7text);
		int rate14 = 14;
		String rate14text = this.codRatesByDays.get(rate14) != null 
				? ((Rate)this.codRatesByDays.get(rate14)).getDays() + " dni rob. - Cena brutto: " 
				+ this.calculateGrossPrice(((Rate)this.codRatesByDays.get(rate14)).getPrice()).toStringFormatted("0.00")
				: "-";
		this.codRate14Button.setText(rate14text);
		int rate21 = 21;
		String rate21text = this.codRatesByDays.get(rate21) != null 
				? ((Rate)this.codRatesByDays.get(rate21)).getDays() + " dni rob. - Cena brutto: " 
				+ this.calculateGrossPrice(((Rate)this.codRatesByDays.get(rate21)).getPrice()).toStringFormatted("0.00")
				: "-";
		this.codRate21Button.setText(rate21text);
		int rate30 = 30;
		String rate30text = this.codRatesByDays.get(rate30) != null 
				? ((Rate)this.codRatesByDays.get(rate30)).getDays() + " dni rob. - Cena brutto: " 
				+ this.calculateGrossPrice(((Rate)this.codRatesByDays.get(rate30)).getPrice()).toStringFormatted("0.00")
				: "-";
		this.codRate30Button.setText(rate30text);
		// zaznacz termin wybranej stawki
		if (this.codRate != null) switch(this.codRate.getDays()) {
			// The button of the chosen rate's term is selected; the ButtonGroup clears the others.
			case 7: 
				this.codRate7Button.setSelected(true);
				break;
			case 14: 
				this.codRate14Button.setSelected(true);
				break;
			case 21: 
				this.codRate21Button.setSelected(true);
				break;
			case 30: 
				this.codRate30Button.setSelected(true);
				break;
		}
		// Only terms present in the map are visible.
		this.codRate7Button.setVisible(this.codRatesByDays.containsKey(7));
		this.codRate14Button.setVisible(this.codRatesByDays.containsKey(14));
		this.codRate21Button.setVisible(this.codRatesByDays.containsKey(21));
		this.codRate30Button.setVisible(this.codRatesByDays.containsKey(30));
	}
	
	// pobiera dane sklepu/firmy
	private void loadOwnAddress() {
		try {
			// The setting value 1 selects the owner's default address; any other value, including
			// an absent setting that reads as 0, selects its main address.
			if (AppLauncher.getParams().getInt("Globkurier","OwnPackageOwner",0) == 1) {
				this.ownAddress = AppLauncher.getDatabase().getOwner().getDefaultAddress();
			} else {
				this.ownAddress = AppLauncher.getDatabase().getOwner().getAddress();
			}
		} catch (DataException ex) {
			ex.printStackTrace();
		}
	}
	
	// czyszczenie danych nadawcy (ustaw puste stringi)
	final void clearSenderFields() {
		// Called from the clear-sender button, which is offered only for point drop-off without a
		// template.
		this.senderNameField.setText("");
		this.senderStreetField.setText("");
		this.senderHouseNoField.setText("");
		this.senderFlatNoField.setText("");
		this.senderPostcodeField3.setText("");
		this.senderCityField.setText("");
		this.senderPhoneField.setText("");
		this.senderEmailField.setText("");
		this.senderNipField.setText("");
	}
	
	// tworzenie JLabel
	private JLabel createLabel(String title)
	{
		// Every label gets the shared focus handler, as text fields do.
		JLabel label = new JLabel(title);
		label.setFont(boldFont);
		label.addFocusListener(this.focusHandler);
		return label;
	}
	
	// listener pola kwoty pobrania
	final void onCodAmountChanged()
	{
		// The local value is separate from the codAmount field, which this method does not change.
		INumber codAmount = null;
		// sprawdzamy czy kwota jest okej
		try
		{
			// A non-number empties the field, shows an error and returns without touching
			// insurance.
			codAmount = createNumber(this.codAmountField.getText());
		}
		// blad przy konwersji
		catch(Exception ex)
		{
			// Clearing the field keeps the invalid text from staying on screen.
			this.codAmountField.setText("");
			errorReporter.showError("Błąd", "Podana wartość w polu Kwota pobrania nie jest liczbą!");
			return;
		}
		// jeśli kwota pobrania jest dodatnia
		if((codAmount!=null)&&codAmount.isPositive())
		{
			// jeśli pole ubezpieczenia jest puste
			if((insuredValueField != null) && ((this.insuredValueField.getText()==null)||this.insuredValueField.getText().length()==0))
			{
				// wpisz do niego kwotę pobrania
				this.insuredValueField.setText(codAmount.toStringFormatted("0.00"));
			}
			else
			{
				// An insured value below the COD amount is raised to it: COD 150 with insured 100
				// sets insured to 150.00.
				try
				{
					// kwota ubezpieczenia nie może być mniejsza od kwoty pobrania
					if (this.insuredValueField != null &&
							createNumber(this.insuredValueField.getText()).compareTo(codAmount)<0)
					{
						this.insuredValueField.setText(codAmount.toStringFormatted("0.00"));
					}
				} catch (Exception ex) {
					// An unparsable insured value is overwritten with the COD amount.
					this.insuredValueField.setText(codAmount.toStringFormatted("0.00"));
				}
			}
		}
		// przelicz stawkę ubezpieczenia
		this.updateInsuranceRate(false);
	}
    
    // tworzenie JTextField
    private JTextField createTextField()
    {
    	// Every field gets the shared focus handler and the bold font.
    	JTextField textField = new JTextField();
    	textField.addFocusListener(this.focusHandler);
    	textField.setFont(boldFont);
		// Before layout getWidth() is 0, so only the 40-pixel height constrains the field and the
		// grid decides its width.
		textField.setPreferredSize(new Dimension(textField.getWidth(), 40));
    	return textField;
    }
    
    // styluje przyciski ikon
    protected void styleIconButton(ActionButton b)
    {
    	// The button is 20 pixels while its icons are created at 40.
    	int iconSize = 20;
        b.setPreferredSize(new Dimension(iconSize, iconSize));
        b.setPressedIcon(IconFactory.ICONS.createIcon(iconSize * 2, true));
        b.setIcon(IconFactory.ICONS.createIcon(iconSize * 2, false));
    }
    
    // buduje panele formularza
    private void buildFormPanels()
    {
    	// panel adresów
    	JPanel mainPanel = new JPanel(new BorderLayout());
    	// This local panel shadows the contentPanel field, so the form goes into it and the field
    	// keeps the panel from initView.
    	JPanel contentPanel = new JPanel(new SpringLayout());
    	// ---------------- nadawca ----------------	
    	// książka adresowa nadawcy
    	JPanel senderBookPanel = null;
    	try {
    		// Outside store mode the sender address book is fetched with no search phrase and
    		// shown with a search box.
    		if(!this.storeMode)
    		{
        	InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
        	ItemListResponse senderBook = AppLauncher.getCourierService().searchSenderBook(null, input);
        	senderBookPanel = new JPanel(new SpringLayout());
        	// etykieta
        	JLabel sbLabel = createLabel("Fraza: ");
        	// pole tekstowe
        	JTextField sbField = createTextField();
        	// combo z danymi
        	this.senderBookBox = new JComboBox((AddressBookEntry[])senderBook.getItems().toArray(new AddressBookEntry[senderBook.getItems().size()]));
        	// Starting with no selection keeps the item listener from filling the sender the
        	// moment the box is shown.
        	senderBookBox.setSelectedIndex(-1);
        	this.senderBookBox.setFont(this.titleFont);
        	this.senderBookBox.addItemListener(new SenderBookListener(this));
        	// poszerza pasek przewijania listy rozwijanej
			Component comp = (Component) this.senderBookBox.getUI().getAccessibleChild(this.senderBookBox, 0);
	        // The combo UI's first accessible child is its popup; when its first component is a
	        // JScrollPane, the vertical bar is widened to 40 pixels.
	        Container cont = (Container) comp;
			comp = cont.getComponent(0);
			if (comp instanceof JScrollPane ) {
				JScrollPane pane = (JScrollPane) comp;
				JScrollBar scrollbar = pane.getVerticalScrollBar();
    	    	Dimension dim = new Dimension(40, scrollbar.getPreferredSize().height );	// Make scrollbar wider than usual
    	    	scrollbar.setPreferredSize( dim );
			}
			// przycisk szukaj
			JButton searchBtn = new JButton("Wyszukaj");
			searchBtn.setFont(this.titleFont);
			searchBtn.addActionListener(
					new SenderBookSearchListener(this, sbField));
			senderBookPanel.setBorder(BorderFactory.createTitledBorder("Książka adresowa nadawcy"));
			senderBookPanel.add(sbLabel);
			senderBookPanel.add(sbField);
			senderBookPanel.add(new JLabel(""));
			senderBookPanel.add(searchBtn);
			senderBookPanel.add(new JLabel(""));
			senderBookPanel.add(this.senderBookBox);
			// Six components as three rows of two columns.
			LayoutHelper.makeCompactGrid(senderBookPanel, senderBookPanel.getComponentCount() / 2, 2, 10, 10, 10, 10);
    		} // if
    	}
		catch (Exception ex) {
			// A failure leaves senderBookPanel null, so the form is built without the address
			// book.
			AppLauncher.getLogger().log(Level.WARNING, "Błąd przy pobieraniu książki adresowej nadawców.");
			AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
			ex.printStackTrace();
		}
    	// panel nadawca
    	JPanel senderPanel = new JPanel(new SpringLayout());
    	senderPanel.setBorder(BorderFactory.createTitledBorder("Nadawca"));
    	// An empty label fills the left cell so the book panel sits in the field column.
    	if ((senderBookPanel != null) && !this.storeMode) {
    		senderPanel.add(new JLabel(""));
    		senderPanel.add(senderBookPanel);	
    	}
    	JLabel senderNameLabel = createLabel("Nazwa");
		this.senderNameField = createTextField();
		// Sender fields are prefilled from the template only outside store mode, and each only
		// when the template has a value.
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getName() != null) {
				this.senderNameField.setText(this.savedShipment.getSender().getName());
			}
		}
		JLabel senderStreetLabel = createLabel("Ulica");
		this.senderStreetField = createTextField();
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getStreet() != null) {
				this.senderStreetField.setText(this.savedShipment.getSender().getStreet());
			}
		}
		JLabel senderHouseLabel = createLabel("Nr domu");
		this.senderHouseNoField = createTextField();
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getHouseNo() != null) {
				this.senderHouseNoField.setText(this.savedShipment.getSender().getHouseNo());
			}
		}
		JLabel senderFlatLabel = createLabel("Nr lokalu (opcjonalnie)");
		this.senderFlatNoField = createTextField();
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getFlatNo() != null) {
				this.senderFlatNoField.setText(this.savedShipment.getSender().getFlatNo());
			}
		}
		JLabel senderPcLabel = createLabel("Kod pocztowy");
		this.senderPostcodeField3 = createTextField();
		// The form's postcode is copied from the step-zero field, not from the template.
		if ((!this.storeMode) && (this.senderPostcodeField != null) && (this.senderPostcodeField.getText().length() > 0)) {
			this.senderPostcodeField3.setText(this.senderPostcodeField.getText());	
		}
		JLabel senderCityLabel = createLabel("Miasto");
		this.senderCityField = createTextField();
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getCity() != null) {
				this.senderCityField.setText(this.savedShipment.getSender().getCity());
			}
		}
		JLabel senderPhoneLabel = createLabel("Nr tel.");
		this.senderPhoneField = createTextField();
		//nasluchiwanie
		this.senderPhoneField.addKeyListener(new SenderPhoneKeyListener(this));
		// The key listener is added before the template text is set.
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getPhone() != null) {
				this.senderPhoneField.setText(this.savedShipment.getSender().getPhone());
			}
		}
		JLabel senderEmailLabel = createLabel("E-mail");
		this.senderEmailField = createTextField();
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getEmail() != null) {
				this.senderEmailField.setText(this.savedShipment.getSender().getEmail());
			}
		}
		JLabel senderContactLabel = createLabel("Osoba kontaktowa (opcjonalnie)");
		this.senderContactField = createTextField();
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getContact() != null) {
				this.senderContactField.setText(this.savedShipment.getSender().getContact());
			}
		}
		JLabel senderNipLabel = createLabel("NIP");
		this.senderNipField = createTextField();
		if ((!this.storeMode) && (this.savedShipment != null) && (this.savedShipment.getSender() != null)) {
			if (this.savedShipment.getSender().getNip() != null) {
				this.senderNipField.setText(this.savedShipment.getSender().getNip());
			}
		}
		// dodaj do ksiazki adresowej
		this.senderSaveBox = new JCheckBox("Dodaj nadawcę do książki adresowej");
    	this.senderSaveBox.setFont(this.boldFont);
    	senderPanel.add(senderNameLabel);
    	senderPanel.add(this.senderNameField);
    	senderPanel.add(senderNipLabel);
    	senderPanel.add(this.senderNipField);
    	senderPanel.add(senderStreetLabel);
    	senderPanel.add(this.senderStreetField);
    	senderPanel.add(senderHouseLabel);
    	senderPanel.add(this.senderHouseNoField);
    	senderPanel.add(senderFlatLabel);
    	senderPanel.add(this.senderFlatNoField);
    	senderPanel.add(senderPcLabel);
    	senderPanel.add(this.senderPostcodeField3);
    	senderPanel.add(senderCityLabel);
    	senderPanel.add(this.senderCityField);
    	senderPanel.add(senderPhoneLabel);
    	senderPanel.add(this.senderPhoneField);
    	senderPanel.add(senderEmailLabel);
    	senderPanel.add(this.senderEmailField);
    	senderPanel.add(senderContactLabel);
    	senderPanel.add(this.senderContactField);
    	// tylko poza trybem firmy/sklepu
    	if (!this.storeMode) {
    		// Either branch adds exactly one component, so the two-column grid stays even.
    		senderPanel.add(this.senderSaveBox);
    	} else {
    		senderPanel.add(new JLabel(""));
    	}
		if (!this.storeMode) {
			// The clear button is offered for point drop-off without a template, where the shop's
			// address is filled in below.
			if(this.pointCode.equalsIgnoreCase("POINT") && savedShipment == null) {
				JButton clearSenderBtn = new JButton("Wyczyść dane nadawcy");
				clearSenderBtn.setFont(this.titleFont);
				clearSenderBtn.addActionListener(new ClearSenderListener(this));
				senderPanel.add(clearSenderBtn);
			} else {
				senderPanel.add(new JLabel(""));
			}
		} else {
			senderPanel.add(new JLabel(""));
		}
    	// Rows are half the component count, so every row holds one label and one field.
    	LayoutHelper.makeCompactGrid(senderPanel, senderPanel.getComponentCount() / 2, 2, 10, 10, 10, 10);
    	// w trybie sklepu lub przy nadaniu w punkcie bez szablonu - dane sklepu jako nadawca
    	if ((this.ownAddress == null) && (this.storeMode 
    			|| (this.pointCode.equalsIgnoreCase("POINT") && savedShipment == null))) {
    		// The shop's address is loaded only when it is needed and not yet cached.
    		loadOwnAddress();
    	}
		// The shop's address fills the sender in store mode, or for point drop-off without a
		// template; only store mode also locks the fields.
		if ((this.storeMode || (this.pointCode.equalsIgnoreCase("POINT") && savedShipment == null))
				&& (this.ownAddress != null)) {
			this.senderNameField.setText(this.ownAddress.getName());
			this.senderNameField.setEnabled(!this.storeMode);
			this.senderStreetField.setText(this.ownAddress.getStreet());
			this.senderStreetField.setEnabled(!this.storeMode);
			this.senderHouseNoField.setText(this.ownAddress.getHouseNumber());
			this.senderHouseNoField.setEnabled(!this.storeMode);
			this.senderFlatNoField.setText(this.ownAddress.getFlatNo());
			this.senderFlatNoField.setEnabled(!this.storeMode);
			this.senderPostcodeField3.setText(this.ownAddress.getPostalCode());
			this.senderPostcodeField3.setEnabled(!this.storeMode);
			this.senderCityField.setText(this.ownAddress.getCity());
			this.senderCityField.setEnabled(!this.storeMode);
			this.senderPhoneField.setText(this.ownAddress.getPhone());
			this.senderPhoneField.setEnabled(!this.storeMode);
			this.senderEmailField.setText(this.ownAddress.getEmail());
			this.senderEmailField.setEnabled(!this.storeMode);
			this.senderNipField.setText(this.ownAddress.getNip());
			this.senderNipField.setEnabled(!this.storeMode);
		}
		// ---------------- odbiorca ----------------
    	// panel odbiorca
    	JPanel recipientPanel = new JPanel(new SpringLayout());
    	recipientPanel.setBorder(BorderFactory.createTitledBorder("Odbiorca"));
    	// książka adresowa odbiorcy
    	JPanel recipientBookPanel = null;
		// The recipient book is fetched in every mode, unlike the sender book.
		try {
        	InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
        	ItemListResponse recipientBook = AppLauncher.getCourierService().searchRecipientBook(null,input);
        	recipientBookPanel = new JPanel(new SpringLayout());
        	// etykieta
        	JLabel rbLabel = createLabel("Fraza: ");
        	// pole tekstowe
        	JTextField rbField = createTextField();
        	// combo z danymi
        	this.recipientBookBox = new JComboBox((AddressBookEntry[])recipientBook.getItems().toArray(new AddressBookEntry[recipientBook.getItems().size()]));
        	// No initial selection, so the recipient is not overwritten until the user picks an
        	// entry.
        	recipientBookBox.setSelectedIndex(-1);
        	this.recipientBookBox.setFont(this.titleFont);
        	this.recipientBookBox.addItemListener(new RecipientBookListener(this));
        	// poszerza pasek przewijania listy rozwijanej
			Component comp = (Component) this.recipientBookBox.getUI().getAccessibleChild(this.recipientBookBox, 0);
	        Container cont = (Container) comp;
			comp = cont.getComponent(0);
			if (comp instanceof JScrollPane ) {
				JScrollPane pane = (JScrollPane) comp;
				JScrollBar scrollbar = pane.getVerticalScrollBar();
    	    	Dimension dim = new Dimension(40, scrollbar.getPreferredSize().height );	// Make scrollbar wider than usual
    	    	scrollbar.setPreferredSize( dim );
			}
			// przycisk szukaj
			JButton rbBtn = new JButton("Wyszukaj");
			rbBtn.setFont(this.titleFont);
			rbBtn.addActionListener(
					new RecipientBookSearchListener(this, rbField));
			recipientBookPanel.setBorder(BorderFactory.createTitledBorder("Książka adresowa odbiorcy"));
			recipientBookPanel.add(rbLabel);
			recipientBookPanel.add(rbField);
			recipientBookPanel.add(new JLabel(""));
			recipientBookPanel.add(rbBtn);
			recipientBookPanel.add(new JLabel(""));
			recipientBookPanel.add(this.recipientBookBox);
			LayoutHelper.makeCompactGrid(recipientBookPanel, recipientBookPanel.getComponentCount() / 2, 2, 10, 10, 10, 10);

		}
		catch (Exception ex) {
			AppLauncher.getLogger().log(Level.WARNING, "Błąd przy pobieraniu książki adresowej odbiorców.");
			AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
			ex.printStackTrace();
		}
		// Without a book panel the recipient form starts directly with the name row.
		if (recipientBookPanel != null) {
			recipientPanel.add(new JLabel(""));
			recipientPanel.add(recipientBookPanel);
		}
		JLabel recipientNameLabel = createLabel("Nazwa");
		this.recipientNameField = createTextField();
		// Recipient fields are prefilled from the template in every mode.
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getName() != null) {
				this.recipientNameField.setText(this.savedShipment.getRecipient().getName());
			}
		}
		JLabel recipientStreetLabel = createLabel("Ulica");
		this.recipientStreetField = createTextField();
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getStreet() != null) {
				this.recipientStreetField.setText(this.savedShipment.getRecipient().getStreet());
			}
		}
		JLabel recipientHouseLabel = createLabel("Nr domu");
		this.recipientHouseNoField = createTextField();
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getHouseNo() != null) {
				this.recipientHouseNoField.setText(this.savedShipment.getRecipient().getHouseNo());
			}
		}
		JLabel recipientFlatLabel = createLabel("Nr lokalu (opcjonalnie)");
		this.recipientFlatNoField = createTextField();
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getFlatNo() != null) {
				this.recipientFlatNoField.setText(this.savedShipment.getRecipient().getFlatNo());
			}
		}
		JLabel recipientPcLabel = createLabel("Kod pocztowy");
		this.recipientPostcodeField2 = createTextField();
		// The step-zero postcode is copied here too, so the recipient's form postcode starts equal
		// to it.
		if ((this.recipientPostcodeField != null) && (this.recipientPostcodeField.getText().length() > 0)) {
			this.recipientPostcodeField2.setText(this.recipientPostcodeField.getText());	
		}
		JLabel recipientCityLabel = createLabel("Miasto");
		this.recipientCityField = createTextField();
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getCity() != null) {
				this.recipientCityField.setText(this.savedShipment.getRecipient().getCity());
			}
		}
		JLabel recipientPhoneLabel = createLabel("Nr tel.");
		this.recipientPhoneField = createTextField();
		//nasluchiwanie
		this.recipientPhoneField.addKeyListener(new RecipientPhoneKeyListener(this));
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getPhone() != null) {
				this.recipientPhoneField.setText(this.savedShipment.getRecipient().getPhone());
			}
		}
		JLabel recipientEmailLabel = createLabel("E-mail");
		this.recipientEmailField = createTextField();
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getEmail() != null) {
				this.recipientEmailField.setText(this.savedShipment.getRecipient().getEmail());
			}
		}
		JLabel recipientContactLabel = createLabel("Osoba kontaktowa (opcjonalnie)");
		this.recipientContactField = createTextField();
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getContact() != null) {
				this.recipientContactField.setText(this.savedShipment.getRecipient().getContact());
			}
		}
		JLabel recipientNipLabel = createLabel("NIP");
		this.recipientNipField = createTextField();
		if ((this.savedShipment != null) && (this.savedShipment.getRecipient() != null)) {
			if (this.savedShipment.getRecipient().getNip() != null) {
				this.recipientNipField.setText(this.savedShipment.getRecipient().getNip());
			}
		}
		// dodaj do ksiazki adresowej
		this.recipientSaveBox = new JCheckBox("Dodaj odbiorcę do książki adresowej");
    	this.recipientSaveBox.setFont(this.boldFont);
    	recipientPanel.add(recipientNameLabel);
    	recipientPanel.add(this.recipientNameField);
    	recipientPanel.add(recipientNipLabel);
    	recipientPanel.add(this.recipientNipField);
    	recipientPanel.add(recipientStreetLabel);
    	recipientPanel.add(this.recipientStreetField);
    	recipientPanel.add(recipientHouseLabel);
    	recipientPanel.add(this.recipientHouseNoField);
    	recipientPanel.add(recipientFlatLabel);
    	recipientPanel.add(this.recipientFlatNoField);
    	recipientPanel.add(recipientPcLabel);
    	recipientPanel.add(this.recipientPostcodeField2);
    	recipientPanel.add(recipientCityLabel);
    	recipientPanel.add(this.recipientCityField);
    	recipientPanel.add(recipientPhoneLabel);
    	recipientPanel.add(this.recipientPhoneField);
    	recipientPanel.add(recipientEmailLabel);
    	recipientPanel.add(this.recipientEmailField);
    	recipientPanel.add(recipientContactLabel);
    	recipientPanel.add(this.recipientContactField);
    	// The save box and a filler complete the last row of two columns.
    	recipientPanel.add(this.recipientSaveBox);
    	recipientPanel.add(new JLabel(""));
    	LayoutHelper.makeCompactGrid(recipientPanel, recipientPanel.getComponentCount() / 2, 2, 10, 10, 10, 10);
    	// nadaj do glownego panelu
    	contentPanel.add(senderPanel);
    	// The sender and recipient panels come first, then the conditional panels in the order
    	// they are added below.
    	contentPanel.add(recipientPanel);
    	// ---------------- inne dane (warunkowe) ----------------
    	JPanel otherPanel = new JPanel(new SpringLayout());
    	// zawartość paczki
    	JLabel contentsLabel = createLabel("Zawartość przesyłki (max 100 znaków): ");
    	this.contentsField = createTextField();
    	// contents is preset when non-empty, so text carried over from a template appears here.
    	if ((this.contents != null) && (this.contents.length() > 0)) {
    		this.contentsField.setText(this.contents);
    	}
    	otherPanel.add(contentsLabel);
    	otherPanel.add(this.contentsField);
    	// deklarowana wartość
    	if (this.requiredFields.getFlags().isDeclaredValue()) {
    		// Each conditional input below appears only when the service's flags ask for it.
    		JLabel dvLabel = createLabel("Deklarowana wartość ");
    		this.declaredValueField = createTextField();
    		otherPanel.add(dvLabel);
    		otherPanel.add(this.declaredValueField);
    	}
    	// cel przesyłki
    	if (this.requiredFields.getFlags().isPurpose()) {
    		// The six purposes come from the fixed purposes array.
    		JLabel puLabel = createLabel("Cel przesyłki ");
    		this.purposeBox = new JComboBox(this.purposes);
    		this.purposeBox.setFont(this.titleFont);
    		Component comp = (Component) this.purposeBox.getUI().getAccessibleChild(this.purposeBox, 0);
	        Container cont = (Container) comp;
			comp = cont.getComponent(0);
			if (comp instanceof JScrollPane ) {
				JScrollPane pane = (JScrollPane) comp;
				JScrollBar scrollbar = pane.getVerticalScrollBar();
    	    	Dimension dim = new Dimension(40, scrollbar.getPreferredSize().height );	// Make scrollbar wider than usual
    	    	scrollbar.setPreferredSize( dim );
			}
    		otherPanel.add(puLabel);
    		otherPanel.add(this.purposeBox);
    	}
    	// data nadania
    	if (this.requiredFields.getFlags().isPickupDate()) {
    		JLabel dateLabel = createLabel("Data nadania ");
    		this.dateChooser = new DatePicker(errorReporter);
    		dateChooser.setMode(DatePickerMode.Date);
    		styleIconButton(dateChooser.getButton());
    		((JSpinner.DefaultEditor)dateChooser.getSpinner().getEditor()).getTextField().setBorder(BorderFactory.createCompoundBorder(null,
    		        BorderFactory.createLineBorder(Color.white, 2)));
    		otherPanel.add(dateLabel);
    		otherPanel.add(this.dateChooser);
    		this.dateChooser.setFont(this.titleFont);
    		// The date listener is added after the date picker has been placed and styled.
    		this.dateChooser.addChangeListener(new DateChangeListener(this));
    	}
    	// zakres godziny nadania
    	if (this.requiredFields.getFlags().isPickupTime() || this.requiredFields.getFlags().isPickupRange()) {
    		// The ranges are queried for the current date; a failure shows an error and leaves
    		// pickupTimeBox null, so validation skips it.
    		try {
    			JLabel ptLabel = createLabel("Godzina nadania ");
    			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
    			ServicePriceQuery ptrQuery = 
    					new ServicePriceQuery(this.selectedProduct.getId(), 
    							((ServiceOption)this.senderCountryBox.getSelectedItem()).getId(), ((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId(), this.senderPostcodeField.getText(), 
    							this.recipientPostcodeField.getText(), DateUtils.getCurrentDate(), createNumber(this.weightField.getText()), 
    							Integer.valueOf(this.quantityField.getText()).intValue());
    			// The query uses the step-zero postcodes, the parsed weight and the quantity.
    			this.pickupRanges = AppLauncher.getCourierService().fetchPickupRanges(ptrQuery, input);
    		
    			this.pickupTimeBox = new JComboBox(this.pickupRanges.getRanges().toArray(new PickupTimeRange[this.pickupRanges.getRanges().size()]));
    			this.pickupTimeBox.setFont(this.titleFont);
    			
    			otherPanel.add(ptLabel);
    			otherPanel.add(this.pickupTimeBox);	
    		} catch (Exception ex) {
    			errorReporter.showError("Błąd", "Pobieranie zakresów pobrania paczki przez kuriera nie powiodło się! Spróbuj ponownie później.");
    			AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Pobieranie zakresów pobrania paczki przez kuriera nie powiodło się!");
    			ex.printStackTrace();
    		}
    	}
    	// stan/region nadawcy - pobieranie wymaga kraju nadawcy
    	if (this.requiredFields.getFlags().isSenderRegion()) {
    		// Regions are fetched for the selected sender country; on failure the box stays null
    		// and validation skips it.
    		try {
    			JLabel srLabel = createLabel("Stan/region nadawcy ");
    			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
    			CountryQuery query = 
    					new CountryQuery(((ServiceOption)this.senderCountryBox.getSelectedItem()).getId());
    			List regionList = AppLauncher.getCourierService().fetchRegions(query, input).getItems();
    			// rozwijana lista regionow
    			this.senderRegionBox = new JComboBox((Region[])regionList.toArray(new Region[regionList.size()]));
    			otherPanel.add(srLabel);
    			otherPanel.add(this.senderRegionBox);
    		} catch (Exception ex) {
				errorReporter.showError("Błąd", "Pobieranie stanów/regionów dla nadawcy nie powiodło się! Spróbuj ponownie później.");
				AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Nie udało się pobrać Stanów/regionów dla nadawcy!");
				ex.printStackTrace();
			}
    	}
    	// stan/region odbiorcy - pobieranie wymaga kraju odbiorcy
    	if (this.requiredFields.getFlags().isRecipientRegion()) {
    		// Recipient regions are fetched in the same way for the recipient's country.
    		try {
    			JLabel rrLabel = createLabel("Stan/region odbiorcy ");
    			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
    			CountryQuery query = 
    					new CountryQuery(((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId());
    			List regionList = AppLauncher.getCourierService().fetchRegions(query, input).getItems();
    			// rozwijana lista regionow
    			this.recipientRegionBox = new JComboBox((Region[])regionList.toArray(new Region[regionList.size()]));
    			otherPanel.add(rrLabel);
    			otherPanel.add(this.recipientRegionBox);
    		} catch (Exception ex) {
				errorReporter.showError("Błąd", "Pobieranie stanów/regionów dla odbiorcy nie powiodło się! Spróbuj ponownie później.");
				AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Nie udało się pobrać Stanów/regionów dla odbiorcy!");
				ex.printStackTrace();
			}
    	}
    	JPanel controlPanel = new JPanel(new SpringLayout());
    	// pobieranie dodatków do produktu
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
    		ServiceAvailabilityQuery costQuery = 
					new ServiceAvailabilityQuery(this.selectedProduct.getId(), Integer.valueOf(this.widthField.getText()), Integer.valueOf(this.heightField.getText()), 
							Integer.valueOf(this.lengthField.getText()), createNumber(this.weightField.getText()), 
							Integer.valueOf(this.quantityField.getText()), 
							((ServiceOption)this.senderCountryBox.getSelectedItem()).getId(), ((ServiceOption)this.recipientCountryBox.getSelectedItem()).getId(), 
							this.senderPostcodeField.getText(), this.recipientPostcodeField.getText());
	    	// The add-on list drives the COD and insurance bounds, the return-address and
	    	// documents panels, and the generic checkboxes.
	    	this.productAddons = AppLauncher.getCourierService().fetchAddons(costQuery, input);
	    	// checkboxy
	    	this.rateCheckBoxes = new HashMap();
	    	// Each rate is sorted by type: COD and insurance only widen their bounds,
	    	// UNREGISTERED_USER is skipped, and any other type becomes an input.
	    	for(int a=0; a<this.productAddons.getRates().size(); a++)
			{
				Rate rate = this.productAddons.getRates().get(a);
				// jesli jest pobranie
				if(rate.getType().equalsIgnoreCase("CASH_ON_DELIVERY"))
				{
					// A rate without a minimum or maximum does not affect that bound.
					if((rate.getMinValue() != null) &&
							((this.minCod==null) || (createNumber(rate.getMinValue().floatValue()).compareTo(this.minCod)<0)))
							this.minCod = createNumber(rate.getMinValue().floatValue());
					if((rate.getMaxValue() != null) &&
							((this.maxCod==null) || (createNumber(rate.getMaxValue().floatValue()).compareTo(this.maxCod)>0)))
							this.maxCod = createNumber(rate.getMaxValue().floatValue());
				}
				else if(rate.getType().equalsIgnoreCase("INSURANCE"))
				{
					// Insurance bounds are merged in the same way as the COD bounds.
					if((rate.getMinValue() != null) &&
							((this.minInsurance==null) || (createNumber(rate.getMinValue().floatValue()).compareTo(this.minInsurance)<0)))
							this.minInsurance = createNumber(rate.getMinValue().floatValue());
					if((rate.getMaxValue() != null) &&
							((this.maxInsurance==null) || (createNumber(rate.getMaxValue().floatValue()).compareTo(this.maxInsurance)>0)))
							this.maxInsurance = createNumber(rate.getMaxValue().floatValue());
				}
				else if(rate.getType().equalsIgnoreCase("UNREGISTERED_USER"))	{
					// pomijane
				}
				else {
					// adres zwrotu
					if (rate.getType().equalsIgnoreCase("RETURN_SHIPMENT_ADDRESS")) {
						// A return-address rate adds a whole address panel whose checkbox carries
						// the rate's label.
						JPanel returnPanel = new JPanel(new SpringLayout());
						returnPanel.setBorder(BorderFactory.createTitledBorder("Adres zwrotu"));
						// The rate id is recorded so buildShipmentRequest can attach it with the
						// address.
						this.returnAddressRateId = rate.getId();
						this.returnAddressBox = new JCheckBox(rate.getLabel());
						this.returnAddressBox.setFont(this.boldFont);
						String[] returnTypes = new String[2];
						returnTypes[0] = "Osoba fizyczna";
						returnTypes[1] = "Firma";
						this.returnTypeBox = new JComboBox(returnTypes);
						JLabel returnFirstNameLabel = createLabel("Imie");
						this.returnFirstNameField = createTextField();
						JLabel returnLastNameLabel = createLabel("Nazwisko");
						this.returnLastNameField = createTextField();
						JLabel returnHouseNoLabel = createLabel("Numer domu");
						this.returnHouseNoField = createTextField();
						JLabel returnFlatNoLabel = createLabel("Numer mieszkania");
						this.returnFlatNoField = createTextField();
						JLabel returnStreetLabel = createLabel("Ulica");
						this.returnStreetField = createTextField();
						JLabel returnCityLabel = createLabel("Miasto");
						this.returnCityField = createTextField();
						JLabel returnPostcodeLabel = createLabel("Kod pocztowy");
						this.returnPostcodeField = createTextField();
						JLabel returnCountryLabel = createLabel("Kraj");
						
						JLabel returnPhoneLabel = createLabel("Nr telefonu");
						this.returnPhoneField = createTextField();
						JLabel returnEmailLabel = createLabel("E-mail");
						this.returnEmailField = createTextField();
						JLabel returnTypeLabel = createLabel("Typ odbiorcy");
						// dodaj wszystko
						returnPanel.add(returnFirstNameLabel);
						returnPanel.add(this.returnFirstNameField);
						returnPanel.add(returnLastNameLabel);
						returnPanel.add(this.returnLastNameField);
						returnPanel.add(returnHouseNoLabel);
						returnPanel.add(this.returnHouseNoField);
						returnPanel.add(returnFlatNoLabel);
						returnPanel.add(this.returnFlatNoField);
						returnPanel.add(returnStreetLabel);
						returnPanel.add(this.returnStreetField);
						returnPanel.add(returnCityLabel);
						returnPanel.add(this.returnCityField);
						returnPanel.add(returnPostcodeLabel);
						returnPanel.add(this.returnPostcodeField);
						returnPanel.add(returnCountryLabel);
						// The return country box created in initView is placed here.
						returnPanel.add(this.returnCountryBox);
						returnPanel.add(returnPhoneLabel);
						returnPanel.add(this.returnPhoneField);
						returnPanel.add(returnEmailLabel);
						returnPanel.add(this.returnEmailField);
						returnPanel.add(returnTypeLabel);
						returnPanel.add(this.returnTypeBox);
						// Twenty-two components as eleven rows of two columns.
						LayoutHelper.makeCompactGrid(returnPanel, returnPanel.getComponentCount() / 2, 2, 10, 10, 10, 10);
						contentPanel.add(returnPanel);
					}
					// jesli dokumenty do zwrotu
					else if (rate.getType().equalsIgnoreCase("RETURN_OF_DOCUMENTS")) {
						JPanel documentPanel = new JPanel(new SpringLayout());
						documentPanel.setBorder(BorderFactory.createTitledBorder("Dokumenty zwrotne"));
						// The documents rate id is recorded so buildShipmentRequest can attach it.
						this.documentsRateId = rate.getId();
						this.documentsBox = new JCheckBox(rate.getLabel());
						this.documentsBox.setFont(this.boldFont);
						JLabel documentTypeLabel = createLabel("Typ dokumentów");
						this.documentTypeField = createTextField();
						JLabel documentCountLabel = createLabel("Ilość dokumentów");
						this.documentCountField = createTextField();
						JLabel documentDescriptionLabel = createLabel("Opis");
						this.documentDescriptionField = createTextField();
						documentPanel.add(this.documentsBox);
						documentPanel.add(new JLabel(""));
						documentPanel.add(documentTypeLabel);
						documentPanel.add(this.documentTypeField);
						documentPanel.add(documentCountLabel);
						documentPanel.add(this.documentCountField);
						documentPanel.add(documentDescriptionLabel);
						documentPanel.add(this.documentDescriptionField);
						// Eight components as four rows of two columns.
						LayoutHelper.makeCompactGrid(documentPanel, 4, 2, 10, 10, 10, 10);
						contentPanel.add(documentPanel);
					} else {
						// checkbox dodatku i etykieta z ceną brutto
						JCheckBox rateCB = new JCheckBox(rate.getLabel());
						// Any other rate type becomes a checkbox with its gross price, tracked in
						// rateCheckBoxes.
						rateCB.setFont(this.boldFont);
						JLabel priceLabel = createLabel("Cena brutto: " + this.calculateGrossPrice(rate.getPrice()).toStringFormatted("0.00"));
						priceLabel.setFont(this.plainFont);
						controlPanel.add(rateCB);
						controlPanel.add(priceLabel);
						this.rateCheckBoxes.put(rateCB, rate);						
					}
				}
			}
	    	// Six fillers add three empty rows of two columns before the reference and discount
	    	// rows.
	    	controlPanel.add(new JLabel(""));
	    	controlPanel.add(new JLabel(""));
	    	controlPanel.add(new JLabel(""));
	    	controlPanel.add(new JLabel(""));
	    	controlPanel.add(new JLabel(""));
	    	controlPanel.add(new JLabel(""));
	    	// Numer referencyjny
			JLabel referenceLabel = createLabel("MPK - Numer referencyjny (opcjonalnie) ");
			this.referenceField = createTextField();
			controlPanel.add(referenceLabel);
			controlPanel.add(this.referenceField);
			// kod rabatowy
			JLabel discountLabel = createLabel("Kod rabatowy ");
			this.discountField = createTextField();
			controlPanel.add(discountLabel);
			controlPanel.add(this.discountField);
			controlPanel.setBorder(BorderFactory.createTitledBorder("Dodatkowe opcje"));
			// Pairs give half the component count as rows.
			LayoutHelper.makeCompactGrid(controlPanel, controlPanel.getComponentCount() / 2, 2, 10, 10, 10, 10);
			contentPanel.add(controlPanel);
			// panel pobrania
			if(this.minCod!=null)
			{
				// The COD panel exists only when some COD rate gave a minimum.
				JPanel codPanel = new JPanel(new SpringLayout());
				codPanel.setBorder(BorderFactory.createTitledBorder("Przesyłka pobraniowa"));
				this.cashOnDeliveryBox = new JCheckBox("Przesyłka pobraniowa");
				this.codAmountField = createTextField();
				// The amount field starts disabled.
				this.codAmountField.setEnabled(false);
				this.cashOnDeliveryBox.setFont(this.boldFont);
				this.cashOnDeliveryBox.addItemListener(new CodCheckListener(this));
				this.codAmountField.addFocusListener(new CodFocusListener(this));
				// kwota pobrania, dodaj komponenty
				JLabel codAmountLabel = createLabel("Kwota pobrania ");
				codPanel.add(this.cashOnDeliveryBox);
				codPanel.add(new JLabel(""));
				codPanel.add(codAmountLabel);
				codPanel.add(this.codAmountField);
				// panel z przyciskami terminu zwrotu
				JPanel cprPanel = new JPanel(new SpringLayout());
				// The group keeps at most one payout term selected at a time.
				ButtonGroup codButtonGroup = new ButtonGroup();
				codButtonGroup.add(this.codRate7Button);
				codButtonGroup.add(this.codRate14Button);
				codButtonGroup.add(this.codRate21Button);
				codButtonGroup.add(this.codRate30Button);
				// dodaj listenery
				this.codRate7Button.addItemListener(new CodRate7Listener(this));
				this.codRate14Button.addItemListener(new CodRate14Listener(this));
				this.codRate21Button.addItemListener(new CodRate21Listener(this));
				this.codRate30Button.addItemListener(new CodRate30Listener(this));
				cprPanel.add(this.codRate7Button);
				cprPanel.add(this.codRate14Button);
				cprPanel.add(this.codRate21Button);
				cprPanel.add(this.codRate30Button);
				// The term buttons start hidden until updateRateButtons shows the terms offered
				// for an amount.
				this.codRate7Button.setVisible(false);
				this.codRate14Button.setVisible(false);
				this.codRate21Button.setVisible(false);
				this.codRate30Button.setVisible(false);
				// One row with a column for each term button.
				LayoutHelper.makeCompactGrid(cprPanel, 1, cprPanel.getComponentCount(), 10, 10, 20, 10);
				codPanel.add(createLabel("Termin zwrotu kwoty pobrania"));
				codPanel.add(cprPanel);
				// numer konta bankowego
				JLabel bankAccountLabel = createLabel("Numer konta bankowego");
				this.bankAccountField = createTextField();
				this.bankAccountField.addKeyListener(new BankAccountKeyListener(this));	// nasluchuj zmian w polu
				// Nazwa klienta do przelewu
				JLabel accountHolderLabel = createLabel("Nazwa klienta do przelewu");
				this.accountHolderField = createTextField();
				// Adres (ulica, nr domu)
				JLabel bankAddressLabel = createLabel("Adres (ulica, nr domu)");
				this.bankAddressField = createTextField();
				// Adres cd. (kod pocztowy, miasto)
				JLabel bankAddressCdLabel = createLabel("Adres cd. (kod pocztowy, miasto)");
				this.bankAddressCdField = createTextField();
				// w trybie sklepu dane sklepu
				if (this.storeMode) {
					// Store mode reads the shop's bank data, which relies on ownAddress having
					// been loaded for the sender above.
					this.bankAccountField.setText(this.ownAddress.getBankAccountNo());
					this.bankAccountField.setEnabled(false);
					this.accountHolderField.setText(this.ownAddress.getName());
					this.bankAddressField.setText(this.ownAddress.getBankAddress());
					this.bankAddressCdField.setText(this.ownAddress.getBankAddressCd());	
				}
				// dodaj wszystko i wylacz pola
				codPanel.add(bankAccountLabel);
				codPanel.add(this.bankAccountField);
				codPanel.add(accountHolderLabel);
				codPanel.add(this.accountHolderField);
				codPanel.add(bankAddressLabel);
				codPanel.add(this.bankAddressField);
				codPanel.add(bankAddressCdLabel);
				codPanel.add(this.bankAddressCdField);
				// All four bank fields start disabled in both modes.
				this.bankAccountField.setEnabled(false);
				this.accountHolderField.setEnabled(false);
				this.bankAddressField.setEnabled(false);
				this.bankAddressCdField.setEnabled(false);
				// Seven rows: checkbox, amount, terms and four bank rows.
				LayoutHelper.makeCompactGrid(codPanel, 7, 2, 10, 10, 10, 10);
				contentPanel.add(codPanel);				
			}
			// panel ubezpieczenie
			if(this.minInsurance!=null)
			{
				// The insurance panel exists only when some insurance rate gave a minimum.
				JPanel insurancePanel = new JPanel(new SpringLayout());
				insurancePanel.setBorder(BorderFactory.createTitledBorder("Ubezpieczenie"));
				this.insuranceBox = new JCheckBox("Ubezpieczenie");
				this.insuredValueField = createTextField();
				this.insuredValueField.setEnabled(false);
				this.insuranceBox.setFont(this.boldFont);
				this.insuranceBox.addItemListener(new InsuranceCheckListener(this));
				JLabel insuredValueLabel = createLabel("Kwota ubezpieczenia ");
				this.insurancePriceLabel = createLabel("  0.00");
				JLabel priceLabel = createLabel("Cena brutto ");
				insurancePanel.add(this.insuranceBox);
				insurancePanel.add(new JLabel(""));
				insurancePanel.add(priceLabel);
				insurancePanel.add(this.insurancePriceLabel);
				insurancePanel.add(insuredValueLabel);
				insurancePanel.add(this.insuredValueField);
				// Three rows: checkbox, price and amount.
				LayoutHelper.makeCompactGrid(insurancePanel, 3, 2, 10, 10, 10, 10);
				contentPanel.add(insurancePanel);
				// listener ubezpieczenia
				this.insuredValueField.addFocusListener(new InsuranceFocusListener(this));
			}	
		} catch (Exception ex) {
			// A failure here leaves the add-on panels out and some fields null, such as
			// discountField, which priceAndSave reads.
			errorReporter.showError("Błąd", "Pobieranie dodatków do produktu nie powiodło się! Spróbuj ponownie później.");
			AppLauncher.getLogger().log(Level.WARNING, "Globkurier -> Nie udało się pobrać dodatków do produktu!");
			ex.printStackTrace();
		}
		// The other-data panel is laid out after all its optional rows are known.
		LayoutHelper.makeCompactGrid(otherPanel, otherPanel.getComponentCount() / 2, 2, 10, 10, 10, 10);
    	contentPanel.add(otherPanel);
    	// punkt nadania
    	if (this.requiredFields.getFlags().isSenderPoint()) {
    		JPanel senderPointPanel = new JPanel(new SpringLayout());
    		senderPointPanel.setBorder(BorderFactory.createTitledBorder("Punkt nadania"));
    		JTextField cityField = createTextField();
    		JTextField postcodeField = createTextField();
    		this.senderPointBox = new JComboBox();
    		// The combo is 66 percent of the screen width but at least 500 pixels: a 1920-pixel
    		// screen gives about 1267.
    		int width = 500;
			try {
				width = createNumber(errorReporter.getScreenSize2().getWidth()).multiply(createNumber(0.66)).asInt();
				if (width < 500) width = 500;
			} catch (Exception e) {
				e.printStackTrace();
			}
    		// The point listener gets the city field along with the combo box.
    		this.senderPointBox.addItemListener(new SenderPointListener(this, cityField));
    		Dimension comboSize = new Dimension(width, 40);
    		this.senderPointBox.setSize(comboSize);
    		this.senderPointBox.setPreferredSize(comboSize);
    		this.senderPointBox.setMaximumSize(comboSize);
        	// poszerza pasek przewijania listy rozwijanej
			Component comp = (Component) this.senderPointBox.getUI().getAccessibleChild(this.senderPointBox, 0);
	        Container cont = (Container) comp;
			comp = cont.getComponent(0);
			if (comp instanceof JScrollPane ) {
				JScrollPane pane = (JScrollPane) comp;
				JScrollBar scrollbar = pane.getVerticalScrollBar();
    	    	Dimension dim = new Dimension(40, scrollbar.getPreferredSize().height );	// Make scrollbar wider than usual
    	    	scrollbar.setPreferredSize( dim );
			}
			JButton searchButton = new JButton("Szukaj");
			searchButton.setFont(this.titleFont);
			searchButton.addActionListener(
					new SenderPointSearchListener(this, postcodeField, cityField));
			this.senderPointBox.setFont(this.titleFont);
    		senderPointPanel.add(createLabel("Miasto"));
    		senderPointPanel.add(cityField);
    		senderPointPanel.add(createLabel("Kod pocztowy"));
    		senderPointPanel.add(postcodeField);
    		senderPointPanel.add(createLabel(""));
    		senderPointPanel.add(searchButton);
    		senderPointPanel.add(createLabel(""));
    		senderPointPanel.add(this.senderPointBox);
    		LayoutHelper.makeCompactGrid(senderPointPanel, 4, 2, 10, 10, 10, 10);
    		contentPanel.add(senderPointPanel);
    	}
    	// punkt odbioru
    	if (this.requiredFields.getFlags().isPickupPoint()) {
    		JPanel recipientPointPanel = new JPanel(new SpringLayout());
    		recipientPointPanel.setBorder(BorderFactory.createTitledBorder("Punkt odbioru"));
    		JTextField cityField = createTextField();
    		JTextField postcodeField = createTextField();
    		this.recipientPointBox = new JComboBox();
    		this.recipientPointBox.setFont(this.titleFont);
    		// The recipient point combo box is sized in the same way as the sender's.
    		int width = 500;
			try {
				width = createNumber(errorReporter.getScreenSize2().getWidth()).multiply(createNumber(0.66)).asInt();
				if (width < 500) width = 500;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Dimension comboSize = new Dimension(width, 40);
    		this.recipientPointBox.setSize(comboSize);
    		this.recipientPointBox.setPreferredSize(comboSize);
    		this.recipientPointBox.setMaximumSize(comboSize);
    		this.recipientPointBox.addItemListener(new RecipientPointListener(this, cityField));
        	// poszerza pasek przewijania listy rozwijanej
			Component comp = (Component) this.recipientPointBox.getUI().getAccessibleChild(this.recipientPointBox, 0);
	        Container cont = (Container) comp;
			comp = cont.getComponent(0);
			if (comp instanceof JScrollPane ) {
				JScrollPane pane = (JScrollPane) comp;
				JScrollBar scrollbar = pane.getVerticalScrollBar();
    	    	Dimension dim = new Dimension(40, scrollbar.getPreferredSize().height );	// Make scrollbar wider than usual
    	    	scrollbar.setPreferredSize( dim );
			}
			JButton searchButton = new JButton("Szukaj");
			searchButton.setFont(this.titleFont);
			searchButton.addActionListener(
					new RecipientPointSearchListener(this, postcodeField, cityField));
    		recipientPointPanel.add(createLabel("Miasto"));
    		recipientPointPanel.add(cityField);
    		recipientPointPanel.add(createLabel("Kod pocztowy"));
    		recipientPointPanel.add(postcodeField);
    		recipientPointPanel.add(createLabel(""));
    		recipientPointPanel.add(searchButton);
    		recipientPointPanel.add(createLabel(""));
    		recipientPointPanel.add(this.recipientPointBox);
    		LayoutHelper.makeCompactGrid(recipientPointPanel, 4, 2, 10, 10, 10, 10);
    		contentPanel.add(recipientPointPanel);
    	}
    	// szablony
		JPanel templatePanel = new JPanel(new SpringLayout());
		templatePanel.setBorder(BorderFactory.createTitledBorder("Szablony przesyłek"));
		// nazwa
		JLabel templateNameLabel = createLabel("Nazwa szablonu");
		this.templateNameField = createTextField();
		this.saveTemplateBox = new JCheckBox("Zapisz jako szablon");
		this.saveTemplateBox.setFont(this.boldFont);
		// A change listener on the template checkbox reacts to every state change.
		this.saveTemplateBox.addChangeListener(new SaveTemplateListener(this));
		templatePanel.add(new JLabel(""));
		templatePanel.add(this.saveTemplateBox);
    	templatePanel.add(templateNameLabel);
    	templatePanel.add(this.templateNameField);
		LayoutHelper.makeCompactGrid(templatePanel, 2, 2, 10, 10, 10, 10);
		contentPanel.add(templatePanel);
    	// All sections are stacked in one column.
    	LayoutHelper.makeCompactGrid(contentPanel, contentPanel.getComponentCount(), 1, 10, 10, 10, 10);
		JScrollPane panelScroller = new JScrollPane(contentPanel);
		JScrollBar vertical = panelScroller.getVerticalScrollBar();
		// The vertical bar is widened to 40 and the horizontal one set to 30 pixels high.
		vertical.setPreferredSize(new Dimension(40, createNumber(vertical.getSize().getHeight()).asInteger().intValue()));
		JScrollBar horizontal = panelScroller.getHorizontalScrollBar();
		horizontal.setPreferredSize(new Dimension(createNumber(horizontal.getSize().getWidth()).asInteger().intValue(), 30));
    	mainPanel.add(panelScroller, BorderLayout.CENTER);
		// Compact mode reuses the label panel created in initView.
		if (this.compactMode) {
			JPanel infoPanel = new JPanel();
	    	infoPanel.add(labelPanel.getView());
	    	mainPanel.add(infoPanel, BorderLayout.SOUTH);
		}
		// The product table screen and any earlier form are removed before the new form is added.
		if (this.productTypePanel != null) {
    		this.host.getContentPane().remove(this.productTypePanel);
    	}
    	if (this.shipmentPanel != null) {
    		this.host.getContentPane().remove(this.shipmentPanel);
    	}
    	// Storing the new form in the field lets a later rebuild remove it.
    	this.shipmentPanel = mainPanel;
    	this.host.getContentPane().add(this.shipmentPanel, "Center");
    	this.host.getContentPane().revalidate();
    	this.host.getContentPane().repaint();
    	// powtorz
		this.host.getContentPane().revalidate();
		this.host.getContentPane().repaint();
	}
    
    // buduje panel szablonów
    private JPanel buildTemplatePanel()
    {
		// Loads every template with no filter and offers a search field and button.
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			ProductTemplateList templates = AppLauncher.getCourierService().fetchTemplates(null, input);
			JPanel searchPanel = new JPanel(new SpringLayout());
			JLabel searchLabel = createLabel("Nazwa szablonu: ");
			// pole tekstowe
			JTextField searchField = createTextField();
			// lista szablonów do wyboru
			this.templateBox = new JComboBox(templates.getItems().toArray(
					new Template[templates.getItems().size()]));
			// No initial selection, so no template is applied until the user picks one.
			this.templateBox.setSelectedIndex(-1);
			this.templateBox.setFont(this.titleFont);
			Dimension comboSize = new Dimension(300, 35);
			this.templateBox.setMaximumSize(comboSize);
			this.templateBox.setPreferredSize(comboSize);
			this.templateBox.setSize(comboSize);
			// The selection listener also gets the search field.
			this.templateBox.addItemListener(new TemplateSelectListener(this, searchField));
			// poszerza pasek przewijania listy rozwijanej
			Component comp = (Component) this.templateBox.getUI().getAccessibleChild(this.templateBox, 0);
	        Container cont = (Container) comp;
	        comp = cont.getComponent(0);
			if (comp instanceof JScrollPane ) {
				JScrollPane pane = (JScrollPane) comp;
				JScrollBar scrollbar = pane.getVerticalScrollBar();
    	    	Dimension dim = new Dimension(40, scrollbar.getPreferredSize().height );	// Make scrollbar wider than usual
    	    	scrollbar.setPreferredSize( dim );
			}
			// przycisk szukaj
			JButton searchButton = new JButton("Wyszukaj");
			searchButton.setFont(this.titleFont);
			// ustaw listener
			searchButton.addActionListener(new TemplateSearchListener(this, searchField));
			// wrzuc do panelu
			JPanel templatePanel = new JPanel(new SpringLayout());
			// Search row and combo box are stacked in one column.
			templatePanel.setBorder(BorderFactory.createTitledBorder("Szablony przesyłek"));
			searchPanel.add(searchLabel);
			searchPanel.add(searchField);
			searchPanel.add(new JLabel(""));
			searchPanel.add(searchButton);
			LayoutHelper.makeCompactGrid(searchPanel, searchPanel.getComponentCount() / 2, 2, 10, 10, 10, 10);
			templatePanel.add(searchPanel, BorderLayout.CENTER);
			templatePanel.add(this.templateBox, BorderLayout.SOUTH);
			LayoutHelper.makeCompactGrid(templatePanel, templatePanel.getComponentCount(), 1, 10, 10, 10, 10);
			return templatePanel;
		}
		catch (Exception ex) {
			AppLauncher.getLogger().log(Level.WARNING, "Błąd przy pobieraniu szablonów przesyłek.");
			AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
			ex.printStackTrace();
		}
		// On failure an empty panel keeps the caller's grid count unchanged.
		return new JPanel();
    }
	
	/**
	 * ekran typów i dostawców
	 */
	private void showProductTable(ProductList data)
	{
		// tabela
		this.productTable = new JTable();
    	// Starts with the products of type code 0, the code of the first productTypes entry.
    	fillProductTable(data.getProductsFor(0));
    	productTable.setFont(UiEnvironment.getTheme().getTableFont());
    	productTable.setRowHeight(UiEnvironment.getTheme().getTableFont().getSize()+6);
    	productTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
    	productTable.getTableHeader().setFont(UiEnvironment.getTheme().getTableFont());
    	productTable.getTableHeader().setReorderingAllowed(true);
    	productTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    	// A 1 x 1 viewport lets the BorderLayout centre decide the table's size.
    	productTable.setPreferredScrollableViewportSize(new Dimension(1,1));
    	// The row height of 40 replaces the one derived from the font two lines earlier.
    	productTable.setRowHeight(40);
    	// scrollbar
    	JScrollPane scrollPane = new JScrollPane(productTable);
    	scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    	this.host.getContentPane().setPreferredSize(windowSize);
    	this.host.getContentPane().setMinimumSize(windowSize);
    	// wybór typu produktu
    	JComboBox typeBox = new JComboBox(this.productTypes);
    	// The type box is built from productTypes, and its listener refills the table for the
    	// chosen type.
    	JLabel typeLabel = new JLabel("Typ produktu: ");
    	typeLabel.setFont(this.boldFont);
    	JPanel typePanel = new JPanel(new SpringLayout());
    	typePanel.add(typeLabel);
    	typePanel.add(typeBox);
    	typeBox.setPreferredSize(new Dimension(300, 50));
    	typeBox.addItemListener(new ProductTypeListener(this));
    	LayoutHelper.makeCompactGrid(typePanel, 1, 2, 20, 20, 15, 20);
    	this.productTypePanel = new JPanel(new BorderLayout());
    	this.productTypePanel.add(typePanel, BorderLayout.NORTH);
    	this.productTypePanel.add(scrollPane, BorderLayout.CENTER);
    	// The step-zero panel is removed so the table takes the centre.
    	if(this.contentPanel != null)
    		this.host.getContentPane().remove(this.contentPanel);
		this.host.getContentPane().add(this.productTypePanel, BorderLayout.CENTER);
		this.host.getContentPane().revalidate();
		this.host.getContentPane().repaint();
		// powtorz
		this.host.getContentPane().revalidate();
		// The layout pass and repaint run a second time here as well.
		this.host.getContentPane().repaint();
	}
	
	/**
	 * Wypelnij tabele produktami
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	private void fillProductTable(List data)
	{
		// Each call installs a new model and sorter, so no earlier sort survives a type change.
		ProductTableModel tableModel =  new ProductTableModel(this, data);
		this.productTable.setModel(tableModel);
		// The sorter is installed by hand so column 4 can get its own comparator.
		this.productTable.setAutoCreateRowSorter(false);
		
		TableRowSorter sorter = new TableRowSorter(tableModel);
		sorter.setComparator(4, new ColumnComparator(this));
		this.productTable.setRowSorter(sorter);
		
		// Each column gets a renderer with the model's alignment and the model's width as
		// preferred, minimum and current width.
		for (int i = 0; i < tableModel.getColumnCount(); i++)
		{
			this.productTable.getColumnModel().getColumn(i).setCellRenderer(
					new CellRenderer(tableModel.getColumnAlignment(i)));
			this.productTable.getColumnModel().getColumn(i).setResizable(true);
			this.productTable.getColumnModel().getColumn(i).setPreferredWidth(tableModel.getColumnWidth(i));
			this.productTable.getColumnModel().getColumn(i).setMinWidth(tableModel.getColumnWidth(i));
			this.productTable.getColumnModel().getColumn(i).setWidth(tableModel.getColumnWidth(i));
		}
    	
	}
	
	// walidacja wymiarów, wagi i ilości
	private boolean validateDimensions() {
		// dlugosc
		try {
			// Each field must be non-empty and parse; for length, width, height and quantity an
			// exception from asInt also counts as invalid.
			if (this.lengthField.getText().length() == 0) throw new Exception("Długość - brak danych");
			INumber length = createNumber(this.lengthField.getText());	
			length.asInt();
		} catch (Exception pe) {
			errorReporter.showError("Błędne dane", "Długość - niepoprawne dane lub brak danych.");
			return false;
		}
		// szerokosc
		try {
			if (this.widthField.getText().length() == 0) throw new Exception("Szerokość - brak danych");
			INumber width = createNumber(this.widthField.getText());	
			width.asInt();
		} catch (Exception pe) {
			errorReporter.showError("Błędne dane", "Szerokość - niepoprawne dane lub brak danych.");
			return false;
		}
		// wysokosc
		try {
			if (this.heightField.getText().length() == 0) throw new Exception("Wysokość - brak danych");
			INumber height = createNumber(this.heightField.getText());	
			height.asInt();
		} catch (Exception pe) {
			errorReporter.showError("Błędne dane", "Wysokość - niepoprawne dane lub brak danych.");
			return false;
		}
		// waga
		try {
			if (this.weightField.getText().length() == 0) throw new Exception("Waga - brak danych");
			// Weight is only parsed, so fractions are accepted.
			createNumber(this.weightField.getText());	
		} catch (Exception pe) {
			errorReporter.showError("Błędne dane", "Waga - niepoprawne dane lub brak danych.");
			return false;
		}
		// ilosc
		try {
			if (this.quantityField.getText().length() == 0) throw new Exception("Ilość - brak danych");
			INumber quantity = createNumber(this.quantityField.getText());	
			quantity.asInt();
		} catch (Exception pe) {
			errorReporter.showError("Błędne dane", "Ilość - niepoprawne dane lub brak danych.");
			return false;
		}
		// A postcode is required only when the chosen country demands one, checked for the sender
		// first.
		if ((((ServiceOption)this.senderCountryBox.getSelectedItem()).requiresPostcode()) 
				&& (this.senderPostcodeField.getText().length() == 0)) {
			errorReporter.showError("Błędne dane", "Kod pocztowy nadawcy - brak danych.");
			return false;
		}
		if ((((ServiceOption)this.recipientCountryBox.getSelectedItem()).requiresPostcode()) 
				&& (this.recipientPostcodeField.getText().length() == 0)) {
			errorReporter.showError("Błędne dane", "Kod pocztowy odbiorcy - brak danych.");
			return false;
		}
		// True lets fetchProducts query the service.
		return true;
	}	
				
	// zapis przez otwarcie dialogu dokumentu
	private void saveWithoutConfirm() {
		// onSubmit runs only when the dialog returns a non-null result.
		if (AppContext.getMainFrame().openDialog(this) != null) {
			try {
				if (false) {
					throw (CheckOutException) null;
				}
				this.onSubmit(false);
			} catch (CheckOutException e) {
				e.printStackTrace();
			}
		}
	}
	
	// zwraca wybrany produkt
	public Product3 getSelectedProduct()
	{
		return this.selectedProduct;
	}
	
	public String getTrackingNumber()
	{
		return this.trackingNumber;
	}
	
	public INumber getBasePrice()
	{
		// Needs a quote from priceAndSave; before that the quote is null.
		return createNumber(this.quote.getDetails().getBasePrice());
	}
	
	// cena dodatków
	public INumber getServicePrice()
	{
		return createNumber(this.quote.getDetails().getServicePrice());
	}
	
	/**
	 * Ustawia pola zamówienia i zapisuje je
	 * @param orderId
	 * @param title
	 * @param carrierCode
	 * @param reference
	 */
	public void setOrderFields(String orderId, String title, String carrierCode, String reference)
	{
		try {
			// Each value is set only when non-empty, so earlier values on the order are not wiped
			// by blanks.
			if ((orderId != null) && (orderId.length() > 0)) {
				this.shipmentOrder.setOrderId(orderId);
			}
			if ((title != null) && (title.length() > 0)) {
				this.shipmentOrder.setShipmentNumber(title);	
			}
			// The reference field sets the order's reference, while the reference parameter goes
			// into its note.
			if((this.referenceField != null) && (this.referenceField.getText().length() > 0)) {
				this.shipmentOrder.setReference((this.referenceField.getText()));
			}
			if ((carrierCode != null) && (carrierCode.length() > 0)) {
				this.shipmentOrder.setCarrierCode(carrierCode);	
			}
			if ((reference != null) && (reference.length() > 0)) {
				this.shipmentOrder.setNote(reference);	
			}
			// A DataException here is logged and shown to the user. Callers cannot tell that the
			// save failed.
			SummaryFactory.getInstance().getShipmentService().save(this.shipmentOrder);
		} catch (DataException dex) {
			AppLauncher.getLogger().log(Level.WARNING, dex.getMessage());
			errorReporter.showError("Błąd", "Nie udało się zapisać zamówienia w bazie danych.\n" + dex.getMessage());
		}
	}
	
	/**
	 * Dołącza etykietę do dokumentu fiskalnego.
	 */
	public void printLabel() {
		try {
			// Links the order's label to the fiscal document from getDocumentId, with link type
			// 26.
			SummaryFactory.getInstance().getShipmentService().linkDocument(getDocumentId(), 
					this.shipmentOrder.getLabelId(), 26);
		} catch (DataException ex) {
			AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	// pobiera nagłówek dokumentu fiskalnego
	public DocumentHeader getDocumentId() {
		// Null when the order has no parameters or no "DocId" entry.
		if ((this.shipmentOrder == null) || (this.shipmentOrder.getParams() == null) 
				|| !this.shipmentOrder.getParams().containsKey("DocId")) {
			return null;
		}
		try {
			if (false) {
				throw (ParamValueException) null;
			}
			// A ParamValueException yields null, as a missing document does.
			return this.shipmentOrder.getParams().getDocumentHeader("DocId");
		} catch (ParamValueException dex) {
			dex.printStackTrace();
			return null;
		} 
	}
	
	public void setShipmentOptions(ShipmentOptions so)
	{
		// Options are applied with the current store mode.
		this.shipmentOrder.apply(so, this.storeMode);
	}
	
	public void setDocumentId(DocumentHeader docHeader)
	{
		this.shipmentOrder.setDocumentHeader(docHeader);
	}
	
	// zwraca czy okno dziala w trybie sklepu/firmy
	public boolean isStoreMode()
	{
		return this.storeMode;
	}
 
	/** The parcel's product, which the receipt line sells. */
	public Product3 getParcel()
	{
		return this.selectedProduct;
	}

	/** 23 when the recipient's country charges VAT, else 0. */
	public String getVatRate()
	{
		return ((ServiceOption)this.recipientCountryBox.getSelectedItem()).hasVat() ? "23" : "0";
	}

	/** The product's own declared price is used whenever the service gives one. */
	public boolean isPriceIgnored()
	{
		return false;
	}

	/** The add-ons' gross price (the quote's gross less the parcel's), sold on the parcel's line. */
	public INumber getCharges()
	{
		// Total minus the parcel's price: 30.00 total with a 20.00 parcel gives 10.00.
		return createNumber(this.quote.getDetails().getTotalPrice()).subtract(createNumber(getParcel().getPrice()));
	}

	/** The discount of the code given on the form, as the quote grants it. */
	public INumber getCouponDiscount()
	{
		return createNumber(this.quote.getDetails().getDiscount());
	}
}
