package unnamed;

import java.util.LinkedHashMap;

/** Named values of one record to be saved, by column name. */
public class DataMap extends LinkedHashMap<String, Object> {
}
