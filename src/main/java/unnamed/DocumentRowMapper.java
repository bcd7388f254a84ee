/*
 * Maps document query rows into a five-slot array matching buildColumns. mapRow builds the header
 * from the row's PosId and ReceiptId through the shared ContextHolder index. It copies the number,
 * date and customer name, and turns a numeric status into display text, which stays empty when the
 * status is missing or its lookup fails.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.StatusTexts;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DocumentRowMapper implements RowMapper
{

    @Override
    public ColumnSet buildColumns(ColumnSet columns)
    {
        ColumnSet ert = AppContext2.newColumnSet();

        ert.add("DocId",new ColumnDef(0,ColumnType.IDENTIFIER));
        ert.add("DocNr", new ColumnDef(1, ColumnType.STRING));
        ert.add("Creation", new ColumnDef(2, ColumnType.DATE));
        ert.add("CustomerName", new ColumnDef(3, ColumnType.STRING));
        ert.add("Status", new ColumnDef(4, ColumnType.STRING));


        return ert;
    }

    @Override
    public Object[] mapRow(ColumnSet columns,Object[] row)
    {
        Object[] temp = new Object[5];

        // Both ids are parsed from their string forms, so a null PosId or ReceiptId value throws
        // here before any slot is filled.
        DocumentHeader dh = ContextHolder.getInstance().getHeader(new int[] { TNumbersFactory.createNumber(row[(columns.get("PosId").getIndex())].toString()).asInt() , TNumbersFactory.createNumber(row[(columns.get("ReceiptId").getIndex())].toString()).asInt() });
        temp[0] = dh;
        temp[1] = row[columns.get("DocNr").getIndex()].toString();
        temp[2] = row[columns.get("Creation").getIndex()];
        temp[3] = row[columns.get("CustomerName").getIndex()].toString();
        // Empty text is the default that survives a null status or any exception below, since the
        // catch only logs.
        temp[4] = "";
        try {
            if( row[columns.get("Status").getIndex()]!=null) {
                temp[4] = StatusTexts.getText(33, TNumbersFactory.createNumber(row[columns.get("Status").getIndex()].toString()).asInt());
            }
        } catch(Exception exe) {
            exe.printStackTrace();
            if(AppLauncher.getLogger()!=null) AppLauncher.getLogger().log(Level.WARNING,exe.getMessage(),exe);
        }
        return temp;
    }

}
