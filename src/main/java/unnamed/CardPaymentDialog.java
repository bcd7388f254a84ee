/*
 * A Swing window through which card payment code asks the cashier questions and shows messages.
 * Each blocking method sets the text, queues a Runnable onto the AWT event queue to show the right
 * buttons, and then polls the volatile state field in waitForResponse until a button listener, the
 * timeout or a CancelCheck moves it off WAITING. The listeners and queued tasks read and write the
 * package-private fields (state, cancelCheck, the buttons, inputField, menuResult) directly, so
 * those fields are the shared contract between them. The blocking methods sleep in a polling loop,
 * so calling them on the event dispatch thread would stop the queued tasks and clicks from
 * running. The class extends JFrame, but everything is drawn in an inner frame, and setVisible
 * forwards to it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * <p>
 * Ta klasa pojawia się kiedy trzeba aby użytkownik powiedział jak ma postępować dalej z płatnością kartą.</p>
 */
public class CardPaymentDialog extends JFrame implements CashierDisplay
{
    private final boolean ready = true; // czy GUI zostało utworzone

    /**
     * Read by the cancel listener: a cancel click queues notifyCancelled only when this is
     * non-null and reports that it can be cancelled.
     */
    PaymentRequest cancelHandler;
    boolean closing;
    private JFrame frame;
    private JTextArea messageArea;
    JTextField inputField;
    /**
     * Built once in the constructor and reused for every question; the queued tasks only change
     * which of them are visible or enabled.
     */
    ButtonPanel closeButton, cancelButton, yesButton, noButton, okButton;
    /**
     * Replaced for each Menu or MenuCancel dialog with buttons built from the message text.
     */
    ButtonPanel[] menuButtons = new ButtonPanel[0];
    JPanel buttonPanel;
    /**
     * Volatile because the listeners write it on the event thread while waitForResponse polls it
     * on the calling thread; WAITING means no answer yet.
     */
    volatile ResultState state = ResultState.WAITING;
    /**
     * Polled at most once a second while waiting; cleared when the cancel button is clicked or
     * when it reports a cancellation.
     */
    CancelCheck cancelCheck = null;

    /**
     * Used as the result text for Menu and MenuCancel dialogs in showDialog.
     */
    String menuResult = "";

    /**
     * Builds the inner frame with the icon on the left, the message in the centre, the hidden
     * input field on the right and the button row at the bottom.
     */
    public CardPaymentDialog()
    {
        frame = new JFrame( "Serwis kart płatniczych" );
        frame.setIconImage( loadImage( "/pl/com/galnolix/jni/resources/icon.png" ) );
        // The window's close box does nothing, so a pending question can only be ended by a
        // button, a timeout or a cancel check.
        frame.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        frame.setVisible( true );
        frame.setResizable( false );
        frame.setSize( new Dimension( 530, 170 ) );
        frame.getContentPane().setBackground( new Color( 0xEFEFEF ) );
        frame.getContentPane().setForeground( Color.BLACK );
        frame.setAlwaysOnTop( true );

        messageArea = new JTextArea( 2, 30 );

        final Font font = new Font( "Arial", Font.PLAIN, 14 );

        messageArea.setEditable( false );
        messageArea.setFocusable( false );
        messageArea.setLineWrap( true );
        messageArea.setWrapStyleWord( true );
        messageArea.setForeground( Color.BLACK );
        messageArea.setBackground( new Color( 0xe0e0e0 ) );
        messageArea.setMargin( new Insets( 10, 10, 10, 10 ) );
        messageArea.setFont( font );

        inputField = new JTextField( 10 );
        inputField.setHorizontalAlignment( SwingConstants.RIGHT );
        inputField.setVisible( false );

        buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
        buttonPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );

