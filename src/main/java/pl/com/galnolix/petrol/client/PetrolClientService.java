package pl.com.galnolix.petrol.client;

import java.io.InvalidObjectException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.TChangeFuelPrice;
import pl.com.galnolix.petrol.common.TDispenserSalesQueue;
import pl.com.galnolix.petrol.common.IDispenserSalesQueue;
import pl.com.galnolix.petrol.common.IDispenserStatus;
import pl.com.galnolix.petrol.common.IDispenser;
import pl.com.galnolix.petrol.common.IDispenserTotalizer;
import pl.com.galnolix.petrol.common.IFuel;
import pl.com.galnolix.petrol.common.ITank;
import pl.com.galnolix.petrol.common.ITankDelivery;
import pl.com.galnolix.petrol.common.ITankTotalizer;
import pl.com.galnolix.petrol.common.ITankVolTab;
import pl.com.galnolix.petrol.common.TDispenser;
import pl.com.galnolix.petrol.common.TDispenserTotalizer;
import pl.com.galnolix.petrol.common.TFuel;
import pl.com.galnolix.petrol.common.TPetrolCommonWorker;
import pl.com.galnolix.petrol.common.TPetrolCommonWorker.PSCommandType;
import pl.com.galnolix.petrol.common.TTank;
import pl.com.galnolix.petrol.common.TTankDelivery;
import pl.com.galnolix.petrol.common.TTankTotalizer;
import pl.com.galnolix.petrol.common.TTankVolTab;
import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.AppLogger;
import unnamed.CommunicationException;
import unnamed.DataList2;
import unnamed.DataRow;
import unnamed.DispenserListener;
import unnamed.ParamMap;
import unnamed.ReceiveData;
import unnamed.ReceiveDataType;

/**
 * IPetrolClientService over a PetrolClient. A background thread asks for SalesQueueAndStatus
 * every second: the first answer, with the tanks read after it, makes the service ready; its
 * "PetrolServerMode" is the mode, its "items" the dispensers' sales queues, told to the dispenser
 * listeners when they differ from the last ones; a lost or regained link is told to the listeners. Reads return
 * the list under "items" of the reply's "Return"; dispenser commands go through
 * DispenserCommandTask.
 */
class PetrolClientService implements IPetrolClientService {

    private static final long POLL_MS = 1000;

    private final PetrolClient client;
    private final AppLogger logger;
    private final List<PetrolClientListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DispenserListener> dispenserListeners = new CopyOnWriteArrayList<>();
    private volatile TDispenserSalesQueue[] queues = new TDispenserSalesQueue[0];
    private volatile boolean ready = false;
    private volatile boolean connected = true;
    private volatile PetrolServerMode mode = PetrolServerMode.DAY;
    private volatile Thread poller;
    private volatile ITank[] tanks = new ITank[0];

    PetrolClientService(PetrolClient client, AppLogger logger) {
        this.client = client;
        this.logger = logger;
    }

