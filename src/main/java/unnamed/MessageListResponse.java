/*
 * Parses status messages from a JSON text into a list of StatusMessage objects; the no-argument
 * constructor leaves the list empty.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageListResponse implements Serializable {

    private List messages= new ArrayList();
    private String filter= null;

    public MessageListResponse(String jsonText) {
        super();

        // The text must be a top-level JSON array; Gson maps each element onto StatusMessage
        // fields by name, in array order.
        JsonArray json= new JsonArray(jsonText);

        for (int i=0; i < json.size(); i++) {

            JsonObject value= json.getObject(i);

            messages.add(new Gson().fromJson(value.toString(), StatusMessage.class));
        }
    }

    public MessageListResponse() {
        super();
    }

    public List getMessages() {
        return this.messages;
    }

    public void setFilter(String filter) {
        this.filter= filter;
    }
}
