package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Widoki dokumentu okna głównego: pola nagłówka (numer, typ, stan, data, wydruki) i edytowalne
 * uwagi, w jednej albo dwóch kolumnach; opcjonalnie przyciski operacji (zapis, zatwierdzenie,
 * wydruk) nad albo pod polami. Widok wstawia się do podanego kontenera.
 */
final class DocumentViews {

    private DocumentViews() {
    }

    static DocumentView createView(DocumentModel document, Component container, boolean inclOperations, boolean singleColumn,
            boolean topButtons, int rowHeight, DocumentViewOptions options, Font font) throws DocumentViewException {
        return place(container, new HeaderView(document, singleColumn, rowHeight, 20, options, font, inclOperations, topButtons));
    }

    static DocumentView createSizedView(DocumentModel document, Component container, boolean inclOperations, boolean singleColumn,
            boolean topButtons, int sizeField, DocumentViewOptions options, Font font) throws DocumentViewException {
        return place(container, new HeaderView(document, singleColumn, 0, sizeField, options, font, inclOperations, topButtons));
    }

    static DocumentView createPrintView(DocumentModel document, Component parent, boolean inclOperations, boolean singleColumn,
            boolean topButtons, int rowHeight, DocumentViewOptions options, Font font) throws DocumentViewException {
        return place(parent, new HeaderView(document, singleColumn, rowHeight, 20, options, font, inclOperations, topButtons));
    }

    static DocumentView createPreview(DocumentModel document, Component parent, boolean inclOperations, boolean singleColumn,
            boolean topButtons, int rowHeight, DocumentViewOptions options, Font font) throws DocumentViewException {
        return place(parent, new HeaderView(document, singleColumn, rowHeight, 20, options, font, inclOperations, topButtons));
    }

    static DocumentView createEmbeddedView(DocumentContainer container, DocumentModel document, int rowHeight, DocumentViewOptions options, Font font) {
        HeaderView view = new HeaderView(document, false, rowHeight, 20, options, font, false, false);
        container.setView(view);
        return view;
    }

    private static DocumentView place(Component container, HeaderView view) throws DocumentViewException {
        if (view.document == null) {
            throw new DocumentViewException("Brak dokumentu do pokazania");
        }
        if (!(container instanceof Container)) {
            throw new DocumentViewException("Widoku dokumentu nie można wstawić do " + container);
        }
        ((Container) container).add(view);
        return view;
    }

    static final class HeaderView extends JPanel implements DocumentView {

        private static final long serialVersionUID = 1L;

        final DocumentModel document;

        HeaderView(DocumentModel document, boolean singleColumn, int rowHeight, int fieldColumns, DocumentViewOptions options,
                Font font, boolean inclOperations, boolean topButtons) {
            super(new BorderLayout(6, 6));
            this.document = document;
            if (document == null) {
                return;
            }
            setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            JPanel fields = new JPanel(new GridLayout(0, singleColumn ? 2 : 4, 6, 4));
            addField(fields, "Numer", document.number, fieldColumns, rowHeight, font);
            addField(fields, "Typ", String.valueOf(document.type), fieldColumns, rowHeight, font);
            addField(fields, "Stan", DocumentModel.stateName(document.state), fieldColumns, rowHeight, font);
            addField(fields, "Utworzony", document.created == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(document.created), fieldColumns, rowHeight, font);
            addField(fields, "Wydruki", String.valueOf(document.printCount), fieldColumns, rowHeight, font);

            JTextArea note = new JTextArea(document.note, 6, 40);
            note.setName("note");
            note.setFont(font);
            note.setLineWrap(true);
            note.setEditable(!options.preview && document.isEditable());
            note.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    document.setNote(note.getText());
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    document.setNote(note.getText());
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    document.setNote(note.getText());
                }
            });
            JPanel notePanel = new JPanel(new BorderLayout());
            notePanel.setBorder(BorderFactory.createTitledBorder("Uwagi"));
            notePanel.add(new JScrollPane(note), BorderLayout.CENTER);

            JPanel body = new JPanel(new BorderLayout(6, 6));
            body.add(fields, BorderLayout.NORTH);
            body.add(notePanel, BorderLayout.CENTER);
            add(body, BorderLayout.CENTER);
            if (inclOperations && !options.preview) {
                add(operations(), topButtons ? BorderLayout.NORTH : BorderLayout.SOUTH);
            }
        }

        private static void addField(JPanel fields, String label, String value, int columns, int rowHeight, Font font) {
            JLabel l = new JLabel(label);
            l.setFont(font);
            JTextField f = new JTextField(value, columns);
            f.setName(label);
            f.setFont(font);
            f.setEditable(false);
            f.setFocusable(false);
            if (rowHeight > 0) {
                f.setPreferredSize(new Dimension(f.getPreferredSize().width, rowHeight));
            }
            fields.add(l);
            fields.add(f);
        }

        /** Przyciski operacji wywołują polecenia menu okna, w którym leży widok. */
        private JPanel operations() {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(operation("Zapisz szkic", new SaveDraftCommand()));
            buttons.add(operation("Zatwierdź", new ConfirmDocumentCommand()));
            buttons.add(operation("Drukuj", new PrintDocumentCommand()));
            return buttons;
        }

        private JButton operation(String text, MenuCommand command) {
            JButton button = new JButton(text);
            button.addActionListener(e -> {
                Window window = SwingUtilities.getWindowAncestor(this);
                if (window instanceof BaseMainAppFrame) {
                    command.execute((BaseMainAppFrame) window);
                }
            });
            return button;
        }
    }
}
