package unnamed;

import java.io.Serializable;

public class AuthToken implements Serializable {

    private String token;

    public AuthToken(JsonObject json) {
        // Only the token key is read.
        this.token= json.getString("token");
    }

    public String getToken() {
        return token;
    }
}
