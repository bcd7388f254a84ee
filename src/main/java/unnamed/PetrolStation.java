package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import pl.com.galnolix.petrol.client.IPetrolClientService;
import pl.com.galnolix.petrol.client.PetrolClientListener;
import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.IDispenser;
import pl.com.galnolix.petrol.common.IDispenserSalesQueue;
import pl.com.galnolix.petrol.common.IDispenserStatus;
import pl.com.galnolix.petrol.common.IDispenserStatus.DispenserStatus;
import pl.com.galnolix.petrol.common.IDispenserTotalizer;
import pl.com.galnolix.petrol.common.IFuel;
import pl.com.galnolix.petrol.common.ITank;
import pl.com.galnolix.petrol.common.ITankTotalizer;
import pl.com.galnolix.petrol.common.TDispenserStatusAdapter;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The fuel station as the running program follows it: the latest status of each dispenser that
 * the petrol service reports, told to the state listeners as a PetrolState (a filling starts,
 * ends, a dispenser calls, a price is changed, an error), and the station's hoses and tanks read
 * for the totalizer and tank-gauge printouts.
 */
public class PetrolStation implements DispenserListener, PetrolClientListener {

    private final IPetrolClientService service;
    private final AppLogger log;
    private final Customer shop = new Customer();
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, IDispenserStatus> statuses = new TreeMap<>();

    public PetrolStation(IPetrolClientService service, String stationName, AppLogger logger) {
        this.service = service;
        this.log = logger;
        shop.setName(stationName);
        service.addListener((DispenserListener) this);
        service.addListener((PetrolClientListener) this);
    }

    public IPetrolClientService getService() {
        return service;
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    void fireState(PetrolState state) {
        for (StateListener l : stateListeners) {
            l.onStateChange(state);
        }
    }

    /** The latest status of each dispenser, by number. */
    public synchronized IDispenserStatus[] getStatuses() {
        return statuses.values().toArray(new IDispenserStatus[0]);
    }

    @Override
    public void onSalesQueues(IDispenserSalesQueue[] sales) {
    }

    @Override
    public void onStatuses(IDispenserStatus[] status) {
        List<PetrolState> changes = new ArrayList<>();
        synchronized (this) {
            for (IDispenserStatus st : status) {
                IDispenserStatus old = statuses.put(st.getDispenserNumber(), st);
                DispenserStatus before = old == null ? null : old.getStatus();
                if (st instanceof TDispenserStatusAdapter && ((TDispenserStatusAdapter) st).isDispenserCalling()
                        && !(old instanceof TDispenserStatusAdapter && ((TDispenserStatusAdapter) old).isDispenserCalling())) {
                    changes.add(PetrolState.st_PetrolDispenserCalling);
                }
                if (before == null || before == st.getStatus()) {
                    continue;
                }
                if (st.getStatus() == DispenserStatus.WORK) {
                    changes.add(PetrolState.st_PetrolTankStart);
                } else if (st.getStatus() == DispenserStatus.LOCK && before == DispenserStatus.WORK) {
                    changes.add(PetrolState.st_PetrolTankEnd);
                } else if (st.getStatus() == DispenserStatus.ERROR || st.getStatus() == DispenserStatus.ERROR_CONNECT) {
                    changes.add(PetrolState.st_Error);
                }
            }
        }
        changes.forEach(this::fireState);
    }

    @Override
    public void onServerModeChanged(IPetrolClientService.PetrolServerMode serverMode) {
        log.log(Level.INFO, "Tryb pracy stacji paliw: " + serverMode);
    }

    @Override
    public void onConnectionLost() {
        log.log(Level.WARNING, "Zerwano połączenie z serwerem stacji paliw");
        fireState(PetrolState.st_Error);
    }

    @Override
    public void onConnectionRestored() {
        log.log(Level.INFO, "Wznowiono połączenie z serwerem stacji paliw");
    }

    /** Sets a fuel's price; a change that the server refused is an error with its reason. */
    public void changeFuelPrice(String barcode, INumber price) throws EPetrolUdrServer {
        for (pl.com.galnolix.petrol.common.TChangeFuelPrice fail : service.changeFuelPrice(barcode, price)) {
            throw new EPetrolUdrServer("Nie zmieniono ceny paliwa " + fail.barcode + ": " + fail.message);
        }
        log.log(Level.INFO, "Zmiana ceny paliwa " + barcode + ": " + price.toStringFormatted("0.00"));
        fireState(PetrolState.st_PetrolUpdatePrices);
    }

    /** Prints the dispenser and hose totalizer list on the configured printer. */
    public void printTotalizers() throws EPetrolUdrServer, FiscalPrinterException {
        print("Liczniki dystrybutorów", new DispenserTableSource(read(), shop), "ds_DispenserTable",
                "if_DispenserNumber", "if_HoseCode", "if_TankCode", "if_ProductName", "if_QuantityTotalizer");
    }

    /** Prints the tank-gauge report on the configured printer. */
    public void printTanks() throws EPetrolUdrServer, FiscalPrinterException {
        print("Stan zbiorników", new TankDataSource(read(), shop), "ds_TankTable", "if_TankCode", "if_ProductName",
                "if_FuelLevelMm", "if_FuelQuantity", "if_WaterLevelMm", "if_Temperature", "if_Density");
    }

    /** Title, the shop's name and one line a row of the table section: its fields joined. */
    private static void print(String title, PrintDataSource data, String table, String... fields) throws FiscalPrinterException {
        List<String> lines = new ArrayList<>();
        lines.add(data.getValue("ds_General", "uf_ShopName"));
        for (int row = 0; row < data.getRowCount(table); row++) {
            StringBuilder line = new StringBuilder();
            for (String f : fields) {
                line.append(line.length() > 0 ? " " : "").append(data.getIndexedValue(table, row, 0, f));
            }
            lines.add(line.toString());
        }
        pl.com.galnolix.pcpos7.application.main.AppLauncher.printer().printDocument(new PrintDocument() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String[] getLines() {
                return lines.toArray(new String[0]);
            }
        });
    }

