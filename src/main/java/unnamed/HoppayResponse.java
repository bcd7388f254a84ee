/*
 * Wraps one HTTP response from the Hoppay API. The constructor parses the body as a JSON object
 * and throws CodedException2 for any status other than 200, taking the message and code from the
 * body's exception object. The accessors never throw: a missing key, a wrong type or a bad value
 * gives a default (an empty string, 0, ZERO, an empty array or UNKNOW). The refund accessors
 * search the "refunds" array for the entry whose refundId matches. The static key names are shared
 * with HoppayTools, which uses them to pull print content.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/*
 * Parsuje odpowiedzi JSON z API Hoppay.
 * Udostepnia statusy, kwoty i kody bledow.
 */
public class HoppayResponse {

    protected String rawBody;
    protected JsonObject body;
    protected static String paymentIdKey;
    protected static String refundIdKey;
    protected static String cashbackAmountKey;
    protected static String valueKey;
    protected static String statusKey;
    protected static String refundsKey;
    protected static String paymentConfirmationPrintContentKey;
    protected static String paymentConfirmationPrintContentForCashierKey;

    static {
        HoppayResponse.paymentIdKey = "paymentId";
        HoppayResponse.refundIdKey = "refundId";
        HoppayResponse.cashbackAmountKey = "cashbackAmount";
        HoppayResponse.valueKey = "value";
        HoppayResponse.statusKey = "status";
        HoppayResponse.refundsKey = "refunds";
        HoppayResponse.paymentConfirmationPrintContentKey = "paymentConfirmationPrintContent";
        HoppayResponse.paymentConfirmationPrintContentForCashierKey = "paymentConfirmationPrintContentForCashier";
    }

    /**
     * rawBody is stored before parsing, so getRawBody still returns the text when the body is not
     * a JSON object. buildReport depends on this because a report body is a JSON array, and that
     * array leaves body as an empty object here.
     */
    HoppayResponse(final int statusCode, final String body) throws CodedException2 {
        try {
            this.rawBody = body;
            this.body = new JsonObject(body);
        }
        catch (Exception e) {
            this.body = new JsonObject();
        }
        // For an error status, the message and code come from the already parsed body. For
        // example, a 400 with {"exception":{"message":"X","code":7}} throws "Błąd zwrócony przez
        // serwis: X [7]" with code 7.
        if (statusCode == 200) {
            return;
        }
        throw new CodedException2("Błąd zwrócony przez serwis: " + this.getErrorMessage(), this.getErrorCode());
    }

    public String getRawBody() {
        return this.rawBody;
    }

    public String getString(final String key) {
        // An absent key or a non-string value leaves the empty string.
        String result = new String();
        try {
            if (this.body.has(key)) {
                result = this.body.getString(key);
            }
        }
        catch (Exception ex) {}
        return result;
    }

    public int getInt(final String key) {
        int result = 0;
        try {
            if (this.body.has(key)) {
                result = this.body.getInt(key);
            }
        }
        catch (Exception ex) {}
        return result;
    }

    /*
     * Kwoty Hoppay przychodza jako int w calkach najmniejszych - dzielimy na sto.
     */
    public INumber getAmount(final String key) {
        // A missing key or a non-integer value leaves ZERO. For example, 1999 becomes 19.99 with
        // two decimal places.
        INumber result = TNumbersFactory.ZERO;
        try {
            if (this.body.has(key)) {
                result = TNumbersFactory.createNumber(this.body.getInt(key)).divideStd(TNumbersFactory.HUNDRED, 2);
            }
        }
        catch (Exception ex) {}
        return result;
    }

    public String[] getValues(final String key) {
        final List<String> values = new ArrayList<>();
        try {
            // A missing array aborts into the catch and returns an empty array. If an element
            // fails partway, the values gathered before it are still returned.
            final JsonArray arr = this.body.getArray(key);
            for (int i = 0; i < arr.length(); ++i) {
                values.add(arr.getString(i));
            }
        }
        catch (Exception ex) {}
        return values.toArray(new String[values.size()]);
    }

    public String[] getRefundValues(final String key, final int refundId) {
        final List<String> result = new ArrayList<>();
        try {
            // Appends the key's array from every refund entry whose refundId matches. An entry
            // without a readable refundId stops the scan, and what was collected so far is
            // returned.
            final JsonArray arr = this.body.getArray(HoppayResponse.refundsKey);
            for (int i = 0; i < arr.length(); ++i) {
                final JsonObject obj = arr.getObject(i);
                if (obj.getInt(HoppayResponse.refundIdKey) == refundId) {
                    final JsonArray values = obj.getArray(key);
                    for (int j = 0; j < values.length(); ++j) {
                        result.add(values.getString(j));
                    }
                }
            }
        }
        catch (Exception ex) {}
        return result.toArray(new String[result.size()]);
    }

    public PaymentStatus getStatus() {
        PaymentStatus result = PaymentStatus.UNKNOW;
        try {
            // valueOf throws for an absent status or a name not in the enum, and both cases fall
            // back to UNKNOW.
            result = PaymentStatus.valueOf(this.body.getString(HoppayResponse.statusKey));
        }
        catch (Exception ex) {}
        return result;
    }

    public PaymentStatus getRefundStatus(final int refundId) {
        PaymentStatus result = PaymentStatus.UNKNOW;
        try {
            final JsonArray arr = this.body.getArray(HoppayResponse.refundsKey);
            // The loop does not stop at the first match, so when several entries share a refundId
            // the last one decides the status.
            for (int i = 0; i < arr.length(); ++i) {
                final JsonObject obj = arr.getObject(i);
                if (obj.getInt(HoppayResponse.refundIdKey) == refundId) {
                    result = PaymentStatus.valueOf(obj.getString(HoppayResponse.statusKey));
                }
            }
        }
        catch (Exception ex) {}
        return result;
    }

    public String getErrorMessage() {
        String msg = "Nieznany błąd";
        // The status-based text is only a default: an exception message overrides it, and a code
        // is then appended. For example, status REJECTED with an exception holding only
        // {"code":12} gives "Płatność odrzucona (systemowo) [12]".
        if (this.getStatus() == PaymentStatus.CANCELLED) {
            msg = "Płatność anulowana";
        }
        if (this.getStatus() == PaymentStatus.REJECTED) {
            msg = "Płatność odrzucona (systemowo)";
        }
        try {
            JsonObject exception = new JsonObject();
            // A "data" wrapper takes priority over a top-level "exception". Any failure while
            // reading these objects is swallowed and keeps the message built so far.
            if (this.body.has("data")) {
                exception = this.body.getObject("data").getObject("exception");
            }
            else if (this.body.has("exception")) {
                exception = this.body.getObject("exception");
            }
            if (exception.has("message")) {
                msg = exception.getString("message");
            }
            if (exception.has("code")) {
                msg = msg + " [" + exception.getInt("code") + "]";
            }
        }
        catch (Exception ex) {}
        return msg;
    }

    public int getErrorCode() {
        // -1 means no code could be read. It is the code carried by the constructor's exception
        // when the body has none.
        int msg = -1;
        try {
            JsonObject exception = new JsonObject();
            if (this.body.has("data")) {
                exception = this.body.getObject("data").getObject("exception");
            }
            else if (this.body.has("exception")) {
                exception = this.body.getObject("exception");
            }
            if (exception.has("code")) {
                msg = exception.getInt("code");
            }
        }
        catch (Exception ex) {}
        return msg;
    }
}
