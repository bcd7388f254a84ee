/*
 * Parses a top-level JSON array into a list of ServiceOption objects, one per element in array
 * order, mapped by Gson by field name; the no-argument constructor leaves the list empty.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceListResponse implements Serializable {

    private List services= new ArrayList();

    public ServiceListResponse(String jsonText) {
        super();

        JsonArray json= new JsonArray(jsonText);

        for (int i=0; i < json.size(); i++) {

            JsonObject value= json.getObject(i);

            services.add(new Gson().fromJson(value.toString(), ServiceOption.class));
        }
    }

    public ServiceListResponse() {
        super();
    }

    public List getServices() {
        return this.services;
    }
}
