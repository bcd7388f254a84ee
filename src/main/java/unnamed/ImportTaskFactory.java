/*
 * Builds the runnable spot-price import task for a page address, fuel map and logger.
 */
package unnamed;

public class ImportTaskFactory {

  public Runnable createTask(String url, String fuelMap, AppLogger logger) {
    return new SpotPriceImportTask(this,url,fuelMap,logger);
  }

}
