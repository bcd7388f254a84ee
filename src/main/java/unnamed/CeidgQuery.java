/*
 * Holds a query type and an ordered parameter map, and turns the map into a "key=value&key=value"
 * string in the map's insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Pomocniczy obiekt zawierający w sposób zwinny zbiór danych zapytania
 */
class CeidgQuery
{
    final private CeidgQueryType type;
    LinkedHashMap params;

    CeidgQuery(CeidgQueryType type, LinkedHashMap params)
    {
        this.type = type;
        this.params = params;
    }

    CeidgQueryType getType()
    {
        return type;
    }
    
    String buildQueryString()
    {
        StringBuilder params = new StringBuilder("");
        Set<String> keys = this.params.keySet();
        for (String key : keys)
        {
            params.append(key);
            params.append("=");
            params.append((String)this.params.get(key));
            params.append("&");
        }
        // Drops the trailing "&"; with an empty map the builder is empty, and setLength(-1)
        // throws.
        params.setLength(params.length() - 1);
        return params.toString();
    }
}
