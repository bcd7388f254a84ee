package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Zakładka okna głównego z jednym dokumentem: widok dokumentu budowany przez okno
 * (createEmsDocument). Odświeżenie wczytuje dokument z bazy ponownie.
 */
public class DocumentContainer extends DialogContent {

    private static final long serialVersionUID = 1L;

    private DocumentModel document;
    private final BaseMainAppFrame frame;

    DocumentContainer(BaseMainAppFrame frame, DocumentModel document) {
        this.frame = frame;
        this.document = document;
        frame.createEmsDocument(this, document);
    }

    DocumentModel getDocument() {
        return document;
    }

    /** Wstawia widok dokumentu zamiast poprzedniego. */
    void setView(Component view) {
        removeAll();
        add(view, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** Pokazuje dokument w nowym stanie (np. po zapisie). */
    void show(DocumentModel document) {
        this.document = document;
        frame.createEmsDocument(this, document);
        updateTitle();
    }

    @Override
    public void refresh(boolean reload) throws DialogException {
        if (reload) {
            try {
                show(DocumentActions.load(document.id));
            } catch (DocumentAccessException e) {
                throw new DialogException(e.getMessage());
            }
        } else {
            show(document);
        }
    }

    @Override
    public String getTitle() {
        return document.describe();
    }
}
