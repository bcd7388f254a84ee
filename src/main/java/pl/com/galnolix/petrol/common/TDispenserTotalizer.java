/*
 * Holds the hose totalizers of one dispenser and converts them to and from a DataRow with the keys
 * "dispenserNumber" and "hoseTotalizer", the latter a STRUCT list with one row per hose.
 */
package pl.com.galnolix.petrol.common;

import java.util.ArrayList;

import unnamed.ColumnType;
import unnamed.DataList;
import unnamed.DataList2;
import unnamed.DataRow;
import unnamed.ParamMap;

/**
 * Klasa opisuje stan totalów dla dystrybutora paliw.
*/
public class TDispenserTotalizer implements IDispenserTotalizer {
  private ArrayList hoseList = new ArrayList(); //lista totalów dla węży jednego dystrybutora
  private int dispenserNumber = 0;        //numer dystrybutora paliw

  public TDispenserTotalizer(int dispenserNumber){
     this.dispenserNumber = dispenserNumber;
  }

  /**
   * The given list is stored as is, so later changes to it by the caller show up here.
   */
  public TDispenserTotalizer(ArrayList hoseTotalizers, int dispenserNumber){
     hoseList = hoseTotalizers;
     this.dispenserNumber = dispenserNumber;
  }
  
  /**
   * Hoses are added in the order of the row's list, and asUdr writes them back in that same order.
   */
  public TDispenserTotalizer(DataRow udr){
    DataList2 dl = udr.getList("hoseTotalizer");
    for(int i = 0; i< dl.size(); i++){ 
      DataRow row = (DataRow) dl.get(i);
      addHoseTotalizer(new THoseTotalizer(row));
    }
    dispenserNumber = udr.getInt("dispenserNumber");
  }

  public DataRow asUdr(){
    DataList dl = new DataList(ColumnType.STRUCT);
    for(THoseTotalizer hose : (ArrayList<THoseTotalizer>)hoseList){
      dl.add(hose.asUdr());  
    }
    ParamMap map = new ParamMap();
    map.put("dispenserNumber", Integer.valueOf(dispenserNumber));
    map.put("hoseTotalizer", dl);
    return map;
  }

  public boolean addHoseTotalizer(THoseTotalizer hose){
    return hoseList.add(hose);
  }

  /**
   * Returns the internal list, not a copy.
   */
  public ArrayList getHoseList(){
    return hoseList;
  }

  public void setHoseList(ArrayList list){
    hoseList = list;
  }

  public void setNumber(int dispenserNumber){
    this.dispenserNumber = dispenserNumber;
  }
  
  public int getDispenserNumber(){
    return dispenserNumber;
  }

  /**
   * Builds a new array on each call; the elements must all be THoseTotalizer or toArray throws
   * ArrayStoreException.
   */
  public IHoseTotalizer[] getHoseTotalizers(){
    return (IHoseTotalizer[])hoseList.toArray(new THoseTotalizer[hoseList.size()]);
  }
}
