/*
 * Wraps a SOAP authentication response, reading the Token and RefreshToken values under
 * Body/AuthenticateResponse once in the constructor; only the token has a getter.
 */
package unnamed;

/**
 *  Wynik uwierzytelnienia
 */
public class AuthenticationResult {

    private XmlNode response = null;
    private String token = null;
    private String refreshToken = null;
    private String prefix = "";
    private int statusCode= 200;

    public AuthenticationResult(XmlNode resp) throws NoSuchFieldException {
        this.response = resp;
        parseResponse(response);
    }

    private void parseResponse(XmlNode resp) throws NoSuchFieldException {
        XmlNode authenticateResponse = resp.getChild("Body")
                .getChild("AuthenticateResponse");
        // Both values are optional: a response without Token or RefreshToken leaves the matching
        // field null, so getToken can return null.
        if (authenticateResponse.hasChild("Token")) this.token = authenticateResponse.getValue("Token");
        if (authenticateResponse.hasChild("RefreshToken")) this.refreshToken = authenticateResponse.getValue("RefreshToken");
    }

    public String getToken() {
        return this.token;
    }

}
