package pl.com.galnolix.petrol.common;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.ParamMap;
import unnamed.DataRow;

/**
 * Klasa definiuj¹ca aktualny status dystrybutora paliw.
 */
public class TDispenserStatusAdapter implements IDispenserStatus {
  
  /**
   * One shared instance serves as the start and reset value for amount, fuelPrice and payment.
   */
  private static INumber zero = TNumbersFactory.createNumber(0);
  private TFuel fuel = null;            //paliwo
  private INumber amount = zero;        //ilosc litrów paliwa
  private INumber fuelPrice = zero;     //cena litra paliwa
  private INumber payment = zero;       //kwota tankowania
  private int dispenserNumber = 0;      //numer dystrybutora paliw
  private String errorMsg = "";         //opis bledu
  private int workTimeSec;              //pelny czas tankowania w sekundach 
  private int hoseNumber = 0;           //numer w¹¿a
  private int fuelTankNumber = 0;       //numer zbiornika
  private INumber fuelTemp = TNumbersFactory.createNumber(15);            //temperatura paliwa
  private boolean isTempCorrect = false;  //czy temperatura jest poprawna
  private DispenserStatus status = null;        //status dyystrybutora
  private String posid = "";            //numer posid sprzedawcy
  /**
   * Set at construction, so the first addProgressTime counts from when this object was made.
   */
  private long timeMs = System.currentTimeMillis(); //czas w ms ostatniej aktualizacji czasu tankowania
  private String userTag = "";          //tag uzytkownika
  private boolean isDispenserCalling = false;   //czy do dystrybutora kolejkowane sa bloki

  /**
   * Leaves fuel and status null. Set both before asUdr, duplicate or isStateEqual, which
   * dereference them.
   */
  public static TDispenserStatusAdapter createEmptyDispenserStatus(){
    return new TDispenserStatusAdapter();
  }

  public static TDispenserStatusAdapter createErrorDispenserStatus(int dispenserNumber){
    TDispenserStatusAdapter ds = createEmptyDispenserStatus();
    ds.setDispenserNumber(dispenserNumber);
    // Empty fuel is set so that asUdr, duplicate and isStateEqual have a fuel to read.
    ds.setFuel(TFuel.createEmpty());
    ds.setStatus(DispenserStatus.ERROR_CONNECT);
    return ds;
  }

  public static TDispenserStatusAdapter createFromUdr(DataRow udr){
    return new TDispenserStatusAdapter(udr);
  }
  
  private TDispenserStatusAdapter(){
  }

  /**
   * timeMs is not read from the row, so it holds the time this object was built.
   */
  private TDispenserStatusAdapter(DataRow udr){
    fuel = TFuel.createFromUdr(0, udr.getRow("fuel")); //paliwo
    amount = TNumbersFactory.createNumber(udr.getDecimal("amount"));       //ilosc litrów paliwa
    fuelPrice = TNumbersFactory.createNumber(udr.getDecimal("fuelPrice")); //cena litra paliwa
    payment = TNumbersFactory.createNumber(udr.getDecimal("payment"));     //kwota tankowania
    fuelTemp = TNumbersFactory.createNumber(udr.getDecimal("fuelTemp"));   //temperatura paliwa
    isTempCorrect = udr.getBoolean("isTempCorrect"); //czy temperatura paliwa jest poprawna
    dispenserNumber = udr.getInt("dispenserNumber"); //numer dystrybutora paliw
    hoseNumber = udr.getInt("hoseNumber");           //numer w¹¿a
    fuelTankNumber = udr.getInt("fuelTankNumber");   //numer zbiornika paliw
    errorMsg = udr.getString("errorMsg");               //opis bledu
    workTimeSec = udr.getInt("workTime");  //pelny czas tankowania w sekundach
    // A missing or unrecognised status name (compared ignoring case) falls back to ERROR_CONNECT.
    status = DispenserStatus.ERROR_CONNECT; //status dystrybutora, gdy nazwa nie zostanie rozpoznana
    for(DispenserStatus stat : DispenserStatus.values()){
      if (stat.name().equalsIgnoreCase(udr.getString("status"))){
        status = stat;
        break;
      }
    }
    // posid, userTag and isDispenserCalling are optional and default to "", "" and false.
    posid = udr.has("posid") ? udr.getString("posid"): "";        //numer posid sprzedawcy
    userTag = udr.has("userTag") ? udr.getString("userTag") : ""; //tag uzytkownika
    isDispenserCalling = udr.has("isDispenserCalling") ? udr.getBoolean("isDispenserCalling") : false;
  }