    @Override
    public void start() {
        Thread t = new Thread(this::poll, "PetrolClientService");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    @Override
    public void stop() {
        Thread t = poller;
        poller = null;
        if (t != null) {
            t.interrupt();
        }
        client.markDisconnected();
    }

    private void poll() {
        while (poller == Thread.currentThread()) {
            try {
                DataRow status = call(PSCommandType.SalesQueueAndStatus, new ParamMap());
                if (!ready) {
                    tanks = readTanks();
                    ready = true;
                }
                if (!connected) {
                    connected = true;
                    for (PetrolClientListener l : listeners) {
                        l.onConnectionRestored();
                    }
                }
                if (status != null && status.has("items")) {
                    readQueues(status.getList("items"));
                }
                if (status != null && status.hasValue("PetrolServerMode")) {
                    PetrolServerMode m = PetrolServerMode.valueOf(status.getString("PetrolServerMode"));
                    if (m != mode) {
                        mode = m;
                        for (PetrolClientListener l : listeners) {
                            l.onServerModeChanged(m);
                        }
                    }
                }
            } catch (EPetrolUdrServer | RuntimeException e) {
                LogUtil.log(logger, Level.WARNING, e.getMessage());
                if (connected) {
                    connected = false;
                    for (PetrolClientListener l : listeners) {
                        l.onConnectionLost();
                    }
                }
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void readQueues(DataList2 items) {
        TDispenserSalesQueue[] read = new TDispenserSalesQueue[items.size()];
        boolean changed = read.length != queues.length;
        for (int i = 0; i < read.length; i++) {
            read[i] = new TDispenserSalesQueue((DataRow) items.get(i));
            if (!changed && read[i].compareTo((IDispenserSalesQueue) queues[i]) != 0) {
                changed = true;
            }
        }
        if (changed) {
            queues = read;
            for (DispenserListener l : dispenserListeners) {
                tell(l, read);
            }
        }
    }

    private static void tell(DispenserListener l, IDispenserSalesQueue[] read) {
        IDispenserStatus[] statuses = new IDispenserStatus[read.length];
        for (int i = 0; i < read.length; i++) {
            statuses[i] = read[i].getLatest();
        }
        l.onSalesQueues(read);
        l.onStatuses(statuses);
    }

    /**
     * Sends one request and gives the reply's "Return". A failed link, a reply that is not one
     * structure, or a refusal (its "Exception" message) gives EPetrolUdrServer.
     */
    private DataRow call(PSCommandType type, ParamMap params) throws EPetrolUdrServer {
        ParamMap request = TPetrolCommonWorker.createUdr(type);
        request.put("Params", params);
        ReceiveData response;
        try {
            response = client.getConnection().send(request);
        } catch (CommunicationException | InvalidObjectException e) {
            client.markDisconnected();
            throw new EPetrolUdrServer("Błąd przy pobieraniu informacji z serwera", e);
        }
        if (response.getType() != ReceiveDataType.UdrStruct) {
            throw new EPetrolUdrServer("Wewnętrzny błąd komunikacji " + "żądano ReceiveDataType.UdrStruct otrzymano ReceiveDataType.UdrIterator");
        }
        if (!TPetrolCommonWorker.isResultOK(response.getData())) {
            EPetrolUdrServer exc = TPetrolCommonWorker.getException(response.getData());
            throw exc != null ? exc : new EPetrolUdrServer("Serwer odrzucił rozkaz " + type.name());
        }
        return response.getData().getRow("Return");
    }

    private DataList2 items(PSCommandType type, ParamMap params) throws EPetrolUdrServer {
        return call(type, params).getList("items");
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public PetrolServerMode getServerMode() {
        return mode;
    }

    @Override
    public void addListener(PetrolClientListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addListener(DispenserListener listener) {
        dispenserListeners.add(listener);
        // A listener that comes later starts from the queues and statuses read last.
        IDispenserSalesQueue[] known = queues;
        if (known.length > 0) {
            tell(listener, known);
        }
    }

    @Override
    public IFuel[] getFuels() throws EPetrolUdrServer {
        DataList2 list = items(PSCommandType.Fuels, new ParamMap());
        IFuel[] result = new IFuel[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = TFuel.createFromUdr((DataRow) list.get(i));
        }
        return result;
    }

    @Override
    public IDispenser[] getDispensers() throws EPetrolUdrServer {
        DataList2 list = items(PSCommandType.Dispensers, new ParamMap());
        IDispenser[] result = new IDispenser[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TDispenser((DataRow) list.get(i));
        }
        return result;
    }

    @Override
    public ITank[] getTanks() {
        return tanks;
    }

    private ITank[] readTanks() throws EPetrolUdrServer {
        DataList2 list = items(PSCommandType.Tanks, new ParamMap());
        ITank[] result = new ITank[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TTank((DataRow) list.get(i));
        }
        return result;
    }

    /**
     * With clearSale the server also zeroes the sale totalizers; a hose it could not clear comes
     * back with clearRefused.
     */
    @Override
    public IDispenserTotalizer[] getDispenserTotalizers(boolean clearSale) throws EPetrolUdrServer {
        ParamMap params = new ParamMap();
        params.put("clearSale", clearSale);
        DataList2 list = items(PSCommandType.DispensersTotalizer, params);
        IDispenserTotalizer[] result = new IDispenserTotalizer[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TDispenserTotalizer((DataRow) list.get(i));
        }
        return result;
    }

    @Override
    public ITankTotalizer[] getTankTotalizers() throws EPetrolUdrServer {
        DataList2 list = items(PSCommandType.FuelTanksTotalizer, new ParamMap());
        ITankTotalizer[] result = new ITankTotalizer[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TTankTotalizer((DataRow) list.get(i));
        }
        return result;
    }

    @Override
    public ITankVolTab[] getTankVolTabs() throws EPetrolUdrServer {
        DataList2 list = items(PSCommandType.TanksVolumeTables, new ParamMap());
        ITankVolTab[] result = new ITankVolTab[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TTankVolTab((DataRow) list.get(i));
        }
        return result;
    }

    @Override
    public ITankDelivery[] getTankDeliveries() throws EPetrolUdrServer {
        DataList2 list = items(PSCommandType.FuelTankDeliveries, new ParamMap());
        ITankDelivery[] result = new ITankDelivery[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TTankDelivery((DataRow) list.get(i));
        }
        return result;
    }

    @Override
    public void setTankDensity(String tankCode, INumber density) throws EPetrolUdrServer {
        ParamMap params = new ParamMap();
        params.put("tankCode", tankCode);
        params.put("density", density.asBigDecimal());
        call(PSCommandType.DensityOfFuelInTank, params);
    }

    @Override
    public void cancelFilling(int dispenserNumber) throws EPetrolUdrServer {
        runCommand(dispenserNumber, DispenserCommandTask::unprogramDispenser);
    }

    @Override
    public void releaseDispenser(int dispenserNumber) throws EPetrolUdrServer {
        runCommand(dispenserNumber, DispenserCommandTask::freeDispenser);
    }

    @Override
    public void forceUnlock(int dispenserNumber) throws EPetrolUdrServer {
        runCommand(dispenserNumber, DispenserCommandTask::unlockDispenser);
    }

    /** Sends the dispenser command that the setter chooses for the dispenser. */
    private void runCommand(int dispenserNumber, java.util.function.ObjIntConsumer<DispenserCommandTask> setter) throws EPetrolUdrServer {
        DispenserCommandTask task = new DispenserCommandTask(client, logger);
        setter.accept(task, dispenserNumber);
        task.run();
        if (task.error != null) {
            throw task.error;
        }
    }

    @Override
    public void forceLock(int dispenserNumber) throws EPetrolUdrServer {
        runCommand(dispenserNumber, DispenserCommandTask::lockDispenser);
    }

    @Override
    public void startFillingByAmount(int dispenserNumber, INumber amount, String code, boolean exclusivity, String userTag) throws EPetrolUdrServer {
        program(dispenserNumber, true, amount, code, userTag);
    }

    @Override
    public void startFillingByVolume(int dispenserNumber, INumber volume, String code, boolean exclusivity, String userTag) throws EPetrolUdrServer {
        program(dispenserNumber, false, volume, code, userTag);
    }

    /** The programming request carries no exclusivity: the dispenser is reserved by its own command. */
    private void program(int dispenserNumber, boolean byValue, INumber value, String code, String userTag) throws EPetrolUdrServer {
        DispenserProgrammingTask task = new DispenserProgrammingTask(client, logger);
        task.dispenserNumber = dispenserNumber;
        task.valueProgram = byValue;
        task.value = value;
        task.fuelCode = code;
        task.userTag = userTag;
        task.run();
        if (task.error != null) {
            throw task.error;
        }
    }

    @Override
    public TChangeFuelPrice[] changeFuelPrice(String barcode, INumber price) throws EPetrolUdrServer {
        FuelPriceChangeTask task = new FuelPriceChangeTask(client, logger);
        task.barcode = barcode;
        task.price = price;
        task.run();
        if (task.error != null) {
            throw task.error;
        }
        return task.changes;
    }

    @Override
    public void changeServerMode(PetrolServerMode mode) throws EPetrolUdrServer {
        ServerModeChangeTask task = new ServerModeChangeTask(mode, client, logger);
        task.run();
        if (task.lastError != null) {
            throw task.lastError;
        }
    }

    @Override
    public void reserveDispenser(String posId, int dispenserNumber, boolean reserve) throws EPetrolUdrServer {
        ParamMap params = new ParamMap();
        params.put("posId", posId);
        params.put("dispenserNumber", dispenserNumber);
        params.put("reserve", reserve);
        call(PSCommandType.BookDispenser, params);
    }

    @Override
    public void reserveSale(String posId, String saleId, boolean reserve) throws EPetrolUdrServer {
        ParamMap params = new ParamMap();
        params.put("posId", posId);
        params.put("saleId", saleId);
        params.put("reserve", reserve);
        call(PSCommandType.BoookSale, params);
    }

    @Override
    public void releaseSale(String saleId) throws EPetrolUdrServer {
        ParamMap params = new ParamMap();
        params.put("saleId", saleId);
        call(PSCommandType.FreeSale, params);
    }
}
