/*
 * Keeps an ordered list of change entries. The two typed add methods wrap the values with this set
 * as owner and a kind tag, while addEntry appends an existing entry as is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;

public class ChangeSet {

    private ArrayList entries = new ArrayList();

    public void addTextChange( String oldValue, String newValue, ParameterDefinition changeType ) {

        entries.add( new ChangeEntry( this, oldValue, newValue, ChangeKind.Text, changeType ) );
    }

    public void addNumberChange( INumber oldValue, INumber newValue, ParameterDefinition changeType ) {

        entries.add( new ChangeEntry( this, oldValue, newValue, ChangeKind.Number, changeType ) );
    }

    /**
     * Builds a new list holding the same entry objects, so each copied entry's owner still refers
     * to this set, not to the copy.
     */
    ChangeSet copy() {

        ChangeSet newChangeSet = new ChangeSet();
        for( Iterator itr = entries.iterator(); itr.hasNext() ; ) {
            newChangeSet.addEntry( (ChangeEntry) itr.next() );
        }
        return newChangeSet;
    }

    public void addEntry( ChangeEntry entry ) {
        entries.add( entry );
    }

    /**
     * Returns the live list, so callers that modify it change this set directly.
     */
    public ArrayList getEntries() {
        return entries;
    }
}
