package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Wiersze listy wyboru okna głównego: tabela o nazwanych kolumnach (z nagłówkami do
 * wyświetlenia), wczytywana od nowa przez reload.
 */
abstract class PickerRows extends AbstractTableModel implements ListDataContext {

    private static final long serialVersionUID = 1L;

    private final String[] columns;
    private final String[] headers;
    private List<Object[]> rows = new ArrayList<>();

    PickerRows(String[] columns, String[] headers) {
        this.columns = columns;
        this.headers = headers;
    }

    /** Wiersze w kolejności kolumn. */
    abstract List<Object[]> read() throws DocumentAccessException;

    void reload() throws DocumentAccessException {
        rows = read();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return headers[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }

    @Override
    public Object getValue(int row, String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(column)) {
                return getValueAt(row, i);
            }
        }
        throw new IllegalArgumentException("Brak kolumny " + column);
    }

    @Override
    public String getText(int row, String column) {
        Object value = getValue(row, column);
        return value == null ? "" : value.toString();
    }

    /** The cursor's rows as values in the order of columns; the cursor is closed. */
    static List<Object[]> readAll(RecordCursor cursor, String[] columns) {
        List<Object[]> list = new ArrayList<>();
        while (cursor.hasNext()) {
            DataRow row = cursor.next();
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.getObject(columns[i]);
            }
            list.add(values);
        }
        cursor.close();
        return list;
    }
}
