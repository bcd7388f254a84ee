/*
 * Carries login credentials and writes them as a JSON object with email and password fields for
 * the caller to send.
 */
package unnamed;

import java.io.Serializable;

public class LoginRequest implements Serializable {

    private String email;

    private String password;

    public LoginRequest(String email, String password) {
        super();

        this.email= email;
        this.password= password;
    }

    public JsonObject toJson() {

        JsonObject json= new JsonObject();

        json.put("email", this.email);
        json.put("password", this.password);

        return json;
    }
}
