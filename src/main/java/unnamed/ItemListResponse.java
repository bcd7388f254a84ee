package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lista pozycji odczytanych z pola "results" odpowiedzi
 */
public class ItemListResponse implements Serializable {

    private List items= new ArrayList();

    /**
     * Expects a JSON object with a results array. Gson maps each element onto AddressBookEntry by field
     * name.
     */
    public ItemListResponse(String jsonText) {
        super();

        JsonObject json= new JsonObject(jsonText);

        JsonArray results= json.getArray("results");

        for (int i=0; i < results.size(); i++) {

            JsonObject value= results.getObject(i);

            items.add(new Gson().fromJson(value.toString(), AddressBookEntry.class));
        }
    }

    public List getItems() {
        return this.items;
    }

}
