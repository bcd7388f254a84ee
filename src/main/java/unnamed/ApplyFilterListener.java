/*
 * Reacts to a UI action by narrowing the owning Database's filter and reloading it. The shared
 * dateRange gets period 7. The filter then becomes a Beetwen filter whose lower and upper bounds
 * are that same range object, and refresh runs last.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyFilterListener implements ActionListener
{
    final Database owner;

    ApplyFilterListener(Database db)
    {
        owner = db;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        owner.dateRange.setPeriod(7);
        owner.filter.setOperator(pl.com.galnolix.pos72db.FilterOperator.Beetwen);
        owner.filter.setLowerBound(owner.dateRange);
        owner.filter.setUpperBound(owner.dateRange);
        owner.refresh();
    }
}