        // Each button comes wrapped in a ButtonPanel; the listener decides which state a click
        // stores, and that state ends the wait.
        cancelButton = createButton( "Anuluj", "A", "btnCancel", new CancelClickListener( this ) );
        closeButton = createButton( "Zamknij", "Z", "btnCancel", new CloseClickListener( this ) );
        yesButton = createButton( "Tak", "T", "btnYes", new YesClickListener( this ) );
        noButton = createButton( "Nie", "N", "btnNo", new NoClickListener( this ) );
        okButton = createButton( "Ok", "O", "ok", new OkClickListener( this ) );

        // Only the close button starts visible; the queued tasks switch which set is shown for
        // each question.
        cancelButton.setVisible( false );

        yesButton.setVisible( false );
        noButton.setVisible( false );
        okButton.setVisible( false );

        buttonPanel.add( cancelButton );
        buttonPanel.add( closeButton );
        buttonPanel.add( yesButton );
        buttonPanel.add( noButton );
        buttonPanel.add( okButton );

        final JPanel actionPanel = new JPanel( new BorderLayout() );
        actionPanel.setBorder( new EmptyBorder( 5, 0, 5, 0 ) );
        actionPanel.setBackground( new Color( 0xe0e0e0 ) );
        actionPanel.add( inputField, BorderLayout.NORTH );

        final JPanel contentPane = new JPanel( new BorderLayout() );
        contentPane.setBorder( new EmptyBorder( 5, 20, 5, 10 ) );
        contentPane.setBackground( new Color( 0xe0e0e0 ) );

        final JLabel l = new JLabel( loadIcon( "/pl/com/galnolix/jni/resources/cardPayment.png" ) );

        contentPane.add( l, BorderLayout.WEST );
        contentPane.add( messageArea, BorderLayout.CENTER );
        contentPane.add( actionPanel, BorderLayout.EAST );

        final JPanel contentPanel = new JPanel( new BorderLayout() );
        contentPanel.setBorder( new CompoundBorder( contentPanel.getBorder(), new EmptyBorder( 0, 5, 0, 5 ) ) );
        contentPanel.add( contentPane, BorderLayout.CENTER );

        final JPanel content = new JPanel( new BorderLayout() );
        content.setOpaque( true );
        content.add( contentPanel, BorderLayout.CENTER );
        content.add( buttonPanel, BorderLayout.SOUTH );

        frame.add( content );
        // The frame is disposed of once built, so a new dialog stays hidden until
        // setVisible(true) and does not keep the program running.
        frame.dispose();

