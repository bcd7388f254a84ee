package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Zakładka z listą wyboru (ListPickerBase): opis nad tabelą wierszy; Enter albo podwójne
 * kliknięcie wybiera wiersz. Wiersze daje dane listy, o ile są tabelą (TableModel).
 */
class PickerPanel extends DialogContent {

    private static final long serialVersionUID = 1L;

    private final ListPickerBase picker;
    private final JTable table;

    PickerPanel(ListPickerBase picker) {
        this.picker = picker;
        TableModel model = picker.data instanceof TableModel ? (TableModel) picker.data : new DefaultTableModel();
        table = new JTable(model);
        table.setName("rows");
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(24);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    select();
                }
            }
        });
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(new JLabel(picker.getDescription()), BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Enter in the table picks the row instead of moving to the next one
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "select");
        table.getActionMap().put("select", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                select();
            }
        });
        if (model.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }

    private void select() {
        int row = table.getSelectedRow();
        if (row >= 0) {
            picker.onSelect(table.convertRowIndexToModel(row));
        }
    }

    @Override
    public void refresh(boolean reload) throws DialogException {
        if (picker.data instanceof PickerRows) {
            try {
                ((PickerRows) picker.data).reload();
            } catch (DocumentAccessException e) {
                throw new DialogException(e.getMessage());
            }
        }
    }

    @Override
    public Component getFocusComponent() {
        return table;
    }

    @Override
    public String getTitle() {
        return picker.getTitle();
    }
}
