package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Merges selected lines of one product. The first selected line of a product keeps the summed
 * quantity, and the later ones are removed. For example, if selected lines 2, 5 and 7 are of one
 * product, line 2 ends with all three quantities and lines 5 and 7 go.
 */
class StocktakeLineMerger implements Runnable {
    final DocumentSession session;
    ProgressLog progress;
    
    StocktakeLineMerger(final DocumentSession session, final ProgressLog formProgress) {
        this.session = session;
        this.progress = formProgress;
    }
    
    @Override
    public void run() {
        try {
            final Map<String, DocumentItem> linesmap = new HashMap<String, DocumentItem>();
            final ArrayList<Integer> lines = new ArrayList<Integer>();
            for (int i = 0; i < this.session.lines.size(); ++i) {
                if (this.session.lines.isSelected(i)) {
                    this.progress.log(MessageType.INFO, " " + i);
                    this.progress.setStatus(" " + i);
                    final DocumentItem item = this.session.getItems().getItemAt(i);
                    final String key = item.getHeader().getProductRef().getProductData().getProductId().getCode();
                    if (linesmap.containsKey(key)) {
                        linesmap.get(key).setQuantity(linesmap.get(key).getQuantity().add(this.session.getItems().getQuantityAt(i)));
                        linesmap.get(key).setSelected(false);
                        this.session.getItems().setItemSelected(i, false);
                        // Indices are collected in ascending order, and the removal loop below
                        // depends on that order.
                        lines.add(i);
                    }
                    else {
                        linesmap.put(key, item);
                    }
                }
            }
            // Indices shift down by one with every removed line
            int removed = 0;
            final Iterator<Integer> j = lines.iterator();
            while (j.hasNext()) {
                // Example: queued indices [5, 7] remove index 5, then index 6.
                final int idx = j.next() - removed;
                this.session.lines.removeLine(idx, true);
                ++removed;
            }
            // Compacting happens only when something was removed.
            if (removed > 0) {
                this.session.lines.compact();
            }
            this.session.lines.recalculate();
            this.session.refreshTotals();
            this.progress.finish();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.progress.logError(ex.getMessage());
        }
    }
}
