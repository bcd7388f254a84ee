/*
 * Builds one SimRegistration per element of a JSON array, keeping array order, together with the
 * page number and total page count supplied by the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Lista rejestracji SIM. */
public class SimRegistrationList implements Button {

  private List items = new ArrayList();
  private int page;
  private int pages;

  public SimRegistrationList(JsonArray json, int page, int pages) {
    for (int i = 0; i < json.size(); i++) {
      items.add(new SimRegistration(json.getObject(i)));
    }
    this.page = page;
    this.pages = pages;
  }

  @Override
  public int getPage() {
    return page;
  }

  @Override
  public SimRegistrationItem[] getItems() {
    return (SimRegistrationItem[]) items.toArray(new SimRegistrationItem[0]);
  }
}
