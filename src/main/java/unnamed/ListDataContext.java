package unnamed;

/**
 * Wiersze listy wyboru dokumentów: wartości kolumn podanych z nazwy.
 */
public interface ListDataContext {

    Object getValue(int row, String column);

    String getText(int row, String column);
}
