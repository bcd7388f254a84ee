/*
 * Stores transactions that could not be sent to PAYBACK as XML files in a directory named after
 * the system under the resolved data directory, one tr_<id>.xml per transaction, and rebuilds
 * request objects from stored XML for the base store. Each file wraps a file version, the
 * transaction id, the attempt counter and the transaction body under an UnsentTransaction root.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

/**
 * Zapis transakcji, które nie zostały przekazane do systemu Payback, w plikach XML.
 */
class UnsentTransactionStore extends TransactionStore {
  private File storeDir;
  private File errorDir;

  protected UnsentTransactionStore(String dataDir, String system, AppLogger logger) {
    super(dataDir, system, logger);
    this.storeDir = new File(ThreadUtils.resolveDirectory(dataDir), system);
    this.errorDir = new File(new File(ThreadUtils.resolveDirectory(dataDir), system), "errors");
  }

  @Override
  protected TransactionEvent createRecord(String transactionId, XmlNode xml) {
    // Every record is read back as a purchase-and-promotion request, and its id comes from the
    // transactionId argument.
    ProcessPurchaseAndPromotionEventRequest tx = new ProcessPurchaseAndPromotionEventRequest(xml);
    tx.setId(transactionId);
    return tx;
  }

  @Override
  public synchronized String save(TransactionEvent event) {
 String fileName = String.format("%s%s.xml", "tr_", event.getId());
 File paybackRequestFile = new File(this.storeDir, fileName);
 if (paybackRequestFile.exists()) paybackRequestFile.delete();
 this.writeTransaction(event, paybackRequestFile);
 return "";
  }

  @SneakyThrows
  private void writeTransaction(TransactionEvent tx, File toFile) {
    SoapElement tx_element =
        new SoapElement("UnsentTransaction", "");
    tx_element.addChild(new SoapElement("FileVersion", "1"));
    tx_element.addChild("TransactionId", tx.getId());
    tx_element.addChild("TxErrorCounter", String.valueOf(tx.getAttempts()));
    SoapElement ee = tx_element.addChild("Transaction", "");
    ee.addChild(tx.getResponse());
    XmlWriter wo = new XmlWriter();
    try (FileOutputStream fileOutput = new FileOutputStream(toFile)) {
      wo.write(tx_element, fileOutput, "UTF-8");
      fileOutput.close();
    } catch (Exception e) {
      throw new Exception(
          "Błąd zapisu transakcji w katalogu: " + toFile.getAbsolutePath(), e);
    }
  }
}
