package unnamed;

/** A record of named values to be saved (a STRUCT element of a DataList). */
public class DataMap extends DataRow {

    public void put(String name, Object value) {
        set(name, value);
    }
}