  /**
   * In LOCK, WORK or RESERVED this adds the elapsed whole seconds. Any other status resets the
   * work time to 0.
   */
  public void addProgressTime(){
    long now = System.currentTimeMillis();
    long diff = now - timeMs; 
    if( getStatus() == DispenserStatus.LOCK || getStatus() == DispenserStatus.WORK ||
        getStatus() == DispenserStatus.RESERVED){
      // Division truncates and the remainder is kept in timeMs for the next call. For example, 2700
      // ms adds 2 s and the 700 ms is carried over.
      workTimeSec += (diff / 1000);
      timeMs = now - (diff % 1000);
    } else {
      workTimeSec = 0;
      timeMs = now;
    }
  }

  public DataRow asUdr(){
    ParamMap map = new ParamMap();
    map.put("fuel", fuel.asUdr()); //paliwo
    map.put("amount", amount.asBigDecimal());       //ilosc litrów paliwa
    map.put("fuelPrice", fuelPrice.asBigDecimal()); //cena paliwa
    map.put("payment", payment.asBigDecimal());     //kwota tankowania
    map.put("fuelTemp", fuelTemp.asBigDecimal());   //temperatura paliwa
    map.put("isTempCorrect", Boolean.valueOf(isTempCorrect)); //czy temperatura jest poprawna
    map.put("dispenserNumber", Integer.valueOf(dispenserNumber)); //numer dystrybutora paliw
    map.put("hoseNumber", Integer.valueOf(hoseNumber));       //numer w¹¿a
    map.put("fuelTankNumber", Integer.valueOf(fuelTankNumber)); //numer zbiornika paliw
    map.put("errorMsg", errorMsg);     //opis bledu
    map.put("workTime", Integer.valueOf(workTimeSec)); //pelny czas tankowania w sekundach
    map.put("status", status.name()); //status dystrybutora
    map.put("posid", posid);          //numer posid sprzedawcy
    map.put("userTag", userTag);      //tag uzytkownika
    map.put("isDispenserCalling", Boolean.valueOf(isDispenserCalling)); //czy do dystrybutora kolejkowane sa bloki
    return map;
  }

  /**
   * timeMs is not copied, so the copy's clock starts when the copy is made.
   */
  public TDispenserStatusAdapter duplicate(){
    TDispenserStatusAdapter copy = new TDispenserStatusAdapter();
    copy.fuel = fuel.duplicate();   // paliwo
    copy.amount = TNumbersFactory.createNumber(amount); //ilosc litrów paliwa
    copy.fuelPrice = TNumbersFactory.createNumber(fuelPrice); //cena paliwa
    copy.payment = TNumbersFactory.createNumber(payment); //kwota tankowania
    copy.fuelTemp = TNumbersFactory.createNumber(fuelTemp); //temperatura paliwa
    copy.dispenserNumber = dispenserNumber;     //numer dystrybutora paliw
    copy.hoseNumber = hoseNumber;               //numer w¹¿a
    copy.fuelTankNumber = fuelTankNumber;       //numer zbiornika paliw
    copy.isTempCorrect = isTempCorrect;         //czy temperatura jest poprawna
    copy.errorMsg = new String(errorMsg); //opis bledu
    copy.workTimeSec = workTimeSec;
    copy.status = status;               //status dystrybutora
    copy.posid = new String(posid);
    copy.userTag = new String(userTag); //tag uzytkownika
    copy.isDispenserCalling = isDispenserCalling; //czy do dystrybutora kolejkowane sa bloki
    return copy;
  }

  /**
   * Only the sale values, time and status are reset. Fuel, price, hose and tank stay as they were.
   */
  public void free() {
    amount = zero;
    payment = zero;
    workTimeSec = 0;
    status = DispenserStatus.READY;
    isDispenserCalling = false;
  }

  /**
   * Without force only the status becomes LOCK. The amounts, time and fuel are kept.
   */
  public void lockAndClear(boolean force) {
    if (force){
      amount = zero;
      payment = zero;
      workTimeSec = 0;
      setFuel(TFuel.createEmpty());
    }
    status = DispenserStatus.LOCK;
  }
  
  public INumber getAmount(){
    return amount;
  }

  public int getDispenserNumber(){
    return dispenserNumber;
  }

  public String getErrorMsg(){
    return errorMsg;
  }

