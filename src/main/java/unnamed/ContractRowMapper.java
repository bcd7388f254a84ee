/*
 * Maps contract query rows into a fixed six-slot array whose layout buildColumns declares. mapRow
 * resolves the contract id to a DocumentHeader through the DocumentIndex given at construction and
 * copies the type and date values through unchanged. The slot positions written in mapRow must
 * match the indices in buildColumns.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ContractRowMapper implements RowMapper
{
    /**
     * Supplies the header lookup in mapRow; it is set once by the constructor.
     */
    private DocumentIndex documentIndex;

    ContractRowMapper(DocumentIndex di)
    {
        documentIndex = di;
    }

    @Override
    public ColumnSet buildColumns(ColumnSet columns)
    {
        // The returned layout is fixed and does not use the incoming set.
        ColumnSet ert = AppContext2.newColumnSet();

        ert.add("ContractId",new ColumnDef(0,ColumnType.IDENTIFIER));
        ert.add("IsActive", new ColumnDef(1, ColumnType.INTEGER));
        ert.add("ContractType", new ColumnDef(2, ColumnType.INTEGER));
        ert.add("ContractStart",new ColumnDef(3,ColumnType.DATE));
        ert.add("ContractEnd", new ColumnDef(4, ColumnType.DATE));
        ert.add("LastUpdate", new ColumnDef(5, ColumnType.DATE));
        return ert;
    }

    @Override
    public Object[] mapRow(ColumnSet columns,Object[] row)
    {
        Object[] temp = new Object[6];
        int id = AppContext2.toInt(row[columns.get("ContractId").getIndex()]);
        DocumentHeader dh = documentIndex.getHeader(id);

        temp[0] = dh;
        temp[1] = TNumbersFactory.createNumber(row[columns.get("isActive").getIndex()].toString()).asInt();
        temp[2] = row[columns.get("ContractType").getIndex()];
        temp[3] = row[columns.get("ContractStart").getIndex()];
        temp[4] = row[columns.get("ContractEnd").getIndex()];
        temp[5] = row[columns.get("LastUpdate").getIndex()];
        return temp;
    }
}