        // The size was set earlier to 530 by 170, so centring uses that size even though the frame
        // has been disposed of.
        centerFrame( frame );
    }

    @Override
    public void setVisible( boolean visible )
    {
        // Forwards to the inner frame and re-centres it every time it is shown; a hidden frame is
        // disposed of, so that it does not keep the program running.
        if( visible ) {
            frame.setVisible( true );
            centerFrame( frame );
        } else {
            frame.dispose();
        }
    }

    @Override
    public void disableButtons()
    {
        // Disables only the five fixed buttons and the input field; menu buttons are left as they
        // are.
        okButton.setEnabled( false );
        yesButton.setEnabled( false );
        noButton.setEnabled( false );
        closeButton.setEnabled( false );
        cancelButton.setEnabled( false );
        inputField.setEnabled( false );
    }

    /**
     * Pokazuje dialog w trybie oczekiwania
     */
    @Override
    public void closePrompt()
    {
        EventQueue.invokeLater( new ShowWaitingStateTask( this ) );
    }

    /**
     * Pokazuje dialog w trybie wprowadzania , wyświetlanie kontrolki
     */
    @Override
    public void showInputState()
    {
        EventQueue.invokeLater( new ShowInputStateTask( this ) );
    }

    /**
     * Pokazuje dialog w trybie wyświetlania wiadomości
     */
    @Override
    public void finish()
    {
        EventQueue.invokeLater( new ShowMessageStateTask( this ) );
    }

    @Override
    public boolean isCancelled()
    {
        // A timeout in waitForResponse also stores CANCEL, so a dialog that timed out reads as
        // cancelled here.
        if( this.state == ResultState.CANCEL ) {
            return true;
        }
        return false;
    }

    /**
     * Wyświetla w oknie wiadomość
     */
    @Override
    public void showMessage( String msg )
    {
        this.messageArea.setText( msg );
    }

    @Override
    public void notifyCancelled()
    {
        EventQueue.invokeLater( new NotifyCancelledTask( this ) );
    }

    /**
     * Wyświetla komunikat i uzyskuje odpowiedź YES/NO od użytkownika . Metoda jest blokująca i nie kończy
     * działania do czasu aż użytkownik nie odpowie na pytanie
     */
    @Override
    public boolean askYesNo( String msg )
    {
        // Reset before anything is shown, so an earlier answer left in state cannot end this wait
        // at once.
        state = ResultState.WAITING;

        showMessage( msg );
        inputField.setText( "" );

        EventQueue.invokeLater( new ShowYesNoTask( this ) );

        // A limit of 0 means no timeout: the call returns only when a click or other code moves
        // state off WAITING.
        waitForResponse( 0 );

        EventQueue.invokeLater( new ShowCloseButtonTask( this ) );

        // Any result other than YES, including CANCEL, is returned as false.
        if( this.state == ResultState.YES ) {
            return true;
        }
        return false;
    }

    /**
     * Wyświetla komunikat i uzyskuje odpowiedź YES/NO od użytkownika . Metoda jest blokująca i nie kończy
     * działania do czasu aż użytkownik nie odpowie na pytanie
     */
    @Override
    public boolean askYesNo( String msg, final CancelCheck cancelCheck, CashierRole currentOperator )
    {
        state = ResultState.WAITING;

        showMessage( msg );
        inputField.setText( "" );

        EventQueue.invokeLater( new ShowYesNoWithCheckTask( this ) );

        // Installed after the buttons are queued but before waiting, so the polling loop can end
        // the question when the check reports a cancellation.
        this.cancelCheck = cancelCheck;
        waitForResponse( 0 );

        EventQueue.invokeLater( new ShowCloseButtonWithCheckTask( this ) );

        if( this.state == ResultState.YES ) {
            return true;
        }
        return false;
    }

    /**
     * Wyświetla komunikat informacyjny i czeka aż użytkownik odpowie OK. Metoda jest blokująca i nie kończy
     * działania do czasu aż użytkownik nie odpowie na pytanie
     */
    @Override
    public void showWarning( String msg )
    {
        state = ResultState.WAITING;

        // The text is set directly, and waitForResponse(0) then waits with no time limit for the
        // OK click.
        messageArea.setText( msg );

        EventQueue.invokeLater( new ShowOkTask( this ) );

        waitForResponse( 0 );

        EventQueue.invokeLater( new HideOkTask( this ) );
    }

    /**
     * Pokazuje wyjątek w oknie dialogowym. Metoda jest blokująca. Wysyła komunikat typu OK i czeka aż
     * użytkownik nie kliknie w przycisk.
     */
    @Override
    public void showMessage( String msg, Exception ex )
    {
        // If the exception carries no message, string concatenation puts the word null on the
        // second line.
        showWarning( msg + "\n" + ex.getLocalizedMessage() );
    }

    @Override
    public String showDetails( String msg )
    {
        return "";
    }

    @Override
    public Prompt createPrompt( String message )
    {
        // Asks at once and blocks; the returned prompt only carries the answer already given.
        final boolean result = askYesNo( message );

        return new PromptImpl( this, result );
    }

    /**
     * Resets state, fills the input field, chooses the text, queues the buttons for the mode, then
     * waits up to timeout seconds (0 waits without limit); afterwards it restores the title,
     * checks the input and builds the result.
     */
    @Override
    public DialogResult2 showDialog( final DialogButtons buttons, final String title, final String message, String defVal, final InputType2 inputType, final int maxChars, final int timeout, final DialogTarget target, final CancelCheck cancelCheck )
    {
        this.state = ResultState.WAITING;

        // A null or empty default both leave the input field empty.
        if( defVal != null && defVal.length() > 0 ) {
            inputField.setText( defVal );
        } else {
            inputField.setText( "" );
        }

        frame.setTitle( title );

        // In menu modes the message holds the semicolon-separated captions, so the title is shown
        // as the text instead.
        if( buttons == DialogButtons.Menu || buttons == DialogButtons.MenuCancel ) {
            showMessage( title ); // w trybie menu zawsze uzywamy title
        } else {
            showMessage( message );
        }

        // Runs after the choice above, so an empty message shows the title in every mode; a null
        // message throws here.
        if( message.length() == 0 ) {
            showMessage( title );
        }

        // Cancel and CardData also install the given cancel check; values not listed queue no
        // buttons, so such a dialog ends only by timeout, cancel check or code outside this
        // method.
        switch( buttons ) {
            case Ok:
                showButtons( true, inputType, this.okButton );
                break;

            case OkCancel:
                showButtons( true, inputType, this.okButton, this.cancelButton );
                break;

            case YesNo:
            case NoYes:
                showButtons( true, inputType, this.yesButton, this.noButton );
                break;

            case YesNoCancel:
                showButtons( true, inputType, this.yesButton, this.noButton, this.cancelButton );
                break;

            case Cancel:
                this.cancelCheck = cancelCheck;
                showButtons( true, inputType, this.cancelButton );
                break;

            case Menu:
                this.menuButtons = createMenuButtons( message, false );
                showButtons( true, InputType2.None, this.menuButtons );
                break;

            case MenuCancel:
                this.menuButtons = createMenuButtons( message, true );
                showButtons( true, InputType2.None, this.menuButtons );
                break;

            case CardData:
                this.cancelCheck = cancelCheck;
                showButtons( true, inputType, this.cancelButton );
                break;
            default:
                ;
        }

        // czekaj na odpowiedz
        waitForResponse( timeout * 1000 );

        EventQueue.invokeLater( new ResetStateTask( this ) );

        frame.setTitle( "Serwis kart płatniczych" );

        // Failed validation has already shown its error for two seconds; the caller then gets
        // state WAITING with empty text, which is neither an answer nor a cancel.
        if( !validateInput( inputType ) ) {
            return new DialogResultImpl( this, ResultState.WAITING, "" );
        }

        // Menu modes return menuResult; every other mode returns the input field text, after
        // validateInput may have changed it.
        switch( buttons ) {
            case Menu:
            case MenuCancel:
                return new DialogResultImpl( this, this.state, this.menuResult );
            case CardData:
                return new DialogResultImpl( this, state, inputField.getText() );
        }
        return new DialogResultImpl( this, this.state, inputField.getText() );
    }

    /**
     * Packs the arguments into one task so the buttons change on the event thread; every caller
     * here passes true for showClose.
     */
    private void showButtons( boolean showClose, final InputType2 it, final ButtonPanel... buttons )
    {
        EventQueue.invokeLater( new ShowButtonsTask( this, it, buttons, showClose ) );
    }

    /**
     * Splits the message on semicolons and makes one button per caption with a shared menu
     * listener; with addCancel the shared cancel button takes the extra last slot, so two captions
     * give three buttons.
     */
    private ButtonPanel[] createMenuButtons( final String message, final boolean addCancel )
    {
        final String[] captions = ThreadUtils.split( message, ";" );

        final ButtonPanel[] buttons;
        if( addCancel ) {
            buttons = new ButtonPanel[captions.length + 1];
        } else {
            buttons = new ButtonPanel[captions.length];
        }

        for( int i = 0 ; i < captions.length ; i++ ) {
            buttons[ i ] = createButton( captions[ i ], new MenuItemListener( this ) );
        }

        if( addCancel ) {
            buttons[ buttons.length - 1 ] = this.cancelButton;
        }

        return buttons;
    }

    /**
     * Sprawdza czy uzytkownik wpisał tekst zgodny z oczekiwanym typem danych.
     *
     * @param inputType oczekiwany typ danych
     * @return true jeśli wszystko ok
     */
    private boolean validateInput( final InputType2 inputType )
    {
        // A cancelled dialog skips every check, since its input is not used as an answer.
        if( this.state == ResultState.CANCEL ) {
            return true;
        }

        // Only a NumberFormatException from the parser counts as failure; a valid amount then has
        // dots swapped for commas, so 12.50 is returned as 12,50.
        if( inputType == InputType2.Amount ) {
            try {
                TNumbersFactory.createNumber( inputField.getText() );
            } catch( NumberFormatException ex ) {
                showMessage( "Wpisana wartość musi być liczbą" );
                // The pause keeps the error text visible and blocks the calling thread for two
                // seconds before it returns.
                ThreadUtils.sleep( 2000 );
                return false;
            }
            inputField.setText( inputField.getText().replace( '.', ',' ) );

        } else if( inputType == InputType2.Alpha ) {

            // Empty text passes this check and the others, because the loops do not run.
            for( int i = 0 ; i < inputField.getText().length() ; i++ ) {
                final char c = inputField.getText().charAt( i );
                if( !Character.isLetter( c ) && !Character.isSpaceChar( c ) ) {
                    showMessage( "Wpisany tekst może się składać tylko z liter i spacji" );
                    ThreadUtils.sleep( 2000 );
                    return false;
                }
            }
        } else if( inputType == InputType2.AlphaNum ) {

            for( int i = 0 ; i < inputField.getText().length() ; i++ ) {
                final char c = inputField.getText().charAt( i );
                // Besides letters, digits and space characters, dots and commas are also allowed.
                if( !Character.isLetterOrDigit( c ) && !Character.isSpaceChar( c ) && c != '.' && c != ',' ) {
                    showMessage( "Wpisany tekst musi się składać tylko z liter cyfr i spacji" );
                    ThreadUtils.sleep( 2000 );
                    return false;
                }
            }
        } else if( inputType == InputType2.Num ) {

            for( int i = 0 ; i < inputField.getText().length() ; i++ ) {
                final char c = inputField.getText().charAt( i );
                // Character.isDigit accepts Unicode digits from any script, not only 0 to 9.
                if( !Character.isDigit( c ) ) {
                    showMessage( "Wpisany tekst musi się składać tylko z cyfr" );
                    ThreadUtils.sleep( 2000 );
                    return false;
                }
            }
        } else if( inputType == InputType2.Capital ) {

            for( int i = 0 ; i < inputField.getText().length() ; i++ ) {
                final char c = inputField.getText().charAt( i );
                // Spaces and lower-case letters are rejected here.
                if( !Character.isDigit( c ) && !Character.isUpperCase( c ) ) {
                    showMessage( "Wpisany tekst musi się składać tylko z dużych liter i cyfr" );
                    ThreadUtils.sleep( 2000 );
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Czeka na odpowiedz. Olicza timeout
     */
    private void waitForResponse( final int timeoutMs )
    {
        // tt1 is the start, tt2 the deadline and tt3 the time of the last cancel check; with 30000
        // ms the loop gives up 30 s after tt1 and stores CANCEL, while 0 or less never times out.
        final long tt1 = System.currentTimeMillis();
        final long tt2 = tt1 + timeoutMs;
        long tt3 = tt1;

        // state is re-read on each pass, so a click is seen within about one 200 ms sleep.
        while( this.state == ResultState.WAITING ) {

            final long actualTime = System.currentTimeMillis();

            if( timeoutMs > 0 && actualTime >= tt2 ) {
                this.state = ResultState.CANCEL; // osiagnięto timout
                break;
            }

            // co 1s sprawdzaj czy użytkownik nie anulowal dialogu w kasie
            if( this.cancelCheck != null && actualTime > (tt3 + 1000) ) {
                tt3 = actualTime;
                if( this.cancelCheck.isCancelled() ) {
                    this.state = ResultState.CANCEL;
                    this.cancelCheck = null;
                    return; // przerwij ten dialog bo użytkownik anulował transakcje
                }
            }
            ThreadUtils.sleep( 200 );
        }
    }

    private Image loadImage( final String path )
    {
        Image ret = null;
        try {
            // Paints the icon into a premultiplied ARGB BufferedImage; any exception, such as a
            // missing resource, leaves the result null.
            final ImageIcon icon = new ImageIcon( CardPaymentDialog.class.getResource( path ) );
            final BufferedImage bufferedImage = new BufferedImage( icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB_PRE );
            final Graphics g = bufferedImage.createGraphics();
            icon.paintIcon( null, g, 0, 0 );
            g.dispose();
            ret = bufferedImage;
        } catch( Exception e ) {
            // nie udało się załadować pliku ignoruję to
        }
        return ret;
    }

    private ImageIcon loadIcon( final String path )
    {
        ImageIcon ret = null;
        try {
            // Returns null if the resource cannot be loaded, and the button or label is then built
            // without an icon.
            final ImageIcon icon = new ImageIcon( CardPaymentDialog.class.getResource( path ) );
            ret = icon;
        } catch( Exception e ) {
            // nie udało się załadować pliku ignoruję to
        }
        return ret;
    }

    private void centerFrame( final JFrame window )
    {
        Dimension desktopTool = Toolkit.getDefaultToolkit().getScreenSize();
        // Uses the frame's current size, so the size must be set before this runs.
        window.setLocation( (desktopTool.width - window.getWidth()) / 2, (desktopTool.height - window.getHeight()) / 2 );
    }

    private ButtonPanel createButton( String caption, ActionListener alistener )
    {
        // Menu buttons get no mnemonic and a null icon name.
        return createButton( caption, null, null, alistener );
    }

    private ButtonPanel createButton( String caption, String mnemonic, String icon, ActionListener alistener )
    {
        final ButtonPanel panel = new ButtonPanel( this, new BorderLayout() );

        // Width is 10 px per caption character, plus 25 with an icon, with minimums of 70 and 40:
        // "Tak" with an icon gives 55, raised to 70; "Zamknij" gives 95.
        int size = (caption.length() * 10);

        if( icon != null ) {
            size += 25;

            if( size < 70 ) {
                size = 70; // minimalna szerokość przycisku z ikoną
            }
        } else if( size < 40 ) {
            size = 40; // minimalna szerokość przycisku bez ikony
        }

        // For menu buttons the icon name is null, so the path ends in null.png; if no such
        // resource exists, the button shows only its caption.
        final JButton button = new JButton( caption, loadIcon( "/pl/com/galnolix/jni/resources/" + icon + ".png" ) );
        final Font font = new Font( "Arial", Font.PLAIN, 12 );

        // The empty border reserves exactly the line border's insets, so switching between the two
        // borders, both handed to the state listener, keeps the button's size.
        final Border lineBorder = BorderFactory.createLineBorder( new Color( 0, 120, 215 ), 2, true );
        final Insets insets = lineBorder.getBorderInsets( button );
        final EmptyBorder emptyBorder = new EmptyBorder( insets );

        button.setPreferredSize( new Dimension( size, 35 ) );

        // The caption doubles as the action command, so a listener shared by several buttons, as
        // in menus, can tell them apart by the event.
        button.setActionCommand( caption );
        button.setBorder( emptyBorder );
        button.setFont( font );
        button.setFocusPainted( false );
        button.setOpaque( true );
        button.setContentAreaFilled( true );
        button.setBackground( new Color( 0xEFEFEF ) );
        button.setBorder( emptyBorder );
        button.setBackground( new Color( 0xEFEFEF ) );

        button.getModel().addChangeListener( new ButtonStateListener( this, button, lineBorder, panel, emptyBorder ) );

        if( mnemonic != null ) {
            // Only the first character of the mnemonic string is used.
            button.setMnemonic( mnemonic.charAt( 0 ) ); // skrót klawiaturowy
        }

        button.addActionListener( alistener );
        panel.setVisible( true );

        panel.add( button, BorderLayout.CENTER );
        // The button row's FlowLayout has zero gaps, so any space between buttons comes from what
        // each panel adds.
        panel.add( new SpacerPanel( this ), BorderLayout.EAST );
        panel.setButton( button );
        return panel;
    }
}