  public TFuel getFuel(){
    return fuel;
  }

  public INumber getFuelAmount(){
    return amount;
  }

  public INumber getFuelPrice(){
    return fuelPrice;
  }

  public String getFuelTankCode(){
    // Pads numbers below 10 to two digits: 7 gives "07", 12 gives "12".
    String s = (fuelTankNumber < 10) ? "0" : "";
    return s + fuelTankNumber;
  }

  public int getFuelTankNumber(){
    return fuelTankNumber;
  }

  public INumber getFuelTemp(){
    return fuelTemp;
  }

  public INumber getFuelTemperature(){
    return fuelTemp;
  }

  public String getHoseCode(){
    // Dispenser 3 with hose 2 gives "03-2".
    String s = (dispenserNumber < 10) ? "0" : "";
    return s + dispenserNumber + "-" + hoseNumber;
  }

  public int getHoseNumber(){
    return hoseNumber;
  }

  public INumber getPayment(){
    return payment;
  }

  public DispenserStatus getStatus(){
    return status;
  }

  public int getWorkTime(){
	return workTimeSec;
  }

  public boolean isFuelTempAvailable(){
    return isTempCorrect;
  }

  /**
   * Hose, tank, temperature, userTag and timeMs are not compared. Both objects need a non-null
   * fuel.
   */
  public boolean isStateEqual(TDispenserStatusAdapter other){
    if(status != other.status) return false;   
    if(workTimeSec != other.workTimeSec) return false;
    if(fuel.getId() != other.fuel.getId()) return false;
    if(fuel.getName().compareTo(other.fuel.getName()) != 0) return false;
    if(amount.compareTo(other.amount) != 0) return false;
    if(fuelPrice.compareTo(other.fuelPrice) != 0) return false;
    if(payment.compareTo(other.payment) != 0) return false;
    if(posid.compareTo(other.posid) != 0) return false;
    if (errorMsg.compareTo(other.errorMsg) != 0) return false;
    if(isDispenserCalling != other.isDispenserCalling) return false;
    return true;
  }
  
  public boolean isTempCorrect(){
    return isTempCorrect;
  }

  public void setAmount(INumber amount){
    this.amount = amount;
  }

  public void setBookingPosid(String posid){
    this.posid = new String(posid);
  }

  public void setDispenserNumber(int number){
    dispenserNumber = number;
  }

  public void setErrorMsg(String errorMsg){
    this.errorMsg = errorMsg;
  }

  public void setFuel(TFuel fuel){
    this.fuel = fuel;
  }

  public void setFuelAmount(INumber amount){
    this.amount = amount;
  }

  public void setFuelPrice(INumber fuelPrice){
    this.fuelPrice = fuelPrice;
  }

  public void setFuelTankNumber(int number){
    fuelTankNumber = number;
  }

  public void setFuelTemp(INumber fuelTemp){
    this.fuelTemp = fuelTemp;
  }

  public void setHoseNumber(int number){
    hoseNumber = number;
  }

  public void setPayment(INumber payment){
    this.payment = payment;
  }

  public void setStatus(DispenserStatus status){
    this.status = status;
  }

  public void setTempCorrect(boolean isTempCorrect){
    this.isTempCorrect = isTempCorrect;
  }

  public void setWorkTime(int timeInSec){
    workTimeSec = timeInSec;
  }

  public String getBookingPosid(){
    return posid;
  }

  /**
   * Sets the clock base and the total together, so the next addProgressTime adds only the time
   * since timeMs.
   */
  public void setTimeParam(long timeMs, int fullTimeInSec){
    this.timeMs = timeMs;
    this.workTimeSec = fullTimeInSec;
  }

  public long getLongTimeMs(){
    return timeMs;
  }

  /**
   * RESERVED does not count as working here, although addProgressTime still adds time in it.
   */
  public boolean isWorking(){
    return status==DispenserStatus.WORK||status==DispenserStatus.LOCK;
  }

  /**
   * A negative precision leaves the amount unrounded.
   */
  public void roundFuelAmountTo(int precision){
    if (precision >= 0 ){
      amount = amount.round(precision);
    }
  }

  public void setUserTag(String userTag){
    this.userTag = userTag;
  }

  public String getUserTag(){
    return userTag;
  }

  public void setIsDispenserCalling(boolean isDispenserCalling) {
    this.isDispenserCalling = isDispenserCalling;
  }

  public boolean isDispenserCalling() {
    return isDispenserCalling;
  }

}
