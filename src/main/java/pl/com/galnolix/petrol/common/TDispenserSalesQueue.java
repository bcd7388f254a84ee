/*
 * Keeps one dispenser's latest status and its queue of sale transactions, and converts the queue
 * to and from a DataRow with the keys "dn", "latest" and "sales". The copying constructor stores
 * duplicate() results of the status and of each sale, while the DataRow constructor rebuilds them
 * and sorts the sales. compareTo orders queues by dispenser number, then by sale count, then by
 * status state and sale-by-sale comparison. Lookups by sale id scan the list in order and act on
 * the first match only.
 */
package pl.com.galnolix.petrol.common;

import java.util.ArrayList;
import java.util.Collections;

import pl.com.galnolix.petrol.common.IDispenserStatus.DispenserStatus;

import unnamed.DataException;
import unnamed.DataList;
import unnamed.DataList2;
import unnamed.DataRow;
import unnamed.ColumnType;
import unnamed.ParamMap;

/**
 * Klasa okreœlaj¹ca kolejkê transakcji tankowañ dla pojedynczego dystrybutora.
 * 
 */
public class TDispenserSalesQueue implements Comparable, IDispenserSalesQueue {
  private int dispenserNumber;    // numer dystrybutora
  private TDispenserStatusAdapter latest;   // ostatni status dystrybutora
  private ArrayList sales;   // lista transakcji tankowañ dla dystrybutora

  /**
   * Stores duplicates of the given status and of each sale in the given list, not the passed
   * objects; the status must be non-null.
   */
  public TDispenserSalesQueue(int dispenserNumber, TDispenserStatusAdapter dispenserStatus, ArrayList salesList) {
    this.latest = null;
    this.sales = new ArrayList();

    this.dispenserNumber = dispenserNumber;
    latest = dispenserStatus.duplicate();
    // The raw list is cast, so every element must be a TDispenserSale or the loop throws
    // ClassCastException.
    for(TDispenserSale sale : (ArrayList<TDispenserSale>) salesList) {
      this.sales.add(sale.duplicate());
    }
  }

  public TDispenserSalesQueue(DataRow dr) {
    this.latest = null;
    this.sales = new ArrayList();
    
    dispenserNumber = dr.getInt("dn");
    // A row without "latest" gets an ERROR_CONNECT status, so isError returns true for that queue.
    latest = dr.has("latest") ? TDispenserStatusAdapter.createFromUdr(dr.getRow("latest")) : 
        TDispenserStatusAdapter.createErrorDispenserStatus(dispenserNumber);
    DataList2 list = dr.getList("sales");
    for(int i = 0; i < list.size(); i++){
      sales.add(new TDispenserSale( (DataRow)list.get(i) ));
    }
    // Sorted by the sales' own ordering, because compareTo compares the two sale lists position by
    // position.
    Collections.sort(this.sales);
  }

  /**
   * When withLatest is false the "latest" key is omitted, so reading the row back through the
   * DataRow constructor gives an ERROR_CONNECT status; when withTemp is false, temporary sales are
   * left out.
   */
  public DataRow asUdr(boolean withLatest, boolean withTemp) {
    DataList list = new DataList(ColumnType.STRUCT);
    ParamMap pm = new ParamMap();

    for(TDispenserSale sale : (ArrayList<TDispenserSale>) sales){
      if(!withTemp && sale.isTemporary()){
        continue;
      }
      // A sale whose conversion throws DataException is left out of the list, and the remaining
      // sales are still written.
      try {
        list.add(sale.asUdr());
      } catch (DataException e) {
      }
    }

    pm.put("dn", Integer.valueOf(dispenserNumber));
    if(withLatest) {
      pm.put("latest", latest.asUdr());
    }
    pm.put("sales", list);
    return pm;
  }

  /**
   * Obiekty TDispenserSaleQueue s¹ porównywane w dwóch krokach. W korku pierwszym porównywane jest czy te 
   * obiekty opisuj¹ ten sam dystrybutor. W kroku nastêpym porównywane jest aktualne stanie dystrybutora
   * oraz aktualne transakcje.
   */
  public int compareTo(IDispenserSalesQueue other){
    // For example, a queue for dispenser 3 against one for dispenser 5 gives -1, and two queues
    // for the same dispenser with 2 and 3 sales give -1.
    if(dispenserNumber == other.getDispenserNumber()) {
      if(sales.size() == other.getSale().length) {
        // Any difference in status state gives -1 whichever queue is compared first; the other
        // queue's status must be a TDispenserStatusAdapter.
        if(((TDispenserStatusAdapter) other.getLatest()).isStateEqual(latest) == false) {
          return -1;
        }
        for(int i = 0; i < sales.size(); i++){
          int diff = ((TDispenserSale)sales.get(i)).compareTo(other.getSale()[i]);
          if(diff != 0) return diff;
        }
        return 0;
      } else
        return (sales.size() > other.getSale().length ? 1 : -1);
    } else {
      return (dispenserNumber > other.getDispenserNumber()) ? 1 : -1;
    }
  }
  
