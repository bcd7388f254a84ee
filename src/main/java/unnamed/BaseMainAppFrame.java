/*
 * Abstract main frame that shows the cashier messages, errors, yes/no questions, forms and
 * progress bars, and manages work tabs through the current UiEnvironment's tab controller. Most
 * dialog methods share one path: they write the text to the EventJournal and forward it to
 * cashierEvents. Then, on the event dispatch thread, they build a panel, wrap it in a modal dialog
 * with createPanelDialog, show it and dispose it; on any other thread they pass a task to
 * EventQueue.invokeAndWait, so the caller waits until the dialog closes. Off that thread,
 * questions take their result from lastAnswer under answerLock, and progress starters take theirs
 * from progress. Subclasses supply the fonts, sizes and styling flags that the button, field and
 * view factories read.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import pl.com.galnolix.cashierevents.CashierEvents;
import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.pcpos7.application.main.Icons;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/***
 * Bazowa ramka głównego okna aplikacji.<br>Wyświetla komunikaty, pytania, formularze,
 * zakładki i paski postępu.
***/

public abstract class BaseMainAppFrame extends AppFrame implements ErrorReporter {

    /**
     * Supplied by the constructor and returned by getLogger; error dialogs log their message here
     * at WARNING, and failures to close the environment are logged at SEVERE.
     */
    private AppLogger logger = null;

    /**
     * Result slot for questions asked off the event dispatch thread. Each question resets it to
     * NO, runs its task through invokeAndWait, then reads it, all under answerLock. It is
     * package-private, so classes in this package can set it.
     */
    Answer lastAnswer;

    /**
     * Keeps two threads that ask questions off the event dispatch thread from overwriting each
     * other's lastAnswer between the reset and the read. Questions asked on the event dispatch
     * thread read the panel's answer directly and never take this lock.
     */
    private final Object answerLock = new Object();

    /**
     * Built once in the constructor and handed out unchanged by getSettings.
     */
    private AppSettings settings = null;

    /**
     * Passed into every text, message, form and progress panel built here, so all dialogs share
     * the frame's keyboard input.
     */
    private KeyboardInput keyboard = null;

    /**
     * Current UI environment, providing the menu bar, title, content panel, header and tab
     * controller. It stays null until a subclass assigns it, and replaceUi sets it back to null.
     * Most users check for null, but showTabbedContent, getUiController and getActiveTabIndex
     * dereference it directly.
     */
    protected UiEnvironment environment = null;

    /**
     * Created lazily by getState on its first call.
     */
    private DefaultUiState state = null;

    /**
     * Odbiorca komunikatów wyświetlanych kasjerowi.
     */
    private CashierEvents cashierEvents = new DefaultCashierEvents(this);

    /**
     * Chooses the path in showTabAndGetIndex: true uses showTabOnEdt, false (its initial value)
     * uses showTabLegacy.
     */
    private boolean newTabMode = false;

    /**
     * Result slot for progress bars started off the event dispatch thread. startProgressFrom and
     * startProgressSimple set it to null before invokeAndWait and return it afterwards, so a
     * failed or interrupted launch yields null.
     */
    InputResult progress;



    /**
     * getFrameIcon is an abstract method called from this constructor, so a subclass override runs
     * before that subclass's own fields are initialised and must not rely on them. A null icon
     * leaves the default frame icon in place.
     */
    protected BaseMainAppFrame(AppLogger logger, KeyboardInput keyboard) {
        if (getFrameIcon() != null) {
            super.setIconImage(getFrameIcon().getImage());
        }

        settings = AppSettingsFactory.create(true);

        this.logger = logger;
        this.keyboard = keyboard;

        // A focus listener is attached to the frame's window focus events; what it does is decided
        // by FrameFocusListener.
        this.addWindowFocusListener(new FrameFocusListener(this));
    }


