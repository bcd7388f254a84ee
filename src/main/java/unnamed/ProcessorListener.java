/*
 * Action listener handed to the invoice builder in finishSale; it keeps the processor reference
 * but ignores every event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProcessorListener implements ActionListener {

    final FiscalDocumentProcessor processor;

    ProcessorListener(FiscalDocumentProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
    }

}
