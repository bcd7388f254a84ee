/*
 * Connects the petrol station service to incoming reservation and payment requests. Each
 * dispenser's state is mirrored in a map keyed by dispenser number. reloadDispensers fills that
 * map, and the service's status, sales-queue and connection callbacks update it. reserveDispenser
 * checks a request against that state, reserves the sale or dispenser on the service, and records
 * a FuelSaleDocument in activePayments. finishPayment later finds that document by its auth code
 * and passes the payment response to it.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.petrol.client.IPetrolClientService;
import pl.com.galnolix.petrol.client.PetrolClientListener;
import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.IDispenser;
import pl.com.galnolix.petrol.common.IDispenserSalesQueue;
import pl.com.galnolix.petrol.common.IDispenserStatus;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class PetrolPumpManager implements DispenserListener, PetrolClientListener {
   private SparkClient sparkClient;
   AppLogger logger;
   private int stationId;
   private String posIdPrefix;
   private String webhookSecret;
   private String customerCardLevel0;
   private String customerCardLevel1;
   private String customerCardLevel2;
   private String customerCardAvia;
   private String documentContentUrl;
   private IPetrolClientService petrolService;
   private IPetrolClientService.PetrolServerMode serverMode;
   private DocumentsRunnable documentsRunnable;
   /**
    * Maps dispenser number to DispenserInfo. reloadDispensers replaces the whole map, and volatile
    * lets readers see the new map.
    */
   private volatile HashMap dispensers;
   /**
    * Maps dispenser number to the FuelSaleDocument of the payment in progress there.
    * reserveDispenser refuses a dispenser that already has an entry.
    */
   volatile HashMap activePayments;

   /**
    * The station id comes from the POS number and is sent with every reservation. Without a petrol
    * service no dispensers are loaded and no listener is registered, but the documents thread
    * still starts.
    */
   public PetrolPumpManager(SparkClient sparkClient, AppLogger logger, String posIdPrefix, String webhookSecret, String customerCardLevel0, String customerCardLevel1, String customerCardLevel2, String customerCardAvia, String documentContentUrl) {
      this.documentsRunnable = null;
      this.dispensers = new HashMap();
      this.activePayments = new HashMap();
      this.sparkClient = sparkClient;
      this.logger = logger;
      this.posIdPrefix = posIdPrefix;
      this.webhookSecret = webhookSecret;
      this.customerCardLevel0 = customerCardLevel0;
      this.customerCardLevel1 = customerCardLevel1;
      this.customerCardLevel2 = customerCardLevel2;
      this.customerCardAvia = customerCardAvia;
      this.documentContentUrl = documentContentUrl;
      this.stationId = AppLauncher.getPosConfig().getPosNumber();
      this.petrolService = AppLauncher.getPetrolService();
      if (this.petrolService != null) {
         // Dispensers are loaded before the listeners are registered, so status callbacks that
         // arrive right away already find their entries. Numbers missing from the map are ignored
         // by every callback.
         this.reloadDispensers(true);
         this.petrolService.addListener((PetrolClientListener)this);
         this.petrolService.addListener((DispenserListener)this);
      } else {
         logger.log(Level.SEVERE, "Brak włączonego serwisu stacji paliw");
      }

      this.documentsRunnable = new DocumentsRunnable(this);
      (new Thread(this.documentsRunnable, "TPosSparkPetrolEngine - DocumentsRunnable")).start();
      // Read after the thread has started. It stays null when there is no service, and null never
      // equals NIGHT, so the mode then never blocks reservations.
      this.serverMode = this.petrolService != null ? this.petrolService.getServerMode() : null;
   }

   /**
    * Stops the documents thread. Clearing the field makes a second call do nothing.
    */
   public void stop() {
      if (this.documentsRunnable != null) {
         this.documentsRunnable.stop();
      }

      this.documentsRunnable = null;
   }

   @Override
   public void onServerModeChanged(IPetrolClientService.PetrolServerMode mode) {
      this.logger.log(Level.INFO, "Zmiania trybu pracy: " + mode.toString());
      this.serverMode = mode;
   }

   @Override
   public void onSalesQueues(IDispenserSalesQueue[] unfinishedSales) {
      for(int i = 0; i < unfinishedSales.length; ++i) {
         IDispenserSalesQueue.IDispenserSale[] sale = unfinishedSales[i].getSale();
         // Queues for dispenser numbers that reloadDispensers did not load are skipped.
         DispenserInfo dispenserInfo = (DispenserInfo)this.dispensers.get(unfinishedSales[i].getDispenserNumber());
         if (dispenserInfo != null) {
            if (sale.length == 0) {
               dispenserInfo.setStatus(IDispenserStatus.DispenserStatus.READY);
               dispenserInfo.setSaleId(null);
            } else {
               IDispenserSalesQueue.IDispenserSale dispenserSale = sale[0];
               dispenserInfo.setFuelQuantity(dispenserSale.getFuelAmount());
               dispenserInfo.setFuelPrice(TNumbersFactory.ZERO);
               dispenserInfo.setFuelValue(dispenserSale.getPayment());
               dispenserInfo.setFuelCode(dispenserSale.getFuel().getBarcode());
               dispenserInfo.setFuelName(dispenserSale.getFuel().getName());
               dispenserInfo.setHoseCode(dispenserSale.getHoseCode());
               dispenserInfo.setTankCode(dispenserSale.getFuelTankCode());
               dispenserInfo.setStatus(dispenserSale.getStatus());
               dispenserInfo.setSaleId(dispenserSale.getSaleId());
            }
         }
      }

   }

   @Override
   public void onStatuses(IDispenserStatus[] dispenserStatus) {
      for(IDispenserStatus status : dispenserStatus) {
         DispenserInfo dispenserInfo = (DispenserInfo)this.dispensers.get(status.getDispenserNumber());
         if (dispenserInfo != null) {
            dispenserInfo.setFuelQuantity(status.getFuelAmount());
            dispenserInfo.setFuelPrice(status.getFuelPrice());
            dispenserInfo.setFuelValue(status.getPayment());
            dispenserInfo.setFuelCode(status.getFuel().getBarcode());
            dispenserInfo.setFuelName(status.getFuel().getName());
            dispenserInfo.setHoseCode(status.getHoseCode());
            dispenserInfo.setTankCode(status.getFuelTankCode());
            dispenserInfo.setStatus(status.getStatus());
         }
      }

   }

   @Override
   public void onConnectionLost() {
      this.logger.log(Level.WARNING, "Zerwano połączenie z serwerem stacji paliw");

      // Marks every known dispenser ERROR_CONNECT. Until fresh statuses arrive, reserveDispenser
      // rejects these dispensers with 78 because their status is not LOCK.
      for(DispenserInfo dispenserInfo : (Collection<DispenserInfo>)this.dispensers.values()) {
         dispenserInfo.setStatus(IDispenserStatus.DispenserStatus.ERROR_CONNECT);
      }

   }

   @Override
   public void onConnectionRestored() {
      this.logger.log(Level.INFO, "Wzniowiono połączenie z serwerem stacji paliw");
      // Builds new DispenserInfo objects without listing them in the log. State held in the old
      // objects is dropped and returns only through later status and queue callbacks.
      this.reloadDispensers(false);
   }

   /**
    * Handles a reservation request. Checks run in a fixed order, and the first failure throws
    * PosErrorException with 400 as its second argument and this code: night mode 80, unknown posId
    * 76, READY 76, WORK 77, ERROR 80, payment already active 104, RESERVED 104, any other non-LOCK
    * status 78, LOCK with zero fuel 78. Only a LOCK dispenser with a nonzero fuel amount gets
    * reserved.
    */
   public void reserveDispenser(JsonObject request) throws PosErrorException {
      // Night mode is tested first, before the signature or the dispenser is looked at.
      if (this.serverMode == IPetrolClientService.PetrolServerMode.NIGHT) {
         this.logger.log(Level.WARNING, "Blokada pracy w trybie nocnym");
         throw new PosErrorException(80, 400);
      } else {
         // The signature is checked against the webhook secret before any dispenser state is read.
         ChecksumVerifier.verifyPosSignature(this.logger, this.webhookSecret, request);
         this.logPaymentList();
         DispenserInfo dispenserInfo = this.findDispenserByPosId(request);
         if (dispenserInfo == null) {
            throw new PosErrorException(76, 400);
         } else {
            // The document is built before the status checks, so it is created even for a rejected
            // request. It is stored only when the reservation succeeds.
            FuelSaleDocument fuelSaleDocument = new FuelSaleDocument(this.sparkClient, this.logger, dispenserInfo, this.customerCardLevel0, this.customerCardLevel1, this.customerCardLevel2, this.customerCardAvia, this.documentContentUrl);
            this.logger.log(Level.INFO, dispenserInfo.toString());
            if (dispenserInfo.getStatus() == IDispenserStatus.DispenserStatus.READY) {
               throw new PosErrorException(76, 400);
            } else if (dispenserInfo.getStatus() == IDispenserStatus.DispenserStatus.WORK) {
               throw new PosErrorException(77, 400);
            } else if (dispenserInfo.getStatus() == IDispenserStatus.DispenserStatus.ERROR) {
               throw new PosErrorException(80, 400);
            } else if (this.activePayments.get(dispenserInfo.getNumber()) != null) {
               this.logger.log(Level.WARNING, "Błąd rezerwacji dystrybutora: dla dystrybutora jest już przetwarzany rachunek");
               throw new PosErrorException(104, 400);
            } else if (dispenserInfo.getStatus() == IDispenserStatus.DispenserStatus.RESERVED) {
               throw new PosErrorException(104, 400);
            } else if (dispenserInfo.getStatus() != IDispenserStatus.DispenserStatus.LOCK) {
               throw new PosErrorException(78, 400);
            } else if (dispenserInfo.getFuelQuantity().isZero()) {
               this.logger.log(Level.WARNING, "Błąd rezerwacji dystrybutora: dystrybutor z zerową sprzedażą mimo stanu LOCK");
               throw new PosErrorException(78, 400);
            } else {
               try {
                  // The service reservation happens before the payment is recorded. A failed
                  // reservation is mapped to 78 and leaves activePayments untouched.
                  this.setDispenserReserved(fuelSaleDocument, true);
               } catch (Exception e) {
                  this.logger.log(Level.WARNING, "Błąd rezerwacji dystrybutora: " + e.getLocalizedMessage());
                  throw new PosErrorException(78, 400);
               }

               this.activePayments.put(dispenserInfo.getNumber(), fuelSaleDocument);
               // Started last, once finishPayment can find the document by its auth code.
               fuelSaleDocument.startCancelAsync();
            }
         }
      }
   }

   /**
    * Verifies the payment signature, then hands the request to the active document whose auth code
    * equals the request token. When nothing matches, a request with status CLOSED is accepted
    * silently and any other request throws code 999.
    */
   public void finishPayment(JsonObject request) throws PosErrorException {
      ChecksumVerifier.verifyPaymentSignature(this.logger, this.webhookSecret, request);
      this.logPaymentList();
      FuelSaleDocument fuelSaleDocument = this.findPaymentByToken(request);
      if (fuelSaleDocument != null) {
         fuelSaleDocument.handleResponse(request, false);
      } else {
         this.logger.log(Level.WARNING, "Brak płatności");
         if (!"CLOSED".equals(request.getString("status"))) {
            throw new PosErrorException(999, 400);
         }
      }

   }

   /**
    * Scans linearly for the first dispenser whose name equals the request's posId. The names come
    * from DispenserInfo objects built with posIdPrefix. No match returns null.
    */
   private DispenserInfo findDispenserByPosId(JsonObject request) {
      DispenserInfo dispenserInfo = null;
      String posId = request.getString("posId");

      for(DispenserInfo dispenserNow : (Collection<DispenserInfo>)this.dispensers.values()) {
         if (dispenserNow.getName().equals(posId)) {
            dispenserInfo = dispenserNow;
            break;
         }
      }

      return dispenserInfo;
   }

   /**
    * Compares the token with each active document's auth code, skipping documents that have none.
    * Returns null when nothing matches.
    */
   private FuelSaleDocument findPaymentByToken(JsonObject request) {
      FuelSaleDocument fuelSaleDocument = null;
      String token = request.getString("token");

      for(int i = 0; i < this.activePayments.values().toArray().length; ++i) {
         FuelSaleDocument fuelSaleIt = (FuelSaleDocument)this.activePayments.values().toArray()[i];
         if (fuelSaleIt.getAuthCode() != null && fuelSaleIt.getAuthCode().equals(token)) {
            fuelSaleDocument = fuelSaleIt;
            break;
         }
      }

      return fuelSaleDocument;
   }

   /**
    * Logs the dispenser number, token and state of every active payment. Both request handlers
    * call it before they look anything up.
    */
   private void logPaymentList() {
      this.logger.log(Level.INFO, "Lista płatności:");

      for(int i = 0; i < this.activePayments.values().toArray().length; ++i) {
         FuelSaleDocument fuelSaleIt = (FuelSaleDocument)this.activePayments.values().toArray()[i];
         this.logger.log(Level.INFO, "[No:" + fuelSaleIt.getDispenserNo() + "|Token:" + fuelSaleIt.getAuthCode() + "|State:" + fuelSaleIt.getStatus() + "]");
      }

   }

   /**
    * A non-empty sale id reserves that queued sale through reserveSale, together with the station
    * id. Otherwise the whole dispenser is reserved by its number. Passing false removes the
    * reservation through the same two paths. Service errors propagate as EPetrolUdrServer.
    */
   final void setDispenserReserved(FuelSaleDocument fuelSaleDocument, boolean reserved) throws EPetrolUdrServer {
      if (fuelSaleDocument.getSaleId() != null && fuelSaleDocument.getSaleId().length() != 0) {
         if (reserved) {
            this.logger.log(Level.INFO, "Rezerwacja transakcji na dystrybutorze paliwa [No:" + fuelSaleDocument.getDispenserNo() + "|" + fuelSaleDocument.getSaleId() + "]");
         } else {
            this.logger.log(Level.INFO, "Zdjęcie rezerwacji transakcji kolejkowej na dystrybutorze paliwa [No:" + fuelSaleDocument.getDispenserNo() + "|" + fuelSaleDocument.getSaleId() + "]");
         }

         this.petrolService.reserveSale(Integer.toString(this.stationId), fuelSaleDocument.getSaleId(), reserved);
      } else {
         if (reserved) {
            this.logger.log(Level.INFO, "Rezerwacja dystrybutora paliwa [No:" + fuelSaleDocument.getDispenserNo() + "]");
         } else {
            this.logger.log(Level.INFO, "Zdjęcie rezerwacji dystrybutora paliwa [No:" + fuelSaleDocument.getDispenserNo() + "]");
         }

         this.petrolService.reserveDispenser(Integer.toString(this.stationId), fuelSaleDocument.getDispenserNo(), reserved);
      }

   }

   /**
    * Uses the same split as setDispenserReserved: a non-empty sale id releases the queued sale,
    * otherwise the dispenser itself is released. No station id is passed here.
    */
   void releaseDispenser(FuelSaleDocument fuelSaleDocument) throws EPetrolUdrServer {
      if (fuelSaleDocument.getSaleId() != null && fuelSaleDocument.getSaleId().length() != 0) {
         this.logger.log(Level.INFO, "Uwolnienie transakcji kolejkowej z dystrybutora paliwa [No:" + fuelSaleDocument.getDispenserNo() + "|" + fuelSaleDocument.getSaleId() + "]");
         this.petrolService.releaseSale(fuelSaleDocument.getSaleId());
      } else {
         this.logger.log(Level.INFO, "Uwolnienie dystrybutora paliwa [No:" + fuelSaleDocument.getDispenserNo() + "]");
         this.petrolService.releaseDispenser(fuelSaleDocument.getDispenserNo());
      }

   }

   /**
    * Synchronized so two reloads cannot interleave. A fresh map replaces the old one at the end, so
    * if getDispensers fails it is empty and every lookup misses until a later reload succeeds.
    */
   private synchronized void reloadDispensers(boolean console) {
      HashMap fresh = new HashMap();

      try {
         IDispenser[] dispenserArray = this.petrolService.getDispensers();
         // An empty array leaves the new map empty.
         if (dispenserArray.length > 0) {
            if (console) {
               this.logger.log(Level.INFO, "Lista dystrybutorów paliwa:");
            }

            for(IDispenser dispenser : dispenserArray) {
               DispenserInfo dispenserInfo = new DispenserInfo(dispenser.getNumber(), this.posIdPrefix);
               if (console) {
                  this.logger.log(Level.INFO, "- " + dispenserInfo.getName());
               }

               // Keyed by dispenser number, the same key the status and queue callbacks look up.
               fresh.put(dispenser.getNumber(), dispenserInfo);
            }
         }
      } catch (EPetrolUdrServer e) {
         this.logger.log(Level.SEVERE, e.getMessage(), e);
      }
      this.dispensers = fresh;

   }
}