    /**
     * Returns the size of the whole default screen from the AWT toolkit, not the size of this
     * frame.
     */
    @Override
    public Dimension getScreenSize2() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }


    /**
     * Unlike the other dialog methods, this one builds and shows the TextDialog on the calling
     * thread without checking for the event dispatch thread. With modal true, setVisible blocks
     * until the dialog is closed, so isConfirmed is read after the user has answered.
     */
    @Override
    public boolean showTextDialog(String title, String topics, String initText, boolean modal) {
        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.INFO, topics);
        cashierEvents.showMessage(topics);

        TextDialog dialog = new TextDialog(this, title, topics, initText, modal, Keys.ESCAPE, new Font("Default",Font.PLAIN,12), getKeyboard());
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isConfirmed();
    }


    /**
     * Pokazuje okno dialogowe z listą wiadomości
     *
     * @param title tytuł okna dialogowego
     * @param msg0 treść właściwej wiadomości
     */
    @Override
    public void showErrorList(String title, String msg0, final List messageList) {
        // Every error variant does the same work before the dialog: it logs, journals at ERROR
        // level, notifies cashierEvents, and switches the status panel (when the subclass has one)
        // to st_Error.
        getLogger().log(Level.WARNING,msg0);

        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.ERROR, msg0);
        cashierEvents.showMessage(msg0);

        StateListener panel = getStatusPanel();
        if (panel != null) {
            panel.onStateChange(PetrolState.st_Error);
        }

        // On the event dispatch thread the panel is built and shown directly. Calling
        // invokeAndWait from that thread would throw, so other threads hand the same arguments to
        // ShowErrorListTask and wait for it.
        if (EventQueue.isDispatchThread()) {
            DialogHandle dialog = createPanelDialog(new MessagePanel(title, msg0,
                    null, MessageButtons.CANCEL, getMessageFont(),
                    Icons.ERROR, Keys.ESCAPE,
                    Keys.ENTER,
                    this,getKeyboard(),isCompactMode(),
                    messageList),false,true);
            dialog.setVisible(true);
            dialog.dispose();
        } else {
            // Any failure of invokeAndWait, including an interruption or an exception thrown by
            // the task, is discarded here, and the method simply returns.
            try {
                EventQueue.invokeAndWait(new ShowErrorListTask(this,title, msg0, messageList));
            } catch(Exception e){}
        }
    }


    /**
     * Pokazuje okno dialogowe z szczegolami mozliwego bledu
     *
     * @param title tytuł okna
     * @param msg0 treść właściwej wiadomości
     */
    @Override
    public void showExceptionError(String title, String msg0, final Exception e) {
        // Same flow as showErrorList, but the exception is handed to the panel together with a
        // DETAILS button instead of a message list.
        getLogger().log(Level.WARNING,msg0);

        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.ERROR, msg0);
        cashierEvents.showMessage(msg0);

        StateListener panel = getStatusPanel();
        if (panel != null) {
            panel.onStateChange(PetrolState.st_Error);
        }

        // Only the panel arguments differ from showError: the exception e and
        // MessageButtons.DETAILS are passed as well.
        if (EventQueue.isDispatchThread()) {
            DialogHandle dialog = createPanelDialog(new MessagePanel(title, msg0,
                    e, MessageButtons.CANCEL, getMessageFont(),
                    Icons.ERROR, Keys.ESCAPE,
                    Keys.ENTER,
                    this,getKeyboard(),isCompactMode(),
                    MessageButtons.DETAILS),false,true);
            dialog.setVisible(true);
            dialog.dispose();
        } else {
            try {
                EventQueue.invokeAndWait(new ShowExceptionErrorTask(this,title, msg0, e));
            } catch(Exception e1){}
        }
    }


    /**
     * Pokazuje okno dialogowe z ostrzeżeniem
     *
     * @param title tytuł okna dialogowego
     * @param msg0 treść właściwej wiadomości
     */
    @Override
    public void showError(String title, String msg0) {
        // The plainest error variant: one message, a CANCEL button, the ERROR icon, and the
        // compact layout when isCompactMode is true.
        getLogger().log(Level.WARNING,msg0);

        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.ERROR, msg0);
        cashierEvents.showMessage(msg0);

        StateListener panel = getStatusPanel();
        if (panel != null) {
            panel.onStateChange(PetrolState.st_Error);
        }

        if (EventQueue.isDispatchThread()) {
            DialogHandle dialog = createPanelDialog(new MessagePanel(title, msg0,
                    null, MessageButtons.CANCEL, getMessageFont(),
                    Icons.ERROR, Keys.ESCAPE,
                    Keys.ENTER,
                    this,getKeyboard(),isCompactMode()),false,true);
            dialog.setVisible(true);
            dialog.dispose();
        } else {
            try {
                EventQueue.invokeAndWait(new ShowErrorTask(this,title, msg0));
            } catch(Exception e){}
        }
    }


    /**
     * Pokazuje okno dialogowe z informacja
     *
     * @param title tytuł okna dialogowego
     * @param msg0 treść właściwej wiadomości
     */
    @Override
    public void showInfoMessage(String title, String msg0) {
        // Informational variant: it journals at INFO level, does not log, and does not change the
        // status panel. The panel is never compact.
        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.INFO, msg0);
        cashierEvents.showMessage(msg0);

        if (EventQueue.isDispatchThread()) {
            DialogHandle dialog = createPanelDialog(new MessagePanel(title, msg0,
                    null, MessageButtons.CANCEL, getMessageFont(),
                    Icons.INFO, Keys.ESCAPE,
                    Keys.ENTER,
                    this,getKeyboard(),false),false,true);
            dialog.setVisible(true);
            dialog.dispose();
        } else {
            try {
                EventQueue.invokeAndWait(new ShowInfoMessageTask(this,title, msg0));
            } catch(Exception e){}
        }
    }


    /**
     * Pokazuje okno dialogowe
     *
     * @param title tytuł okna dialogowego
     * @param msg0 treść właściwej wiadomości
     */
    @Override
    public void showMessage(String title, String msg0) {
        // A timeout of 0 means showTimedMessage never calls setTimeout, so the message stays up
        // until the user closes it.
        showTimedMessage(title,msg0,0);
    }


    /**
     * Pokazuje okno dialogowe
     *
     * @param title tytuł okna dialogowego
     * @param msg0 treść właściwej wiadomości
     * @param seconds czas przekazywany do panelu (używany tylko, gdy większy od zera)
     */
    @Override
    public void showTimedMessage(String title, String msg0, final int seconds) {
        // Journals at INFO level and notifies cashierEvents, then shows an OK message panel on
        // which ENTER is bound to both key slots.
        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.INFO, msg0);
        cashierEvents.showMessage(msg0);

        if (EventQueue.isDispatchThread()) {
            MessagePanel messagePanel = new MessagePanel(title, msg0,
                    null, MessageButtons.OK, getMessageFont(),
                    Icons.INFO, Keys.ENTER,
                    Keys.ENTER,
                    this,getKeyboard(),false);
            // Only positive values start a timeout: seconds=5 calls setTimeout(5), while 0 or -3
            // leave the panel without one.
            if (seconds>0) {
                messagePanel.setTimeout(seconds);
            }

            DialogHandle dialog = createPanelDialog(messagePanel,false,true);
            dialog.setVisible(true);
            dialog.dispose();
        } else {
            try {
                EventQueue.invokeAndWait(new ShowTimedMessageTask(this,title, msg0,seconds));
            } catch(Exception e){}
        }
    }


    /**
     * Pokazuje pytanie
     *
     * @param title tytuł
     * @param msg treść wiadomości
     * @return YES - TAK, NO - NIE
     */
    @Override
    public Answer askYesNo(String title, final String msg) {
        return askYesNoWithKeys(title,msg,null);
    }


    /**
     * Pokazuje pytanie
     *
     * @param title tytuł
     * @param msg treść wiadomości
     * @return YES - TAK, NO - NIE
     */
    @Override
    public Answer askYesNoWithKeys(String title, final String msg, KeyBinding defaultKeys) {
        // NO is the fallback when nothing sets another value. The confirming key is ENTER unless
        // the caller supplies its own binding.
        Answer answer = Answer.NO;

        KeyBinding keys = Keys.ENTER;
        if (defaultKeys != null) {
            keys = defaultKeys;
        }

        if (EventQueue.isDispatchThread()) {
            MessagePanel dialogPanel = new MessagePanel(title, msg,
                    null, MessageButtons.YESNO, getMessageFont(),
                    Icons.QUESTION, Keys.ESCAPE,
                    keys,
                    this, getKeyboard(),false);

            DialogHandle dialog = createPanelDialog(dialogPanel,false,true);
            dialog.setVisible(true);
            dialog.dispose();
            answer = dialogPanel.getAnswer();
        } else {
            // The reset to NO comes before invokeAndWait, so if the task fails or never writes an
            // answer, the caller still gets NO rather than a value left over from an earlier
            // question.
            synchronized (answerLock) {
                lastAnswer = Answer.NO;
                try {
                    EventQueue.invokeAndWait(new AskYesNoTask(this, title, msg, keys));
                } catch(Exception e){}
                answer = lastAnswer;
            }
        }

        // Both the question and the answer that was actually read are journaled before it is
        // narrowed to YES or NO.
        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.QUESTION, "Pytanie: "+msg +",\nOdpowiedź: "+answer.name());
        // Any answer other than YES, such as OPTION1 or a value from a dialog closed another way,
        // is returned as NO.
        return answer == Answer.YES ? Answer.YES : Answer.NO;
    }


    /**
     * Pokazuje pytanie
     *
     * @param title tytuł
     * @param msg treść wiadomości
     * @return YES - TAK, NO - NIE
     */
    @Override
    public Answer askYesNoWithOptions(String title, final String msg, ScalableIcon yesbIcon, String yesOption, String noOption, ScalableIcon noIcon) {
        // Same flow as askYesNoWithKeys, but the caller supplies the icons and texts for both
        // buttons. ESCAPE is fixed to the no option and ENTER to the yes option.
        Answer answer = Answer.NO;

        if (EventQueue.isDispatchThread()) {
            MessagePanel dialogPanel = new MessagePanel(title, msg,
                    null, MessageButtons.YESNO, getMessageFont(),
                    noIcon, yesbIcon, yesOption, Keys.ESCAPE, noOption,
                    Keys.ENTER, this, getKeyboard(), false);

            DialogHandle dialog = createPanelDialog(dialogPanel,false,true);
            dialog.setVisible(true);
            dialog.dispose();
            answer = dialogPanel.getAnswer();
        } else {
            synchronized (answerLock) {
                lastAnswer = Answer.NO;
                try {
                    EventQueue.invokeAndWait(new AskYesNoWithOptionsTask(this, title, msg, noIcon, yesbIcon, yesOption, noOption));
                } catch(Exception e){}
                answer = lastAnswer;
            }
        }

        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.QUESTION, "Pytanie: "+msg +",\nOdpowiedź: "+answer.name());
        return answer == Answer.YES ? Answer.YES : Answer.NO;
    }


    /**
     * Pokazuje pytanie
     *
     * @param title tytuł
     * @param msg treść wiadomości
     * @return YES - TAK, NO - NIE, OPTION1 - opcja dodatkowa
     */
    @Override
    public Answer askChoice(String title, final String msg, final KeyBinding optionKeys, ScalableIcon optionIcon, String optionOption) {
        // Adds a third button, bound to optionKeys, with its own icon and text. Its answer is
        // OPTION1.
        Answer answer = Answer.NO;

        if (EventQueue.isDispatchThread()) {
            MessagePanel dialogPanel = new MessagePanel(title, msg,
                    null, MessageButtons.YESNO, getMessageFont(),
                    Icons.QUESTION, Keys.ESCAPE,
                    Keys.ENTER,
                    this, getKeyboard(), optionKeys, optionIcon, optionOption, false);

            DialogHandle dialog = createPanelDialog(dialogPanel,false,true);
            dialog.setVisible(true);
            dialog.dispose();
            answer = dialogPanel.getAnswer();
        } else {
            synchronized (answerLock) {
                lastAnswer = Answer.NO;
                try {
                    EventQueue.invokeAndWait(new AskChoiceTask(this, title, msg, optionKeys, optionIcon, optionOption));
                } catch(Exception e){}
                answer = lastAnswer;
            }
        }

        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.QUESTION, "Pytanie: "+msg +",\nOdpowiedź: "+answer.name());
        // YES, NO and OPTION1 pass through unchanged; any other Answer value falls back to NO.
        switch(answer) {
            case NO: return Answer.NO;
            case YES: return Answer.YES;
            case OPTION1: return Answer.OPTION1;
            default: return Answer.NO;
        }
    }


    /**
     * Pokazuje dialog z podanym panelem formularza
     *
     * @param title tytul okna dialogowego
     * @param form panel formularza
     */
    @Override
    public void showPanelDialog(final String title, final JPanel form) {
        // Journals only the title, at DIALOG level, then wraps the caller's form in a FormPanel
        // with a CANCEL button, ESCAPE and ENTER.
        EventJournal.defaultFactory.write(JournalSource.MAIN_FRAME, JournalEntryKind.DIALOG,title);
        if (EventQueue.isDispatchThread()) {
            FormPanel panel = new FormPanel(title,form,FormPanelButtons.CANCEL,Keys.ESCAPE, Keys.ENTER,this,getKeyboard());
            DialogHandle dialog = createPanelDialog(panel,false,true);
            dialog.setVisible(true);
            dialog.dispose();
        }
        else {
            try {
                EventQueue.invokeAndWait(new ShowPanelDialogTask(this, title, form));
            } catch(Exception e){}
        }
    }

    
    @Override
    public void showActionDialog(ScalableIcon bgIcon, KeyBinding keys, String langPrefix, String index, String yesText, String noText) {
        // Shown through showTabLater, so the ActionPanel opens as a window-style dialog and this
        // call blocks until it closes.
        DialogContent actionPanel = new ActionPanel(this,Icons.ACTION,bgIcon,keys,langPrefix,index, yesText, noText);
        showTabLater(actionPanel,true);
    }


    /**
     * Unlike the other form methods, nothing is journaled here. NEXT_FIELD and PREVIOUS_FIELD are
     * bound to move between the form's fields, in addition to ESCAPE and ENTER.
     */
    public void showFormDialog(FormDefinition form, String title, Font font, ScalableIcon buttonOkIcon, ScalableIcon buttonCancelIcon) {
        if (EventQueue.isDispatchThread()) {
            FormDialogPanel panel = new FormDialogPanel(form, title, font,
                    Keys.ESCAPE,
                    Keys.ENTER,
                    Keys.NEXT_FIELD,
                    Keys.PREVIOUS_FIELD,
                    buttonOkIcon,
                    buttonCancelIcon,
                    this, getKeyboard());

            DialogHandle dialog = createPanelDialog(panel,false,true);
            dialog.setVisible(true);
            dialog.dispose();
        }
        else {
            try {
                EventQueue.invokeAndWait(new ShowFormDialogTask(this, form, title, font, buttonOkIcon, buttonCancelIcon));
            } catch(Exception e){}
        }
    }


    /**
     * Tworzy przycisk
     *
     * @param icon obrazek przycisku
     * @param style styl przycisku
     * @return przycisk
     */
    @Override
    public ActionButton createButton(ScalableIcon icon, ButtonStyle style) {
        // Scales the icon to the subclass's getButtonSize.
        return createScaledButton(icon,style,true);
    }


    /**
     * Tworzy przycisk
     *
     * @param icon obrazek przycisku
     * @param style styl przycisku
     * @return przycisk
     */
    @Override
    public ActionButton createCompactButton(ScalableIcon icon, ButtonStyle style) {
        // Uses the fixed size of 100 instead of getButtonSize.
        return createScaledButton(icon,style,false);
    }


    /**
     * Tworzy przycisk
     *
     * @param icon obrazek przycisku
     * @param style styl przycisku
     * @param size rozmiar ikonki
     * @return przycisk
     */
    @Override
    public ActionButton createIconButton(ScalableIcon icon, ButtonStyle style, int size) {
        // The caller picks the pixel size. A null icon yields a button with empty text and no
        // images; otherwise both the normal and pressed images are taken at that size.
        ImageIcon realIcon = null;
        ImageIcon pressedIcon = null;
        if (icon != null) {
            realIcon = icon.getImage(size,false);
            pressedIcon = icon.getImage(size,true);
        }

        return buildButton(realIcon, pressedIcon, style);
    }


    /**
     * Tworzy przycisk
     *
     * @param icon obrazek przycisku
     * @param style styl przycisku
     * @param mainFrameScale true - rozmiar ikony z getButtonSize(), false - rozmiar 100
     * @return przycisk
     */
    protected ActionButton createScaledButton(ScalableIcon icon, ButtonStyle style, boolean mainFrameScale) {
        // For example, with mainFrameScale true and getButtonSize returning 64, both images are
        // requested at 64; with false they are requested at 100.
        int iconSize = 100;
        if (mainFrameScale) {
            iconSize = getButtonSize();
        }

        ImageIcon realIcon = null;
        ImageIcon pressedIcon = null;
        if (icon != null) {
            realIcon = icon.getImage(iconSize,false);
            pressedIcon = icon.getImage(iconSize,true);
        }

        return buildButton(realIcon, pressedIcon, style);
    }


    @Override
    public ActionButton buildButton(ImageIcon icon, ImageIcon pressedIcon, ButtonStyle style) {
        // A null icon produces a text button with an empty label, so callers such as
        // createActionButton set the text afterwards.
        ActionButton b;
        if (icon == null) {
            b = new ActionButton("", isIconOnly());
        }
        else {
            b = new ActionButton(icon, isIconOnly(), style);
        }

        // Non-flat styles get a painted border and a right margin of 5 against 1 on the other
        // sides. A few lines below they also lose the filled content area, so only the border and
        // icon are drawn.
        if (!isFlat()) {
            b.setBorderPainted(true);
            b.setMargin( new Insets(1,1,1,5));
        }

        if (pressedIcon != null) {
            b.setPressedIcon(pressedIcon);
        }

        if (!isFlat()) {
            b.setContentAreaFilled(false);
        }

        b.setFont(getButtonFont());
        // Buttons never take keyboard focus, so focus stays where it was and key bindings keep
        // reaching the panels.
        b.setFocusable(false);

        b.setBorderless(isBorderless());

        return b;
    }


    /**
     * Tworzy okno dialogowe ramki z podanym panelem.
     * @param panel zawartość okna
     * @param disableDoubleClick nieużywany
     * @param modal true - okno modalne
     * @return uchwyt okna dialogowego
     */
    protected DialogHandle createPanelDialog(DialogContent panel, boolean disableDoubleClick, boolean modal) {
        // Both frame arguments receive this frame. Modality is set before wrapping, and it is the
        // caller that shows and disposes the returned handle.
        final FrameDialog dialog = FrameDialog.forPanel(this, this, panel);
        dialog.setModal(modal);
        return wrapDialog(dialog);
    }


    /**
     * Same as createPanelDialog but built through FrameDialog.forWindow, which is the form used by
     * showTabLater and openTab.
     */
    protected DialogHandle createWindowDialog(DialogContent panel, boolean disableDoubleClick, boolean modal) {
        final FrameDialog dialog = FrameDialog.forWindow(this, this, panel);
        dialog.setModal(modal);
        return wrapDialog(dialog);
    }


    /**
     * Every dialog handle created in this class passes through here, so a subclass can override it
     * to change the wrapper.
     */
    protected DialogHandle wrapDialog(JDialog dialog) {
        return new DialogWrapper(dialog);
    }


    @Override
    public void showTab(DialogContent panel, boolean disableDoubleClick) {
        // The dialog is created before the thread check, on the calling thread. On the event
        // dispatch thread it is shown and disposed directly; otherwise the finished handle is
        // passed to ShowDialogTask and the caller waits.
        DialogHandle dialog = createPanelDialog(panel,disableDoubleClick,true);

        if (EventQueue.isDispatchThread()) {
            dialog.setVisible(true);
            dialog.dispose();
        } else {
            try {
                EventQueue.invokeAndWait(new ShowDialogTask(this, dialog));
            } catch(Exception e){}
        }
    }


    @Override
    public void showTabLater(DialogContent panel, boolean disableDoubleClick) {
        // Despite the name, this call also waits: off the event dispatch thread it uses
        // invokeAndWait, and the dialog is modal.
        DialogHandle dialog = createWindowDialog(panel,disableDoubleClick,true);

        if (EventQueue.isDispatchThread()) {
            dialog.setVisible(true);
            dialog.dispose();
        } else {
            try {
                EventQueue.invokeAndWait(new ShowWindowDialogTask(this, dialog));
            } catch(Exception e){}
        }
    }


    @Override
    public DialogHandle openTab(DialogContent panel, boolean disableDoubleClick) {
        // Returns a modal window dialog without showing it. The caller is responsible for
        // setVisible and dispose.
        return createWindowDialog(panel, disableDoubleClick, true);
    }


    @Override
    public DocumentView createEmsView(DocumentModel document, Component container, boolean inclOperations, boolean singleColumn, boolean topButtons) throws DocumentViewException {
        // Rows use getRowHeight and the field font.
        return DocumentViews.createView(document, container, inclOperations, singleColumn, topButtons, getRowHeight(), new DocumentViewOptions(),getFieldFont());
    }


    @Override
    public DocumentView createEmsViewWithSize(DocumentModel document, Component container, boolean inclOperations, boolean singleColumn, boolean topButtons, int sizeField) throws DocumentViewException  {
        // The caller's sizeField is used in place of the row height, and the document font in
        // place of the field font.
        return DocumentViews.createSizedView(document, container, inclOperations, singleColumn, topButtons, sizeField, new DocumentViewOptions(),getDocumentFont());
    }


    @Override
    public DocumentView createEmsPrintView(DocumentModel document, Component parent, boolean inclOperations, boolean singleColumn, boolean topButtons) throws DocumentViewException {
        return DocumentViews.createPrintView(document, parent, inclOperations, singleColumn, topButtons, getRowHeight(), new DocumentViewOptions(),getButtonFont());
    }


    @Override
    public DocumentView createEmsPreview(DocumentModel document, Component parent, boolean inclOperations, boolean singleColumn, boolean topButtons) throws DocumentViewException {
        // DocumentViewOptions(true) is the only options object here built with an argument; every
        // other view uses the no-argument form.
        return DocumentViews.createPreview(document, parent, inclOperations, singleColumn, topButtons, getRowHeight(), new DocumentViewOptions(true), getButtonFont());
    }


    @Override
    public DocumentView createEmsDocument(DocumentContainer container, DocumentModel document) {
        // The embedded view goes into the caller's DocumentContainer and not into an AWT
        // component.
        return DocumentViews.createEmbeddedView(container, document, getRowHeight(), new DocumentViewOptions(),getButtonFont());
    }


    /**
     * Tworzy standardowe pole numeryczne
     *
     * @param decimals ilosc miejsc dziesietnych
     * @param rows rozmiar pola
     * @return pole numeryczne
     */
    @Override
    public NumberField createNumberField(int decimals, int rows) {
        // Builds the display mask from the decimals. decimals=2 gives "0.00", while 0 or any
        // negative value leaves "0" with no separator.
        String mask = "0";

        if (decimals > 0) {
            mask += ".";

            for (int i=0; i<decimals; i++) {
                mask += "0";
            }
        }

        NumberField field = new NumberField(rows);
        field.setDecimals(decimals);
        field.setMask(mask);
        field.setFont(getFieldFont());
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        // Starts at zero, read-only and not focusable, so the value is set only through code.
        field.setValue(TNumbersFactory.createNumber(0));
        field.setEditable(false);
        field.setFocusable(false);

        return field;
    }


    /**
     * Tworzy standardowe pole tekstowe
     *
     * @return JTextField
     */
    @Override
    public JTextField createTextField() {
        // 13 columns, right-aligned, read-only and not focusable, matching the number fields built
        // above.
        JTextField field = new JTextField(13);
        field.setFont(getFieldFont());
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setEditable(false);
        field.setFocusable(false);
        return field;
    }


    /**
     * Tworzy standardowe pole hasła
     *
     * @return JPasswordField
     */
    @Override
    public JPasswordField createPasswordField() {
        // Same settings as createTextField, but the characters are masked.
        JPasswordField field = new JPasswordField(13);
        field.setFont(getFieldFont());
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setEditable(false);
        field.setFocusable(false);
        return field;
    }


    /**
     * Podaje ustawienia glowne
     *
     * @return ustawienia
     */
    @Override
    public AppSettings getSettings() {
        return settings;
    }


    /**
     * Replaces the content pane with a new panel filled with mainColor, puts the tabs in the
     * centre and adds the environment's header at the top when it has one. environment must be
     * non-null here. validate and repaint are needed because the pane is swapped after the frame
     * is already laid out.
     */
    protected void showTabbedContent(JTabbedPane tabs, Color mainColor) {
        JPanel content = new JPanel();
        content.setBackground(mainColor);
        setContentPane(content);
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(tabs,BorderLayout.CENTER);

        if (environment.getHeader() != null) {
            getContentPane().add(environment.getHeader(),BorderLayout.NORTH);
        }

        validate();
        repaint();
    }


    /**
     * Removes the tabs and restores the environment's own content panel. With no environment, the
     * tabs are removed but the current pane stays in place.
     */
    void removeTabbedContent(JTabbedPane tabs)
    {
        getContentPane().remove(tabs);
        if (environment != null) {
            setContentPane(environment.getContentPanel());
        }

        validate();
        repaint();
    }



    /**
     * Returns the index of the new tab, or -1 on failure. The path taken depends on newTabMode.
     */
    @Override
    public int showTabAndGetIndex(DialogContent panel, boolean disableDoubleClick) {
        if (newTabMode) {
            return showTabOnEdt(panel, disableDoubleClick);
        } else {
            return showTabLegacy(panel, disableDoubleClick);
        }
    }


    /**
     * The tab is added on the calling thread, and addTab may throw TabCreationException. The
     * returned index assumes the new tab is the last one: with 3 tabs before the call, the count
     * becomes 4 and 3 is returned.
     */
    private int showTabLegacy(DialogContent panel, boolean disableDoubleClick) {
        try {
            if (environment == null) {
                getLogger().log(Level.SEVERE, "Brak środowiska Ui podczas próby pokazania zakładki");
                return -1;
            }

            DialogHandle dialog = environment.getTabController().addTab(panel);

            // With disableDoubleClick, the new tab is also selected. On the event dispatch thread
            // this is done through setUiMode; elsewhere SelectLastTabTask is queued after
            // ShowTabTask.
            if (EventQueue.isDispatchThread()) {
                dialog.setVisible(true);
                if (disableDoubleClick) {
                    setUiMode(getTabCount() - 1);
                }
            }
            else {
                try {
                    EventQueue.invokeAndWait(new ShowTabTask(this, dialog));
                    if (disableDoubleClick) {
                        EventQueue.invokeAndWait(new SelectLastTabTask(this));
                    }
                } catch(Exception e){}
            }

            return getTabCount() - 1;
        } catch (TabCreationException ex) {
            getLogger().logException(Level.SEVERE, "Błąd podczas konstruowania zakładki", ex);
            showExceptionError(Messages.getBundle().getString("ABaseMainAppFrame.Blad"),
                    Messages.getBundle().getString("ABaseMainAppFrame.Blad_podczas_konstruowania_okna"), ex);
            return -1;
        }
    }


    /**
     * Unlike the legacy path, the tab itself is created on the event dispatch thread. A failure
     * recorded by AddTabTask is rethrown here, so it reaches the same catch block as a direct
     * failure.
     */
    private int showTabOnEdt(DialogContent panel, boolean disableDoubleClick) {
        try {
            if (environment == null) {
                getLogger().log(Level.SEVERE, "Brak środowiska Ui podczas próby pokazania zakładki");
                return -1;
            }

            if (EventQueue.isDispatchThread()) {
                environment.getTabController().addTab(panel).setVisible(true);
                if (disableDoubleClick) {
                    setUiMode(getTabCount() - 1);
                }
            }
            else {
                AddTabTask edtCommand = new AddTabTask(this, panel);
                EventQueue.invokeAndWait(edtCommand);
                // AddTabTask keeps its error in a field instead of throwing out of run. This is
                // how the error reaches this thread after invokeAndWait returns.
                if (edtCommand.error != null) {
                    throw edtCommand.error;
                }
                if (disableDoubleClick) {
                    EventQueue.invokeAndWait(new SelectNewTabTask(this));
                }
            }

            return getTabCount() - 1;
        } catch (Exception ex) {
            getLogger().logException(Level.SEVERE, "Błąd podczas konstruowania zakładki", ex);
            showExceptionError(Messages.getBundle().getString("ABaseMainAppFrame.Blad"),
                    Messages.getBundle().getString("ABaseMainAppFrame.Blad_podczas_konstruowania_okna"), ex);
            return -1;
        }
    }



    //--------------------------------------------------------------------------
    // uruchomienie paska postepu
    //--------------------------------------------------------------------------
    /**
     * Uruchamia pasek postepu
     *
     *
     * @param title tytul okna paska postepu
     * @param mode  ilosc wykonania procedury
     * @param parentCentered boolean
     * @param cancelAvailable boolean
     * @param reversed boolean
     * @param canBeDisposed boolean
     * @return pasek postepu
     */
    @Override
    public InputResult startProgress(String title, int mode, boolean parentCentered, boolean cancelAvailable, boolean reversed, boolean canBeDisposed) {
        // Packs the arguments into ProgressParams and leaves processingTitle null, so
        // startProgressFrom uses the default label.
        ProgressParams simpleParams = new ProgressParams();

        simpleParams.title = title;
        simpleParams.mode = mode;
        simpleParams.parentCentered = parentCentered;
        simpleParams.cancelAvailable = cancelAvailable;
        simpleParams.reversed = reversed;
        simpleParams.canBeDisposed = canBeDisposed;

        return startProgressFrom(simpleParams);
    }



    public InputResult startProgressFrom(ProgressParams simpleParams) {
        String title = simpleParams.title;
        int mode = simpleParams.mode;
        boolean parentCentered = simpleParams.parentCentered;
        boolean cancelAvailable = simpleParams.cancelAvailable;
        boolean reversed = simpleParams.reversed;

        String processingTitle;
        // A null processingTitle falls back to the localised default text.
        if (simpleParams.processingTitle == null) {
            processingTitle = Messages.getBundle().getString("ABaseMainAppFrame.Przetwarzanie");
        } else {
            processingTitle = simpleParams.processingTitle;
        }

        boolean canBeDisposed = simpleParams.canBeDisposed;

        progress = null;

        // On the event dispatch thread the ProgressPanel is built and returned directly, with 0 as
        // the last InputResult argument. Elsewhere DialogLauncher runs through invokeAndWait, and
        // the result is read from progress afterwards.
        if (EventQueue.isDispatchThread()) {
            ProgressPanel panel = new ProgressPanel(this, title, parentCentered, cancelAvailable, reversed, processingTitle, Messages.getBundle().getString("ABaseMainAppFrame.Ilosc"));
            return new InputResult(panel, mode, canBeDisposed, 0);
        }
        else {
            try {
                EventQueue.invokeAndWait(new DialogLauncher(this,title, parentCentered, cancelAvailable, reversed, processingTitle, mode, canBeDisposed));
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            } catch (InvocationTargetException ite) {
                ite.printStackTrace();
            }
        }

        return progress;
    }


    /**
     * Wyswietla pasek postepu
     *
     * @param title tytul okna paska postepu
     * @param count ilosc wykonania procedury
     * @param canBeDisposed boolean
     * @return pasek postepu
     */
    @Override
    public InputResult startProgressSimple(String title, int count, boolean canBeDisposed) {
        // Same two paths as startProgressFrom, with a fixed layout: only the title, count and
        // disposal flag can vary.
        progress = null;
        if (EventQueue.isDispatchThread()) {
            ProgressPanel panel = new ProgressPanel(this,title,
                    Messages.getBundle().getString("ABaseMainAppFrame.Przetwarzanie"),
                    Messages.getBundle().getString("ABaseMainAppFrame.Ilosc"));

            return new InputResult(panel, count, canBeDisposed, 0);
        }
        else {
            try {
                EventQueue.invokeAndWait(new ProgressRunnable(this,title, count, canBeDisposed));
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            } catch (InvocationTargetException ite) {
                ite.printStackTrace();
            }
        }

        return progress;
    }


    /**
     * Wyswietla pasek postepu
     *
     * @param title tytul okna paska postepu
     * @param count ilosc wykonania procedury
     * @param parentCentered boolean
     * @param cancelAvailable boolean
     * @param reversed boolean
     * @param canBeDisposed boolean
     * @return pasek postepu
     */
    @Override
    public InputResult startProgressWithButton(String title, int count, boolean parentCentered, boolean cancelAvailable, boolean reversed, boolean canBeDisposed, ActionButton button) {
        // Built on the calling thread without an event dispatch thread check, and returned
        // directly without using progress. It passes 1000 as the last InputResult argument where
        // the other progress starters pass 0.
        ProgressPanel panel =
                new ProgressPanel(this,title, parentCentered, cancelAvailable, reversed,button,
                Messages.getBundle().getString("ABaseMainAppFrame.Przetwarzanie"),
                Messages.getBundle().getString("ABaseMainAppFrame.Ilosc"));

        return new InputResult(panel, count, canBeDisposed, 1000);
    }


    /**
     * Applies the environment's menu bar and title, plus its content panel when it has one. The
     * tab controller is given this frame before initialize is called, and initialize runs only
     * when needsInitialization reports true. A null environment changes nothing.
     */
    protected void applyUiEnvironment() {
        if (environment != null) {
            setJMenuBar(environment.getMenuBar());
            setTitle(environment.getTitle());

            if (environment.getContentPanel() != null) {
                setContentPane(environment.getContentPanel());
            }

            environment.getTabController().setFrame(this);

            if (environment.getTabController().needsInitialization()) {
                environment.getTabController().initialize();
            }
        }
    }


    /**
     * The old tab controller is always deactivated, and it is closed only when reload is true; a
     * failure to close is logged and does not stop the switch. The frame then shows newEnvironment
     * as its content pane. environment becomes null, so the tab methods report 0 tabs or -1 until
     * a new environment is set.
     */
    protected void replaceUi(String newTitle, IdlePanel newEnvironment, boolean reload) {
        if (environment != null) {
            environment.getTabController().deactivate();

            if (reload) {
                try {
                    environment.getTabController().close(true);
                }
                catch(Exception ex) {
                    logger.logException(Level.SEVERE, "Błąd podczas zamykania interfejsu użytkownika", ex);
                }
            }
        }

        setJMenuBar(null);
        setTitle(newTitle);
        newEnvironment.setActive(true);
        setContentPane(newEnvironment);
        environment = null;
    }


    /**
     * Zamyka interfejs użytkownika bieżącego środowiska
     */
    public void closeUiEnvironment() {
        // Closes the tabs but keeps the environment reference, unlike replaceUi.
        if (environment != null) {
            try {
                environment.getTabController().close(true);
            }
            catch(Exception ex) {
                logger.logException(Level.SEVERE, "Błąd podczas zamykania interfejsu użytkownika", ex);
            }
        }
    }


    /**
     * Does nothing when no environment is set.
     */
    public void suspendUi() {
        if (environment != null) {
            environment.getTabController().suspend();
        }
    }


    /**
     * Does nothing when no environment is set.
     */
    public void resumeUi() {
        if (environment != null) {
            environment.getTabController().resume();
        }
    }


    /**
     * The mode is a tab index passed straight to selectTab; the tab paths call this with
     * getTabCount()-1 to select the newest tab.
     */
    public void setUiMode(int mode) {
        if (environment != null) {
            environment.getTabController().selectTab(mode);
        }
    }


    /** The selected tab's index, as setUiMode takes it. */
    public int getUiMode() {
        return getActiveTabIndex();
    }


    /** Shows the panel in a new tab (showTabAndGetIndex). */
    public int showPanel(DialogContent panel, boolean disableDoubleClick) {
        return showTabAndGetIndex(panel, disableDoubleClick);
    }


    /**
     * Throws NullPointerException when no environment is set.
     */
    public UiController getUiController() {
        return environment.getTabController();
    }


    /**
     * Throws NullPointerException when no environment is set; getUiMode calls this.
     */
    public int getActiveTabIndex() {
        return environment.getTabController().getSelectedIndex();
    }


    /**
     * Sluzy do odczytania liczby zakladek w obszarze roboczym
     * @return liczba dodanych zakladek
     */
    public int getTabCount() {
        // Returns 0 without an environment or tab controller, so the tab paths' getTabCount()-1
        // would then give -1.
        if ((environment == null) || (environment.getTabController() == null)) {
            return 0;
        }

        return environment.getTabController().getTabCount();
    }


    /**
     * May return null, in which case the constructor leaves the default frame icon.
     */
    protected abstract javax.swing.ImageIcon getFrameIcon();

    /**
     * May return null; the error methods check for null before switching it to st_Error.
     */
    @Override
    public abstract StateListener getStatusPanel();

    @Override
    public AppLogger getLogger() {
        return logger;
    }

    @Override
    public KeyboardInput getKeyboard() {
        return keyboard;
    }


    /**
     * Lazily created on the first call, then the same instance is returned afterwards.
     */
    @Override
    public UiState getState() {
        if (state == null) {
            state = new DefaultUiState();
        }
        return state;
    }


    /**
     * Hooks that subclasses must supply. The fonts, row height, compact flag, button size and
     * icon-only/flat flags are read each time a panel, field, view or button is built here, so
     * changes apply only to what is built afterwards.
     */
    protected abstract boolean isSplitMode();
    protected abstract Font getMessageFont();
    protected abstract Font getButtonFont();
    protected abstract Font getDocumentFont();
    protected abstract Font getFieldFont();
    protected abstract int getRowHeight();
    protected abstract boolean isCompactMode();
    protected abstract int getButtonSize();
    protected abstract boolean isIconOnly();
    protected abstract boolean isFlat();
    /**
     * Default false; buildButton passes it to every button it creates.
     */
    protected boolean isBorderless() {
        return false;
    }


    @Override
    public UiHelper createHelper() {
        // A new helper is created on each call.
        return new DefaultUiHelper();
    }


    @Override
    public ActionItem createActionItem(KeyBinding keys, ScalableIcon icon, boolean constIcon, int iconSize, ButtonStyle style) {
        // Only builds the item; createActionButton turns it into a button bound to its key.
        return new DefaultActionItem(keys,icon,constIcon,iconSize, style);
    }


    @Override
    public ActionItem createActionItemWithListener(KeyBinding keys, ScalableIcon icon, boolean constIcon, int iconSize, ButtonStyle style, ActionListener listener) {
        return new DefaultActionItem(keys, icon, constIcon,iconSize,style, listener);
    }


    @Override
    public ActionItem createSimpleActionItem(KeyBinding keys, ScalableIcon icon) {
        return new DefaultActionItem(keys, icon);
    }


    @Override
    public ActionButton createActionButton(KeyDispatcher pi, ActionItem ai) {
        // The icon is scaled according to the item's own flag: getButtonSize when isMainFrameScale
        // is true, 100 otherwise.
        ActionButton button = createScaledButton(ai.getIcon(),ai.getStyle(),ai.isMainFrameScale());
        // The item's key code and modifiers are bound to the given dispatcher, and the key's label
        // becomes the button text.
        button.bindKey(ai.getKey().getCode(), pi, ai.getKey().getModifiers());
        button.setText(ai.getKey().getLabel());
        button.setActionId(ai.getActionId());
        ActionListener listener = ai.getActionListener();
        // A null listener is skipped, so the button then acts only through its key binding and
        // action id.
        if (listener != null) {
            button.addActionListener(listener);
        }
        return button;
    }


    @Override
    public boolean isAutoClose() {
        // Always true in this class; a subclass may override it.
        return true;
    }


    /**
     * A null argument is ignored, so cashierEvents is never null and the dialog methods can call
     * it without a check.
     */
    public void setCashierEvents(CashierEvents events) {
        if (events != null) {
            cashierEvents = events;
        }
    }



}
