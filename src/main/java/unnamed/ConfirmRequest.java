package unnamed;

/**
 * Rozmowa z kasjerem w trakcie akceptacji lub wydruku doładowań: komunikaty, stan i pytania.
 */
public interface ConfirmRequest {

    /**
     * Pokazuje komunikat i czeka na jego zamknięcie.
     */
    void showMessage(String message);

    /**
     * Ustawia opis bieżącej czynności (bez czekania).
     */
    void setStatus(String status);

    /**
     * @return true, gdy kasjer potwierdził
     */
    boolean confirm(String question);
}
