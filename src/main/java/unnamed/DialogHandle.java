package unnamed;

/**
 * Uchwyt okna lub zakładki okna głównego: setVisible(true) pokazuje (okno modalne czeka na
 * zamknięcie), dispose zwalnia.
 */
public interface DialogHandle {

    void setVisible(boolean visible);

    void dispose();
}
