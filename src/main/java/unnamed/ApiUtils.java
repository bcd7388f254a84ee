/*
 * Static helpers used when building or reading API JSON: padding an id or name to three
 * characters, copying a JSON array into strings, and mapping an order status code to a Polish
 * label.
 */
package unnamed;

import java.util.ArrayList;

public class ApiUtils {

    /**
     * Appends spaces until the length is at least 3, so "ab" becomes "ab " and "abcd" is returned
     * as is; a null str throws from the String copy.
     */
    public static String padToMinLength(String str) {
        String v = new String(str);
        for (int i = 1; i < 4 && (v.length() < 3); i++) {
            v += " ";
        }
        return v;
    }

    /**
     * Null or empty input gives an empty list; an element that can't be read as a string becomes
     * "".
     */
    public static ArrayList toStringList(JsonArray jsonArray) {
        ArrayList list = new ArrayList();
        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i, ""));
        }
        return list;
    }

    /**
     * Unknown codes give ""; a null status throws, because a string switch dereferences its
     * argument.
     */
    public static String translateStatus(String status) {
        String result = "";
        switch (status) {
            case "CREATED":
                result = "Utworzone";
                break;
            case "ACCEPTED":
                result = "Zaakceptowane";
                break;
            case "REJECTED":
                result = "Odrzocone";
                break;
            case "READY":
                result = "Gotowe";
                break;
            case "IN_DELIVERY":
                result = "W dostawie";
                break;
            case "FINISHED":
                result = "Zakończone";
                break;
            case "CANCELED":
                result = "Anulowane";
                break;
            case "PENDING":
                result = "Oczekujące";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }
}
