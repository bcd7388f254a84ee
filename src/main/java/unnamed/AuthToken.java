package unnamed;

import java.io.Serializable;

public class AuthToken implements Serializable{
    private String token;
    private int expiresAt;
    private boolean hasExpiresAt;

    /**
     * "token" is always read with getString. "expiresAt" is read with getInt only when the object
     * has it; hasExpiresAt() tells which, and getExpiresAt() is 0 without it.
     */
    public AuthToken(JsonObject authTokenJson) {
        this.token = authTokenJson.getString("token");
        this.hasExpiresAt = authTokenJson.has("expiresAt");
        if (this.hasExpiresAt) {
            this.expiresAt = authTokenJson.getInt("expiresAt");
        }
    }

    public String getToken() {
        return token;
    }

    public int getExpiresAt() {
        return expiresAt;
    }

    public boolean hasExpiresAt() {
        return hasExpiresAt;
    }

}