    /**
     * The station's hoses with their quantity totalizers and its tanks with their gauge readings,
     * read from the server now. A hose whose tank, or a tank whose reading, the server does not
     * give cannot be read.
     */
    FuelStation read() throws EPetrolUdrServer {
        Map<String, String> fuelNames = new TreeMap<>();
        for (IFuel f : service.getFuels()) {
            fuelNames.put(f.getBarcode(), f.getName());
        }
        Map<Integer, ITank> tanks = new TreeMap<>();
        for (ITank t : service.getTanks()) {
            tanks.put(t.getNumber(), t);
        }
        Map<String, IDispenserTotalizer.IHoseTotalizer> hoseTotals = new TreeMap<>();
        for (IDispenserTotalizer d : service.getDispenserTotalizers(false)) {
            for (IDispenserTotalizer.IHoseTotalizer h : d.getHoseTotalizers()) {
                hoseTotals.put(h.getHoseCode(), h);
            }
        }
        List<IDispenser.IDispenserHose> hoses = new ArrayList<>();
        for (IDispenser d : service.getDispensers()) {
            hoses.addAll(List.of(d.getAllHoses()));
        }
        Map<Integer, ITankTotalizer> gauges = new TreeMap<>();
        for (ITankTotalizer t : service.getTankTotalizers()) {
            gauges.put(t.getTankNumber(), t);
        }
        List<ITank> tankList = new ArrayList<>(tanks.values());
        return new FuelStation() {
            @Override
            public int getHoseCount() {
                return hoses.size();
            }

            @Override
            public DispenserHose getHose(int index) throws FuelStationException {
                IDispenser.IDispenserHose h = hoses.get(index);
                ITank tank = tanks.get(h.getTankNumber());
                if (tank == null) {
                    throw new FuelStationException("Nieznany zbiornik węża " + h.getHoseCode() + ": " + h.getTankNumber());
                }
                return new StationHose(h, tank, fuelNames.get(tank.getFuelBarcode()), hoseTotals.get(h.getHoseCode()));
            }

            @Override
            public int getTankCount() {
                return tankList.size();
            }

            @Override
            public FuelTank getTank(int index) throws FuelStationException {
                ITank tank = tankList.get(index);
                ITankTotalizer gauge = gauges.get(tank.getNumber());
                if (gauge == null || gauge.isError()) {
                    throw new FuelStationException("Brak odczytu zbiornika " + tank.getFuelTankCode());
                }
                return new StationTank(tank, fuelNames.get(tank.getFuelBarcode()), gauge);
            }
        };
    }

