/*
 * Read-only view of one SIM registration JSON object and its nested state object. Each getter
 * catches any exception from a missing or mistyped field and returns an empty string, null for the
 * date, or UNKNOWN for the state, so callers get no exception. formatDetails builds multi-line
 * display text from those getters.
 */
package unnamed;

/** Dane rejestracji SIM. */
public class SimRegistration implements SimRegistrationItem {
  
  JsonObject data;
  JsonObject state;

  SimRegistration(JsonObject data) {
    this.data = data;
    // Without a state field an empty object is used, so the state getters reach their fallbacks
    // instead of hitting null.
    if (data.has("state")) {
      this.state = data.getObject("state");
    } else {
      this.state = new JsonObject();
    }
  }

  @Override
  public String getId() {
    try {
      // The id is read as a number and turned into text.
      return Integer.toString(data.getInt("id"));
    } catch(Exception ex) {
      return new String();
    }
  }

  @Override
  public String getBrand() {
    try {
      return data.getString("brand");
    } catch(Exception ex) {
      return new String();
    }
  }
  
  @Override
  public String getMsisdn() {
    try {
      return data.getString("msisdn");
    } catch(Exception ex) {
      return new String();
    }
  }

  @Override
  public String getIccid() {
    try {
      return data.getString("iccid");
    } catch(Exception ex) {
      return new String();
    }
  }

  @Override
  public DateTime getDate() {
    try {
      return DateFormatter.parse(data.getString("date"));
    } catch(Exception ex) {
      return null;
    }
  }

  @Override
  public String getResult() {
    try {
      return state.getString("code");
    } catch(Exception ex) {
      return new String();
    }
  }

  @Override
  public ResultState getResultState() {
    try {
      // The category text must match a ResultState name exactly; anything else, or no category at
      // all, gives UNKNOWN.
      return ResultState.valueOf(state.getString("category"));
    } catch(Exception ex) {
      return ResultState.UNKNOWN; 
    }
  }

  @Override
  public String getDescription() {
    try {
      return state.getString("description");
    } catch(Exception ex) {
      return new String();
    }
  }
  
  @Override
  public String toString() {
    return "TPayland2PrepaidSIMRegistrationData [getId()=" + getId() + ", getBrand()="
        + getBrand() + ", getMsisdn()=" + getMsisdn() + ", getIccid()="
        + getIccid() + ", getDate()=" + getDate() + ", getResult()=" + getResult()
        + ", getResultState()=" + getResultState() + ", getDescription()=" + getDescription()
        + "]";
  }
  
  public String formatDetails() {
    String result = new String();
    // Identyfikator i operator
    result += "Dane rejestracji:" + " Id = " + getId()+ ", Operator = " + getBrand() + "\n";
    result += "MSISDN = " + getMsisdn()+ ", ICCID = " + getIccid() + "\n";
    // Datę rejestrcaji
    if (getDate() != null) {
      result += "Data =" + getDate().format("yyyy.MM.dd HH:mm");
    }
    result += ", Opis = " + getDescription() + "\n";
    result += "Stan = " + getResult() + ", Wynik = " + getResultState();
    return result;
  }
}
