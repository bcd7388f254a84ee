package unnamed;

import java.io.Serializable;

public class AuthToken implements Serializable{
    private String token;
    private int expiresAt;

    /**
     * Both keys are read with getString and getInt and have no default.
     */
    public AuthToken(JsonObject authTokenJson) {
        this.token = authTokenJson.getString("token");
        this.expiresAt = authTokenJson.getInt("expiresAt");
    }

    public String getToken() {
        return token;
    }

    public int getExpiresAt() {
        return expiresAt;
    }

}
