package unnamed;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.Component;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.keyboard.KeyboardInput;

/**
 * Okno główne programu widziane przez jego moduły: komunikaty, pytania, zakładki, paski postępu,
 * przyciski i pola. Okno jest oknem najwyższego poziomu bez właściciela (JDialog, nie JFrame, bo
 * java.awt.Frame ma już getState() zwracające int, a okno główne zwraca stan interfejsu).
 */
public abstract class AppFrame extends JDialog {

    private static final long serialVersionUID = 1L;

    protected AppFrame() {
        super((Frame) null);
        setModal(false);
    }

    public abstract boolean showTextDialog(String title, String topics, String initText, boolean modal);

    public abstract void showErrorList(String title, String msg0, List messageList);

    public abstract void showExceptionError(String title, String msg0, Exception e);

    public abstract void showInfoMessage(String title, String msg0);

    public abstract void showTimedMessage(String title, String msg0, int seconds);

    public abstract Answer askYesNoWithKeys(String title, String msg, KeyBinding defaultKeys);

    public abstract Answer askYesNoWithOptions(String title, String msg, ScalableIcon yesIcon, String yesOption, String noOption, ScalableIcon noIcon);

    public abstract Answer askChoice(String title, String msg, KeyBinding optionKeys, ScalableIcon optionIcon, String optionOption);

    public abstract void showPanelDialog(String title, JPanel form);

    public abstract void showActionDialog(ScalableIcon bgIcon, KeyBinding keys, String langPrefix, String index, String yesText, String noText);

    public abstract ActionButton createCompactButton(ScalableIcon icon, ButtonStyle style);

    public abstract ActionButton createIconButton(ScalableIcon icon, ButtonStyle style, int size);

    public abstract ActionButton buildButton(ImageIcon icon, ImageIcon pressedIcon, ButtonStyle style);

    public abstract void showTab(DialogContent panel, boolean disableDoubleClick);

    public abstract void showTabLater(DialogContent panel, boolean disableDoubleClick);

    public abstract DialogHandle openTab(DialogContent panel, boolean disableDoubleClick);

    /** Pokazuje panel w nowej zakładce; zwraca jej numer albo -1. */
    public abstract int showTabAndGetIndex(DialogContent panel, boolean disableDoubleClick);

    public abstract DocumentView createEmsView(DocumentModel document, Component container, boolean inclOperations, boolean singleColumn, boolean topButtons) throws DocumentViewException;

    public abstract DocumentView createEmsViewWithSize(DocumentModel document, Component container, boolean inclOperations, boolean singleColumn, boolean topButtons, int sizeField) throws DocumentViewException;

    public abstract DocumentView createEmsPrintView(DocumentModel document, Component parent, boolean inclOperations, boolean singleColumn, boolean topButtons) throws DocumentViewException;

    public abstract DocumentView createEmsPreview(DocumentModel document, Component parent, boolean inclOperations, boolean singleColumn, boolean topButtons) throws DocumentViewException;

    public abstract DocumentView createEmsDocument(DocumentContainer container, DocumentModel document);

    public abstract NumberField createNumberField(int decimals, int rows);

    public abstract JTextField createTextField();

    public abstract JPasswordField createPasswordField();

    public abstract AppSettings getSettings();

    public abstract InputResult startProgress(String title, int mode, boolean parentCentered, boolean cancelAvailable, boolean reversed, boolean canBeDisposed);

    public abstract InputResult startProgressSimple(String title, int count, boolean canBeDisposed);

    public abstract InputResult startProgressWithButton(String title, int count, boolean parentCentered, boolean cancelAvailable, boolean reversed, boolean canBeDisposed, ActionButton button);

    /** Panel stanu okna; może go nie być (null). */
    public abstract StateListener getStatusPanel();

    public abstract KeyboardInput getKeyboard();

    public abstract UiState getState();

    public abstract UiHelper createHelper();

    public abstract ActionItem createActionItem(KeyBinding keys, ScalableIcon icon, boolean constIcon, int iconSize, ButtonStyle style);

    public abstract ActionItem createActionItemWithListener(KeyBinding keys, ScalableIcon icon, boolean constIcon, int iconSize, ButtonStyle style, ActionListener listener);

    public abstract ActionItem createSimpleActionItem(KeyBinding keys, ScalableIcon icon);

    public abstract ActionButton createActionButton(KeyDispatcher pi, ActionItem ai);

    public abstract boolean isAutoClose();
}
