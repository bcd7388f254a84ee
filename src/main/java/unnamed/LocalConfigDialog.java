/*
 * Builds a tabbed dialog of local device and service settings in one of three modes chosen by
 * constructor: a connection test, an isPcMarket mode with two tabs, or the full set, which is
 * built only when bindOwner supplies a container. Each tab wraps a ConfigPanel kept in panels,
 * refreshed once after all tabs exist and saved in the same order by saveConfig while store
 * updates are paused. Without a host the dialog uses plain Swing buttons, shows errors with
 * JOptionPane and closes itself. With a host the buttons come from it, are bound to paramSet, and
 * finishing goes through onFinished, which resets the host's actions.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium.PosPremiumSetup;
import pl.com.galnolix.pcpos7.application.main.ActionIds;
import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.ButtonKind;

public class LocalConfigDialog extends BaseDialog implements DialogWindow {

	/**
	 * Used whenever fitsLargeScreen is false, which includes every connection-test and isPcMarket
	 * dialog; getDialogSize returns the same choice.
	 */
	private Dimension smallSize = new Dimension(800, 600);
	/**
	 * Chosen only when the default screen is strictly wider than 1020 and taller than 740 pixels;
	 * tabs then sit on the left.
	 */
	private Dimension largeSize = new Dimension(1020, 740);
	/**
	 * Each constructor overwrites this default before buildContent passes the title to setTitle.
	 */
	String  title = Messages.instance().getString("TVELocalConfDialog.Konfiguracja_programu_PC_POS");
	private JButton saveButton ;
	private JButton cancelButton ;
	private JTabbedPane tabbedPane ;
	/**
	 * Static, so it is shared by all instances. Each constructor replaces it, and ownFrame keeps
	 * the frame created for this dialog, which closeDialog disposes.
	 */
	private static JFrame frame;
	/**
	 * Field initializers run after the super call, and that call's argument assigns the new frame
	 * to the static field first, so this captures the frame made for this instance even after a
	 * later dialog replaces the static.
	 */
	private final JFrame ownFrame = frame;
	private AppLogger config;
	private DeviceDescriptor settings;
	/**
	 * Raw list of ConfigPanel objects in tab order; refreshPanels and saveConfig cast each entry,
	 * and printerConfig.attach also receives this list.
	 */
	ArrayList panels = new ArrayList();
	/**
	 * Recomputed by buildContent from the os.name property before any panel is created, since
	 * several panels take it as an argument.
	 */
	boolean isWindows = true;
	private boolean isConnectionTest = false;
	private boolean isPcMarket = false;
	private PrinterConfig printerConfig;
	/**
	 * Null in the connection-test and isPcMarket constructors; buildContent then makes plain
	 * buttons, and saveConfig reports errors with JOptionPane and closes the dialog itself.
	 */
	final ErrorReporter host;
	private DeviceDescriptor store;
	private DateTime session;
	/**
	 * Created by the hosted constructor and again by bindOwner; it stays null otherwise, and
	 * applyParams does nothing while it is null.
	 */
	ActionContext paramSet;
	private boolean editable=false;
	/**
	 * Set only by bindOwner; onFinished closes and clears it, so a second onFinished does not
	 * close it again.
	 */
	DialogHost owner = null;
	private boolean compact = false;
	private OtherParamsPanel otherParams;
	
	/**
	 * Connection-test mode: builds its content at once into this dialog's own content pane and,
	 * having no host, gets plain save and cancel buttons.
	 */
	public LocalConfigDialog(DeviceDescriptor store, AppLogger config, String dbName, DateTime session, boolean editable, boolean compact) {
		super(frame=new JFrame());

		this.session = session;
		this.editable = editable;
		this.host = null;
		
		// The database name follows the localized prefix and is closed with a bracket; a name
		// "shop" gives the prefix followed by "shop]".
		title = Messages.instance().getString("TVELocalConfDialog.Test_polaczenia_z_baza_danych") + dbName + "]";
		isConnectionTest = true;
		this.store = store;
		this.compact = compact;

		buildContent(getContentPane(), store, config, session);
	}

	/**
	 * Hosted mode builds nothing here: the tabs appear only when bindOwner supplies a container,
	 * so settings, isWindows and the buttons stay unset until then.
	 */
	public LocalConfigDialog(ErrorReporter host, DeviceDescriptor store, AppLogger config, DateTime session, boolean editable, boolean compact) {
		super(frame=new JFrame());
		this.editable = editable;
		this.paramSet = new ActionContext();

		this.host = host;
		isConnectionTest = false;
		this.config = config;
		this.session = session;
		title = Messages.instance().getString("TVELocalConfDialog.Lokalne_parametry_programu");
		this.store = store;
		this.compact = compact;
	}
	
	/**
	 * isPcMarket mode, with the current time as session and editing off; content is built at once.
	 */
	public LocalConfigDialog(DeviceDescriptor store, AppLogger config) {
		super(frame=new JFrame());
		this.session = DateFormatter.now();
		this.editable = false; 
		this.host = null;
		
		title = Messages.instance().getString("TVELocalConfDialog.Konfiguracja_programu_PC_Market");
		isConnectionTest = false;
		isPcMarket = true;
		this.store = store;
		compact = false;


		buildContent(getContentPane(), store, config, session);
	}

	/**
	 * Order matters: isWindows, settings and config are set before createTabs because the panels
	 * read them while being constructed.
	 */
	private void buildContent(Container c, DeviceDescriptor settings, AppLogger config, DateTime session) {
		// Any OS name starting with "windows", ignoring case, counts; the flag is handed to the
		// printer panels.
		if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			isWindows = true;
		} else {
			isWindows = false;
		}
		this.settings = settings;
		this.config = config ;
		
		setTitle(title);
		// Same test as createTabs and getDialogSize, so window size and tab placement agree.
		if ( fitsLargeScreen() )
			setSize(largeSize);
		else
			setSize(smallSize) ;
		initWindow();
		
		createTabs();
		JPanel buttonSetPanel = new JPanel(new FlowLayout());
		
		// Without a host, save goes through SaveButtonListener and cancel through CloseListener2,
		// which only closes the window.
		if (host == null) {
			saveButton = new JButton(Messages.instance().getString("TVELocalConfDialog.Zapisz_zmiany")) ;
			cancelButton = new JButton(Messages.instance().getString("TVELocalConfDialog.Anuluj")) ;
	
	
			cancelButton.addActionListener( 
					new CloseListener2(this));
			saveButton.addActionListener(
					new SaveButtonListener(this));
			buttonSetPanel.add(saveButton);
			buttonSetPanel.add(cancelButton);
		} else {
			// With a host, the buttons come from it and are bound to the SAVE and CANCEL actions
			// in paramSet with their shortcuts; cancel ends through onFinished instead of closing
			// a window.
			ActionButton submit = host.createButton(ButtonKind.SAVE, ButtonStyle.ICON_ON_LEFT);
			submit.bind(ActionIds.SAVE.action(), paramSet, ActionIds.SAVE.shortcut());	
			submit.setText(Messages.instance().getString("TVELocalConfDialog.Zapisz"));
			submit.addActionListener(
					new SaveActionListener(this));
	
			ActionButton cancel = host.createButton(ButtonKind.CANCEL, ButtonStyle.ICON_ON_LEFT);
			cancel.bind(ActionIds.CANCEL.action(), paramSet, ActionIds.CANCEL.shortcut());	
			cancel.setText(Messages.instance().getString("TVELocalConfDialog.Anuluj"));
			cancel.addActionListener(
					new CancelActionListener(this));
	
			// The host buttons land in the same fields as the plain ones, so later code need not
			// know which branch ran.
			saveButton = submit;
			cancelButton = cancel;
			
			buttonSetPanel.add(saveButton);
			buttonSetPanel.add(cancelButton);
		}
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		mainPanel.add(buttonSetPanel, BorderLayout.SOUTH);
		// Only the embedded layout gets a fixed 800 by 570 preferred size; the standalone dialog
		// relies on the setSize call above.
		if ( host != null )
			mainPanel.setPreferredSize(new Dimension(800, 570)) ;
		
		c.add(mainPanel);
	}

	/**
	 * Builds one of three tab sets, tested in order: isPcMarket, then isConnectionTest, then the
	 * full set. Each panel enters panels in the same order as its tab, and every path ends with
	 * refreshPanels.
	 */
	private void createTabs() {
		
		// fitsLargeScreen is false in the two short modes, so they always get top tabs.
		if ( fitsLargeScreen() )
			tabbedPane = new JTabbedPane(javax.swing.JTabbedPane.LEFT) ;
		else
			tabbedPane = new JTabbedPane();

		// isPcMarket mode: only the fiscal printer and payment card tabs; printerConfig stays
		// null, which makes saveConfig skip the eight-value setup.
		if ( isPcMarket ) {
			FiscalPrinterPanel fiscalPrinterPanel = new FiscalPrinterPanel(this, settings, config, settings, host, paramSet, owner, isPcMarket, isWindows, isConnectionTest); 
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Drukarka_fiskalna"), fiscalPrinterPanel.getComponent());
			panels.add(fiscalPrinterPanel);
			
			CardServicePanel cardServicePanel = new CardServicePanel(this, settings, host, paramSet, owner, isPcMarket);
			panels.add(cardServicePanel);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Serwis_kart_platniczych"), cardServicePanel.getComponent());
			refreshPanels();
			
			return ;
		}
		
		// Connection test: printerConfig receives tabbedPane and panels first, then the fiscal
		// printer tab is added after it.
		if ( isConnectionTest ) {
			printerConfig = new PrinterConfig(PrinterModel.OnePcm72, host, paramSet, config, session, tabbedPane, isWindows, owner, isConnectionTest, compact);
			printerConfig.attach(editable, settings, this, panels);
			FiscalPrinterPanel fiscalPrinterPanel = new FiscalPrinterPanel(this, settings, config, settings, host, paramSet, owner, isPcMarket, isWindows, isConnectionTest); 
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Drukarka_fiskalna"), fiscalPrinterPanel.getComponent());
			panels.add(fiscalPrinterPanel);
			refreshPanels();
			return ;
		}
		
		// The full set starts like the connection test, then adds the device and service tabs
		// below.
		printerConfig = new PrinterConfig(PrinterModel.OnePcm72, host, paramSet, config, session, tabbedPane, isWindows, owner, isConnectionTest, compact);
		printerConfig.attach(editable, settings, this, panels);
		FiscalPrinterPanel fiscalPrinterPanel = new FiscalPrinterPanel(this, settings, config, settings, host, paramSet, owner, isPcMarket, isWindows, isConnectionTest); 
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Drukarka_fiskalna"), fiscalPrinterPanel.getComponent());
		panels.add(fiscalPrinterPanel);
		
		DocumentPrintersPanel  documentPrinters = new DocumentPrintersPanel(this, this, settings); 
		panels.add(documentPrinters);
		JScrollPane scrollPane1 = new JScrollPane(documentPrinters.getComponent());
		// Long panels scroll 25 pixels per step; every scrolled tab below repeats this setting.
		scrollPane1.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Drukarki_dokumentow"), scrollPane1);

		BarcodeReaderPanel barcodeReaderPanel = new BarcodeReaderPanel(this, settings); 
		panels.add(barcodeReaderPanel);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Czytnik_kodw"), barcodeReaderPanel.getComponent());

		MagneticReaderPanel magneticReaderPanel = new MagneticReaderPanel(this, this, settings);
		panels.add(magneticReaderPanel);
		JScrollPane scrollPane2 = new JScrollPane(magneticReaderPanel.getComponent());
		scrollPane2.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Czytnik_kart_magnetycznych"), scrollPane2);
		
		CustomerDisplayPanel customerDisplayPanel = new CustomerDisplayPanel(this, settings);
		panels.add(customerDisplayPanel);
		JScrollPane scrollPane3 = new JScrollPane(customerDisplayPanel.getComponent());
		scrollPane3.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Wyswietlacz_klienta"), scrollPane3);

		ScalesPanel scalesConfigPanel = new ScalesPanel(this, settings, host, paramSet);
		panels.add(scalesConfigPanel);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Wagi"), scalesConfigPanel.getComponent());
		
		DrawerPanel depositDrawerPanel = new DrawerPanel(this, settings);
		panels.add(depositDrawerPanel);
		JScrollPane scrollPane4 = new JScrollPane(depositDrawerPanel.getComponent());
		scrollPane4.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Szuflada"), scrollPane4);

		CameraPanel cameraPanel = new CameraPanel(this, settings);
		panels.add(cameraPanel);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Kamery"), cameraPanel.getComponent());

		InventoryPanel inventoryPanel = new InventoryPanel(this, this, settings, config);
		panels.add(inventoryPanel);
		JScrollPane scrollPane5 = new JScrollPane(inventoryPanel.getComponent());
		scrollPane5.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Inwentaryzacja"), scrollPane5);

		
		// Device list for this ServicePanel; the two strings and the flag are passed through
		// unchanged, and each later ServicePanel uses the same first string with a different
		// second one.
		IConfigurableDevice devices[] = new IConfigurableDevice[] {
				KioskDeviceA.create(),
				KioskDeviceB.create(store),
				KioskDeviceC.create(store)
			};
		
		ServicePanel servicePanel = new ServicePanel(settings, host, paramSet, devices, "Application", "VPayment", true);
		panels.add(servicePanel);
		JScrollPane scrollPane5a = new JScrollPane(servicePanel.getComponent());
		scrollPane5a.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Oplatomat"), scrollPane5a);
		
		HotelPanel hotelPanel = new HotelPanel(this, settings);
		panels.add(hotelPanel);
		JScrollPane scrollPane5b = new JScrollPane(hotelPanel.getComponent());
		scrollPane5b.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.System_hotelowy"), scrollPane5b);
		
		// The inventory takers tab needs both admin rights and the inventory feature.
		if ( AppLauncher.isAdmin() && AppLauncher.hasInventory() ) {
			InventoryTakersPanel inventoryTakersPanel = new InventoryTakersPanel(settings, host, paramSet);
			panels.add(inventoryTakersPanel);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Inwentaryzatory"), inventoryTakersPanel.getComponent());
		}
		
		// Price checkers here and label scales in the next block share this test: admin rights, or
		// the PosAdmin edition.
		if ( AppLauncher.isAdmin() || AppLauncher.getEdition() == AppEdition.PosAdmin ) {
			PriceCheckerSource priceCheckerSource = new PriceCheckerSource(AppLauncher.getPriceCheckers());
			PriceCheckerPanel priceCheckerPanel = new PriceCheckerPanel(priceCheckerSource, host, paramSet, null, null);
			panels.add(priceCheckerPanel);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Sprawdzarki_cen"), priceCheckerPanel.getComponent());
		}
		
		if ( AppLauncher.isAdmin() || AppLauncher.getEdition() == AppEdition.PosAdmin ) {
			// This TerminalConfig named config hides the AppLogger field only inside this block;
			// the loyalty panel below gets the field again.
			TerminalConfig config = ConfigLoader.load(AppLauncher.getConfig(), "LabelScales");
			PriceCheckerSource priceCheckerSource = new PriceCheckerSource(AppLauncher.getLabelScales().get());
			PriceCheckerPanel priceCheckerPanel = new PriceCheckerPanel(priceCheckerSource, host, paramSet, config, PriceCheckerPanel.forConfig(config));
			panels.add(priceCheckerPanel);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Wagi_metkujace"), priceCheckerPanel.getComponent());
		}

		LoyaltySettingsForm loyaltyPanel = new LoyaltySettingsForm(this, settings, host, paramSet, config, this);
		panels.add(loyaltyPanel);
		JScrollPane scrollPane6 = new JScrollPane(loyaltyPanel.getComponent());
		scrollPane6.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Systemy_lolajlnosciowe"), scrollPane6);

		// Petrol edition only: a fuel station tab plus a fleet card ServicePanel.
		if ( AppLauncher.getEdition() == AppEdition.PcPos7Petrol ) {
			FuelStationPanel fuelStationPanel = new FuelStationPanel(this, settings);
			panels.add(fuelStationPanel);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Stacje_paliw"), fuelStationPanel.getComponent());
			
			IConfigurableDevice fleetDevices[] = new IConfigurableDevice[] {
					FleetDeviceA.create(store),
					FleetDeviceB.create(store),
					PepDeviceFactory.createConfigurableDevice(store)
				};
			
			ServicePanel fleetPanel = new ServicePanel(settings, host, paramSet, fleetDevices, "Application", "FleetService", false);
			panels.add(fleetPanel);
			JScrollPane scrollPane6a = new JScrollPane(fleetPanel.getComponent());
			scrollPane6a.getVerticalScrollBar().setUnitIncrement(25);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Serwis_kart_flotowych"), scrollPane6a);
		}

		CardServicePanel cardServicePanel = new CardServicePanel(this, settings, host, paramSet, owner, isPcMarket);
		panels.add(cardServicePanel);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Serwis_kart_platniczych"), cardServicePanel.getComponent());

		IConfigurableDevice devices2[] = new IConfigurableDevice[] {
				PrepaidDevices.device1(store),
				PrepaidDevices.device2(store),
				PrepaidDevices.device3(store),
				PrepaidDevices.device4(store),
				PrepaidDevices.device5(store),
				PrepaidDevices.device6(store),
				PrepaidDevices.device7(store),
				PrepaidDevices.device8(store),
				PrepaidDevices.device9(store),
			};
		
		ServicePanel servicePanel2 = new ServicePanel(settings, host, paramSet, devices2, "Application", "PrepaidService", true);
		panels.add(servicePanel2);
		JScrollPane scrollPane7 = new JScrollPane(servicePanel2.getComponent());
		scrollPane7.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Serwis_pre_paid"), scrollPane7);
		
		IConfigurableDevice devices3[] = new IConfigurableDevice[] {
				BillDevices.device1(store),
				BillDevices.device2(store),
				BillDevices.device3(store),
				BillDevices.device4(store),
				BillDevices.device5(store),
				BillDevices.device6(store),
				BillDevices.device7(store),
				BillDevices.device8(store),
			};
		
		ServicePanel servicePanel3 = new ServicePanel(settings, host, paramSet, devices3, "Application", "BillService", false);
		panels.add(servicePanel3);
		JScrollPane scrollPane8 = new JScrollPane(servicePanel3.getComponent());
		scrollPane8.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Serwis_rachunkow"), scrollPane8);
		
		IConfigurableDevice devices4[] = new IConfigurableDevice[] {
				CouponDeviceA.create(),
				CouponDeviceB.create(),
				CouponDeviceC.create(),
				CouponDeviceD.create(),
				CouponDeviceE.create(AppLauncher.getConfig().getId(), store),
				CouponDeviceF.create(AppLauncher.getConfig().getId(), store),
				CouponDeviceG.create(store),
				CouponDeviceH.create(store),
				CouponDeviceI.create(store),
				CouponDeviceJ.create(store),
			};
		
		ServicePanel servicePanel4 = new ServicePanel(settings, host, paramSet, devices4, "Application", "CouponsPayment", false);
		panels.add(servicePanel4);
		JScrollPane scrollPane9 = new JScrollPane(servicePanel4.getComponent());
		scrollPane9.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Bony_akceptacja"), scrollPane9);
		
		IConfigurableDevice devices5[] = new IConfigurableDevice[] {
				GiftCardDeviceA.create(),
				GiftCardDeviceB.create(store),
				GiftCardDeviceC.create(store),
			};
		
		ServicePanel servicePanel5 = new ServicePanel(settings, host, paramSet, devices5, "Application", "GiftCards", false);
		panels.add(servicePanel5);
		JScrollPane scrollPane10 = new JScrollPane(servicePanel5.getComponent());
		scrollPane10.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Karty_podarunkowe"), scrollPane10);

		// Shown only when the feature is present and the edition is one of the five listed; the
		// tab title is a literal, not a message key.
		if ( AppLauncher.hasFiscaltrust() && 
				(
					AppLauncher.getEdition() == AppEdition.PcPos7 || 
					AppLauncher.getEdition() == AppEdition.MiniMarket || 
					AppLauncher.getEdition() == AppEdition.PcPos7Gastronom || 
					AppLauncher.getEdition() == AppEdition.PcPos7GastronomNet || 
					AppLauncher.getEdition() == AppEdition.PcPos7Petrol 
				) ) {

			FiscaltrustPanel fiscaltrustPanel = new FiscaltrustPanel(this, settings);
			panels.add(fiscaltrustPanel);
			tabbedPane.addTab("Fiskaltrust.de", fiscaltrustPanel.getComponent());
		}

		// Same five editions, gated on the courier feature instead.
		if ( AppLauncher.hasCourier() &&
				(
					AppLauncher.getEdition() == AppEdition.PcPos7 || 
					AppLauncher.getEdition() == AppEdition.MiniMarket || 
					AppLauncher.getEdition() == AppEdition.PcPos7Gastronom || 
					AppLauncher.getEdition() == AppEdition.PcPos7GastronomNet || 
					AppLauncher.getEdition() == AppEdition.PcPos7Petrol 
				) ) {

			CourierPanel courierPanel = new CourierPanel(this, settings);
			panels.add(courierPanel);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Przesylki_kurierskie"), courierPanel.getComponent());
		}
		
		if ( AppContext.instance().hasTrafficLights() ) {
			TrafficLightPanel trafficLightPanel = new TrafficLightPanel(this, settings);
			panels.add(trafficLightPanel);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Sygnalizacja_swietlna"), trafficLightPanel.getComponent());
		}
		
		// Either delivery feature is enough to add the monitoring tab.
		if ( AppLauncher.hasDeliveryOrders() || AppLauncher.hasDeliveryTracking() ) {
			DeliveryMonitorPanel deliveryMonitorPanel = new DeliveryMonitorPanel(this, settings);
			panels.add(deliveryMonitorPanel);
			tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Monitoring_dostaw"), deliveryMonitorPanel.getComponent());
		}
		
		// Kept in a field so printerConfig can be registered with it once the tab exists.
		otherParams = new OtherParamsPanel(this, this, settings);
		panels.add(otherParams);
		JScrollPane scrollPane11 = new JScrollPane(otherParams.getComponent());
		scrollPane11.getVerticalScrollBar().setUnitIncrement(25);
		tabbedPane.addTab(Messages.instance().getString("TVELocalConfDialog.Inne_parametry"), scrollPane11);

		// Only the full set reaches this line, and printerConfig was created at the top of that
		// path, so it is not null here.
		this.printerConfig.register(otherParams);
		
		
		// All tab titles use the current font family at plain 11 points.
		tabbedPane.setFont(new Font(tabbedPane.getFont().getName(), Font.PLAIN, 11));
		// Runs after every tab exists, so each panel loads its values once, in tab order.
		refreshPanels();
	}

	/**
	 * A close request ends in closeDialog, which disposes both the dialog and its own frame.
	 */
	@Override
	protected void onClose() {
		this.closeDialog() ;
	}

	/**
	 * Hides the dialog, then disposes this dialog's frame and this dialog.
	 */
	final void closeDialog() {
		setVisible(false);
		// Disposes ownFrame rather than the static frame, which a later dialog may have replaced.
		ownFrame.dispose();
		dispose();
	}
	
	/**
	 * Saves every panel in tab order, runs the eight-value setup when printerConfig supplies
	 * exactly eight values, then finishes: standalone through closeDialog, hosted through
	 * onFinished. A failing panel makes the method return before finishing, so the dialog stays
	 * open.
	 */
	final void saveConfig() {
		try {
			// Store updates are switched off while the panels write and switched back on after the
			// last panel saves or a save fails.
			if ( store != null )
				store.setUpdatesEnabled(false);
			// The first panel that throws ends the loop; panels before it have already saved, and
			// panels after it are not saved.
			for ( int i=0; i<panels.size(); i++ ) {
				ConfigPanel panel = (ConfigPanel)panels.get(i);
				panel.save();
			}
			if ( store != null )
				store.setUpdatesEnabled(true);
		} catch ( SaveAbortedException ee ) {
			// An abort is reported only through a host; without one the method returns with no
			// message and the dialog still open.
			if ( host != null )
				host.showAborted("Przerwano zapis konfiguracji", ee.getMessage()); 
			return;
		} 
			
			catch ( Exception exc ) {
			// Any other failure is printed and shown, through JOptionPane without a host and
			// through the host otherwise, and the dialog stays open.
			exc.printStackTrace();
			if ( host == null )
				JOptionPane.showMessageDialog(this, Messages.instance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji") + Messages.instance().getString("TVELocalConfDialog.Komunikat_bledu") + exc.getMessage());
			else
				host.showError(Messages.instance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji2"), Messages.instance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji_3") + Messages.instance().getString("TVELocalConfDialog.Komunikat_bledu2") + exc.getMessage());
			return;
		} finally {
			// After a failed save updates are switched back on; that error was already shown.
			if ( store != null )
				try {
					store.setUpdatesEnabled(true);
				} catch ( IllegalStateException e ) {
					e.printStackTrace();
				}
		}
		
		// printerConfig is null in isPcMarket mode, which gives an empty array so the setup below
		// is skipped.
		String[] parameters = printerConfig != null
			? printerConfig.getParams()
			: new String[0];
		
		// Only exactly eight values are applied; any other length, zero included, skips the setup.
		if (parameters.length == 8) {
			
			try {
				PosPremiumSetup.apply(parameters);
				
			} catch (Throwable error) {
				// A setup failure is reported like a panel failure, but unlike one it does not
				// stop the dialog from finishing below.
				error.printStackTrace();
				if ( host == null )
					JOptionPane.showMessageDialog(this, Messages.instance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji") + Messages.instance().getString("TVELocalConfDialog.Komunikat_bledu") + error.getMessage());
				else
					host.showError(Messages.instance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji2"), Messages.instance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji_3") + Messages.instance().getString("TVELocalConfDialog.Komunikat_bledu2") + error.getMessage());
			}
		}
		
		// Standalone dialogs dispose themselves; hosted ones close the owner and reset the host's
		// actions, with a CheckOutException only printed.
		if ( host == null )
			this.closeDialog() ;
		else
			try {
				this.onFinished(true);
			} catch (CheckOutException e) {
				e.printStackTrace();
			}
	}
	

	/**
	 * Calls refresh on each panel in tab order; createTabs runs it once at the end of each of its
	 * three paths.
	 */
	private void refreshPanels() {
		for ( int i=0; i<panels.size(); i++ ) {
			ConfigPanel panel = (ConfigPanel)panels.get(i);
			panel.refresh();
		}
	}



	/**
	 * Each byte becomes two uppercase hex digits and a space, so bytes 10 and -1 give "0A FF "
	 * with a trailing space; an empty array gives an empty string.
	 */
	private String toHexString(byte[] data) {
		String out = "";
		for ( int i=0; i<data.length; i++ ) {
			out += String.format("%02X", data[i]);
			out += " ";
		}
		return out;
	}
	
	/**
	 * Reverses toHexString: each space-separated token is read in base 16 and narrowed to a byte,
	 * so "FF" yields -1. A token that fails to parse leaves 0 at its index, and the result length
	 * always equals the token count.
	 */
	private byte[] parseHex(String data) {
		String params[] = ThreadUtils.split(data, " ");
		byte out[] = new byte[params.length];
		for ( int i=0; i<params.length; i++ ) {
			try {
				byte b = (byte)Integer.parseInt(params[i].trim(), 16);
				out[i] = b;
			} catch ( NumberFormatException nfe ) {}
		}
		return out;
	}

	/**
	 * Closes and forgets the owner, then resets the host's actions. The host must be set; both
	 * callers shown reach this only in hosted mode.
	 */
	@Override
	public void onFinished(boolean withSuccess) {
		if ( owner != null )
			owner.close();
		owner = null;
		notifyHost();
	}

	@Override
	public void notifyHost() {
		this.host.getActions().reset();
	}

	/**
	 * Hosted entry point: a fresh paramSet is made before buildContent because the host buttons
	 * bind their actions to it, and the content goes into the owner's container instead of this
	 * dialog's pane.
	 */
	@Override
	public void bindOwner(DialogHost owner) {
		this.paramSet = new ActionContext();
		
		this.owner = owner;
		buildContent(owner.getContainer(), store, config, session);
	}

	/**
	 * These overrides give fixed answers: no component, location or extra panel of its own, never
	 * closable or dirty, and never reporting changes.
	 */
	@Override
	public Component getComponent() {
		return null;
	}

	@Override
	public Point getDialogLocation() {
		return null;
	}

	@Override
	public boolean canClose() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	/**
	 * Mirrors the size that buildContent gives the standalone window.
	 */
	@Override
	public Dimension getDialogSize() {
		
		if ( fitsLargeScreen() )
			return largeSize ;
		else
			return smallSize ;
	}
	
	/**
	 * Lock requests have no effect on this dialog.
	 */
	@Override
	public void setLocked(boolean lock)
	{
	}
	
	/**
	 * Activates paramSet in the host's actions so the bound save and cancel actions apply; skipped
	 * while paramSet is null.
	 */
	@Override
	public void applyParams() {
		if ( this.paramSet != null )
			this.host.getActions().activate(this.paramSet);
	}

	@Override
	public boolean hasChanges() {
		return false;
	}

	@Override
	public Component getExtraPanel() {
		return null;
	}
	
	/**
	 * False in the two short modes. Otherwise compares the default screen's current display mode
	 * with largeSize using strict inequalities: 1024x768 passes, while 1024x740 fails because 740
	 * is not greater than 740.
	 */
	private boolean fitsLargeScreen()
	{
		if ( isPcMarket || isConnectionTest )
			return false ;
		
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice defaultScreenDevice = graphicsEnvironment.getDefaultScreenDevice();
		int width = defaultScreenDevice.getDisplayMode().getWidth() ;
		int height = defaultScreenDevice.getDisplayMode().getHeight() ;
		if ( width > largeSize.width && height > largeSize.height )
			return true ;
		
		return false ;
	}
}