    private static final class StationHose implements DispenserHose {
        private final IDispenser.IDispenserHose hose;
        private final ITank tank;
        private final String product;
        private final IDispenserTotalizer.IHoseTotalizer total;

        StationHose(IDispenser.IDispenserHose hose, ITank tank, String product, IDispenserTotalizer.IHoseTotalizer total) {
            this.hose = hose;
            this.tank = tank;
            this.product = product == null ? tank.getName() : product;
            this.total = total;
        }

        @Override
        public int getDispenserNumber() {
            return hose.getDispenserNumber();
        }

        @Override
        public String getHoseCode() {
            return hose.getHoseCode();
        }

        @Override
        public int getTankNumber() {
            return tank.getNumber();
        }

        @Override
        public String getTankCode() {
            return tank.getFuelTankCode();
        }

        @Override
        public String getProductName() {
            return product;
        }

        @Override
        public boolean hasQuantityTotalizer() {
            return total != null && total.isQuantityTotalizer();
        }

        @Override
        public INumber getQuantityTotalizer() {
            return total.getQuantityTotalizer();
        }
    }

    private static final class StationTank implements FuelTank {
        private final ITank tank;
        private final String product;
        private final ITankTotalizer gauge;

        StationTank(ITank tank, String product, ITankTotalizer gauge) {
            this.tank = tank;
            this.product = product == null ? tank.getName() : product;
            this.gauge = gauge;
        }

        @Override
        public int getTankNumber() {
            return tank.getNumber();
        }

        @Override
        public String getTankCode() {
            return tank.getFuelTankCode();
        }

        @Override
        public String getProductName() {
            return product;
        }

        @Override
        public boolean hasFuelLevel() {
            return gauge.isFuelLevelMm();
        }

        @Override
        public int getFuelLevelMm() {
            return gauge.getFuelLevelMm();
        }

        @Override
        public boolean hasWaterLevel() {
            return gauge.isWaterLevelMm();
        }

        @Override
        public int getWaterLevelMm() {
            return gauge.getWaterLevelMm();
        }

        @Override
        public boolean hasFuelQuantity() {
            return gauge.isFuelQuantity();
        }

        @Override
        public INumber getFuelQuantity() {
            return gauge.getFuelQuantity();
        }

        @Override
        public boolean hasFuelQuantity15() {
            return gauge.isFuelQuantity15();
        }

        @Override
        public INumber getFuelQuantity15() {
            return gauge.getFuelQuantity15();
        }

        @Override
        public boolean hasWaterQuantity() {
            return gauge.isWaterQuantity();
        }

        @Override
        public INumber getWaterQuantity() {
            return gauge.getWaterQuantity();
        }

        @Override
        public boolean hasTemperature() {
            return gauge.isTemperatute();
        }

        @Override
        public INumber getTemperature() {
            return gauge.getTemperatute();
        }

        @Override
        public boolean hasDensity() {
            return tank.isFuelDensity();
        }

        @Override
        public INumber getDensity() {
            return tank.getFuelDensity();
        }

        @Override
        public boolean hasUllage() {
            return gauge.isUllage();
        }

        @Override
        public INumber getUllage() {
            return gauge.getUllage();
        }
    }
}
