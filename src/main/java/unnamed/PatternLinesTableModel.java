/*
 * Read-only table source over a fixed array of PatternRow objects, with columns picked once at
 * construction from the license. buildColumns lists the row number, pattern name, income and
 * outcome product names and quantity, adding a value column only when the prices feature is
 * available; the constructor then fills alignment, header and width arrays indexed like the
 * columns array. getValueAt and getColumnClass dispatch on columns[column], so a column index
 * always refers to that built list. Selecting a row stores it for getSelectedRow; sorting and
 * filtering calls do nothing.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.ApplicationOption;
import pl.com.galnolix.utilities.numbers.INumber;

class PatternLinesTableModel implements TableModelSource
{
	PatternRow selectedRow;
	int[] columnAligns;
	int[] columnWidths;
	String[] headers;
	PatternColumn[] columns;
	DocumentIndex formatter;
	
	final PatternRow[] rows;
	
	PatternColumn[] buildColumns()
	{
		// The license is read whenever buildColumns runs; the constructor calls it once, so the
		// column set is fixed for the model's life.
		boolean cenydostepne =  AppLauncher.getLicense().getFeatureState(ApplicationOption.PRICES) == 
				AvailabilityState.AVAILABLE;
		
		ArrayList<PatternColumn> colList = new ArrayList<PatternColumn>();
		colList.add(PatternColumn.LP);
		colList.add(PatternColumn.NAME);
		colList.add(PatternColumn.INCOMEPRODUCTNAME);
		colList.add(PatternColumn.OUTCOMEPRODUCTNAME);
		colList.add(PatternColumn.QUANTITY);
		// With prices available there are six columns, otherwise five.
		if (cenydostepne)
			colList.add(PatternColumn.VALUE);
		
		return colList.toArray(new PatternColumn[colList.size()]);
	}
	
	PatternLinesTableModel( ErrorReporter reporter, PatternRow[] rows ) 
	{
		this.rows = rows;
		
        // These resets are overwritten below: the three arrays are sized from columns.length, so
        // index i describes the same column in each.
        this.columnAligns = null;
        this.columnWidths = null;
        this.headers = null;        
        this.columns = null;
        
		// The formatter is used only by the product id columns, to turn product ids into codes.
		this.formatter = ContextHolder.getInstance();
        
        this.columns = this.buildColumns();
        this.columnAligns = new int[this.columns.length];
        this.columnWidths = new int[this.columns.length];
        this.headers = new String[this.columns.length];
        
        for(int i = 0; i < this.columns.length; ++i)
        {
        	switch (this.columns[i])
			{
			case LP: 
	        	{
	        		// LP is the one column with alignment 2; every other column uses 0.
	        		this.columnAligns[i] = 2;
	            	this.headers[i] = "L.P.";
	                this.columnWidths[i] = 35;
	                break;
	        	}
			case NAME:
        		{
	        		this.columnAligns[i] = 0;
	            	this.headers[i] = "Nazwa wzorca";
	                this.columnWidths[i] = 100;                
                break;
        		}
        	// The id columns get a layout here but buildColumns does not add them, so they appear
        	// only if that list includes them.
        	case INCOMEPRODUCTID:
        		{
        		this.columnAligns[i] = 0;
        		this.headers[i] = "Przychód towId";
                this.columnWidths[i] = 50;                
                break;
        		}
        	case INCOMEPRODUCTNAME:
    		{
        		this.columnAligns[i] = 0;
        		this.headers[i] = "Przychód";
                this.columnWidths[i] = 100;                
            break;
    		}
        	case OUTCOMEPRODUCTID:
        		{
        		this.columnAligns[i] = 0;
        		this.headers[i] = "Rozchód towId";
                this.columnWidths[i] = 50;                
                break;
        		}
        	case OUTCOMEPRODUCTNAME:
    		{
        		this.columnAligns[i] = 0;
        		this.headers[i] = "Rozchód";
                this.columnWidths[i] = 100;                
            break;
    		}
        	case QUANTITY:
        		{
        		this.columnAligns[i] = 0;
	            	this.headers[i] = "Ilość";
	                this.columnWidths[i] = 50;                
	                break;
        		}
        	case VALUE:
        		{
        		this.columnAligns[i] = 0;
	            	this.headers[i] = "W cenie det. netto";
	                this.columnWidths[i] = 105;                
	                break;
        		}
        	// Any other PatternColumn gets a "?" header and width 100.
        	default: 
        		{
            		this.columnAligns[i] = 0;
                	this.headers[i] = "?";
                    this.columnWidths[i] = 100;                
                    break;
        		}
        	
			}
        }
        
	}

	@Override
	public int getColumnCount() 
	{
		return this.columns.length;
	}

	@Override
	public int[] getColumnAligns() 
	{
		return this.columnAligns;
	}

	@Override
	public String[] getHeaders() {
		return this.headers;
	}

	@Override
	public int[] getColumnWidths() {
		return this.columnWidths;
	}

	@Override
	public String[] getHeaderLabels() {
		return this.headers;
	}

	@Override
	public int getRowCount() {
		return this.rows.length;
	}

	@Override
	public String getChooseTitle() {
		return LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Wybierz");
	}

	@Override
	public String getPatternTitle() {
		return LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Wybierz_wzorzec_przesuniecia");
	}

	@Override
	public boolean isEditable() 
	{
		return false;
	}

	@Override
	public Dimension getPreferredSize() {
		return null;
	}
	
	@Override
	public String getValueAt(int row, int column) 
	{
		// Any exception while reading a cell is printed and the cell shows an empty string.
		try {
			switch (this.columns[column])
			{
			case LP: 
	        	{
	        		// The number comes from the index, so row 0 shows 1.
	        		return String.valueOf(row + 1);
	        	}
			case NAME:
        		{
	        		return this.rows[row].getName();

            }
        	case INCOMEPRODUCTID:
        		{
        		// The product id is turned into a code by the formatter and shown via
        		// String.valueOf.
        		return String.valueOf(this.formatter.getCode(this.rows[row].getIncomeProduct().getId()));
            }
        	case INCOMEPRODUCTNAME:
    		{
        		return this.rows[row].getIncomeProduct().getName();

        }
        	case OUTCOMEPRODUCTID:
        		{
        		return String.valueOf(this.formatter.getCode(this.rows[row].getOutcomeProduct().getId()));
            }
        	case OUTCOMEPRODUCTNAME:
    		{
        		return this.rows[row].getOutcomeProduct().getName();

        }
        	case QUANTITY:
        		{
    	            	return this.rows[row].getQuantity().toStringFormattedNoTrailingZeros(4);

        }
        	case VALUE:
        		{
	                return this.rows[row].getValue().toStringFormatted("0.00");

        }
        	default: 
        		{
                    return "";
                    
        		}
        	
			}
        } catch (final Exception e) 
        {
        	e.printStackTrace();
        	return "";
        }		

	}

	/**
	 * LP, QUANTITY, VALUE and any other column report INumber, while getValueAt returns text for
	 * them; the name and product columns report String.
	 */
	@Override
	public Class<?> getColumnClass(int column) {
        switch (this.columns[column])
        {
        case LP: 
        	return INumber.class;
        case NAME:
        	return String.class;
    case INCOMEPRODUCTID:
    	return String.class;
        case INCOMEPRODUCTNAME:
        	return String.class;
        case OUTCOMEPRODUCTID:
        	return String.class;
        case OUTCOMEPRODUCTNAME:
        	return String.class;
        case QUANTITY:
        	return INumber.class;
        case VALUE:
        	return INumber.class;
        default: 
            return INumber.class;
    	
        }
	}

	@Override
	public void selectRow(int row)
	{   
		// The row must lie within the rows array; the selection stays null until this is called.
		this.selectedRow = this.rows[row];
	}
	
	PatternRow getSelectedRow()
	{
		return this.selectedRow;
	}	
	
	@Override
	public void setSortable(boolean enabled) 
	{
	}
	
	@Override
	public int getDefaultRowIndex() {
		return -1;
	}

	@Override
	public void setFilter(String filterText) {
	}
}