  public TDispenserSalesQueue duplicate(){
    return new TDispenserSalesQueue(dispenserNumber, latest, sales);
  }
  
  /**
   * Returns the first temporary sale in list order, or null when there is none.
   */
  public IDispenserSale getTempTransaction() {
    for (TDispenserSale sale : (ArrayList<TDispenserSale>) sales) {
      if (sale.isTemporary()) {
        return sale;
      }
    }
    return null;
  }

  /**
   * Only the first sale with the given id loses its temporary flag; an unknown id changes nothing.
   */
  public void unTempTransaction(String s) {
    for (TDispenserSale sale : (ArrayList<TDispenserSale>) sales) {
      if (sale.getSaleId().equals(s)) {
        sale.unTemp();
        break;
      }
    }
  }

  public int getDispenserNumber() {
    return dispenserNumber;
  }

  public TDispenserStatusAdapter getLatest() {
    return latest;
  }

  public IDispenserSale[] getSale() {
    // Builds a new array on each call, but its elements are the same sale objects held in the
    // list.
    return (IDispenserSale[])sales.toArray(new TDispenserSale[sales.size()]);
  }

  /**
   * Returns the internal list itself, so changes made by callers alter this queue.
   */
  public ArrayList getSales() {
    return sales;
  }

  /**
   * Reads the latest status, which must be non-null.
   */
  public boolean isError() {
    return (latest.getStatus() == DispenserStatus.ERROR || latest.getStatus() == DispenserStatus.ERROR_CONNECT);
  }

  public boolean isForceLock() {
    return (latest.getStatus() == DispenserStatus.FORCE_LOCK);
  }

  public void setLatest(TDispenserStatusAdapter status) {
    latest = status;
  }

  public boolean contains(String saleId){
    for(TDispenserSale sale : (ArrayList<TDispenserSale>) sales){
      if(sale.getSaleId().compareTo(saleId)==0) return true;
    }
    return false;
  }
  
  public IDispenserSale getSale(String saleId){
    for(TDispenserSale sale : (ArrayList<TDispenserSale>) sales){
      if(sale.getSaleId().compareTo(saleId)==0) return sale;
    }
    return null;
  }

  public boolean removeSale(String saleId){
    for(TDispenserSale sale : (ArrayList<TDispenserSale>) sales){
      // Returns right after remove, so the loop never continues over the changed list.
      if(sale.getSaleId().compareTo(saleId)==0) return sales.remove(sale);
    }
    return false;
  }
  
  public void setSaleLock(String saleId){
    for(TDispenserSale sale : (ArrayList<TDispenserSale>) sales){
      if(sale.getSaleId().compareTo(saleId)==0){
        sale.setStatus(DispenserStatus.LOCK);
        return;
      }
    }
  }

  public void setSaleReserved(String saleId) {
    for(TDispenserSale sale : (ArrayList<TDispenserSale>) sales){
      if(sale.getSaleId().compareTo(saleId)==0){
        sale.setStatus(DispenserStatus.RESERVED);
        return;
      }
    }
  }

  public void progress() {
    for(TDispenserSale sale : (ArrayList<TDispenserSale>) sales){
      sale.addProgressTime();
    }
  }
  
  /**
   * Writes each sale as "id:…|tmp:1 or 0|s:…|posid:…|t1:…|t2:…|pl:…; " with the payment formatted
   * to two decimals; an empty queue gives an empty string.
   */
  public String toString(){
    String str = "";
    for(TDispenserSale sale : (ArrayList<TDispenserSale>)getSales()){
      str += "id:" + sale.getSaleId() + 
                "|tmp:" + (sale.isTemporary() ? "1" : "0") + 
                "|s:" + sale.getStatus() + 
                "|posid:" + sale.bookingPosid() + 
                "|t1:" + sale.getFuelStartInSec() + 
                "|t2:" + sale.getSaleStartInSec() + 
                "|pl:" + sale.getPayment().toStringFormatted("0.00") + "; ";
    }
    return str;
  }

  public void setDispenserNumber(int dn) {
    this.dispenserNumber = dn;
  }

  /**
   * Bridges the raw Comparable interface; an argument that is not an IDispenserSalesQueue throws
   * ClassCastException.
   */
  public int compareTo(Object obj) {
    return compareTo((IDispenserSalesQueue) obj); 
  }
}
