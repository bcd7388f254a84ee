/*
 * Adapts a bank account list to a read-only Swing table with four columns: account number, bank
 * name, description and default flag. Column headers come from the Messages2 bundle once, in the
 * constructor. Each cell is read straight from the list on every call, so list changes show on the
 * next repaint once listeners are notified by other code.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class BankAccountTableModel extends AbstractTableModel{
    BankAccountList accounts = null;
    private int columnCount = 4;
    private String[] columnNames = null;
    public BankAccountTableModel(BankAccountList accounts){
        columnNames = new String[columnCount];
        // The header order here must match the column order used in getValueAt.
        columnNames[0] = Messages2.getBundle().getString("TVEShopInfoEditor.Nr_konta");
        columnNames[1] = Messages2.getBundle().getString("TVEShopInfoEditor.Bank");
        columnNames[2] = Messages2.getBundle().getString("TVEShopInfoEditor.Opis");
        columnNames[3] = Messages2.getBundle().getString("TVEShopInfoEditor.Domyslne");
        this.accounts = accounts;
    }
    
    @Override
    public int getColumnCount(){
        return this.columnCount;
    }
    
    @Override
    public int getRowCount(){
        // The row count is read live from the list on every call, not cached.
        return accounts.getCount();
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex){
        switch (columnIndex){
            case 0:
                return accounts.getAccount(rowIndex).getNumber();
            case 1:
                return accounts.getAccount(rowIndex).getBankName();
            case 2:
                return accounts.getAccount(rowIndex).getDescription();
            case 3:
                // Only a flag value of exactly 1 shows "TAK"; 0, 2 or any other value shows "NIE".
                return accounts.getAccount(rowIndex).getDefaultFlag()==1?"TAK":"NIE";
            default:
                return new String("");
        }
    }
    
    @Override
    public String getColumnName(int columnIndex){
        return columnNames[columnIndex];
    }
    
    @Override
    public Class getColumnClass(int columnIndex){
        // With no rows there is no sample value, so the AbstractTableModel default, Object.class,
        // is returned.
        if (getRowCount() == 0) {
            return super.getColumnClass(columnIndex);
        }
        // The class is taken from the row 0 value of each column, so each column reports whatever
        // type the account getters return.
        return getValueAt(0, columnIndex).getClass();
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex){
        return false;
    }
}
