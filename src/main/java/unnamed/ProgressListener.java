package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Odbiorca zdarzeń długiej operacji: dziennika postępu (jak LogListener, pod własnymi nazwami) i
 * zdarzeń procesu urządzenia. Wszystkie zdarzenia mają domyślnie pustą obsługę, więc odbiorca
 * nadpisuje tylko te, które go interesują. Zdarzenia dziennika LogListener prowadzą do nazw tego
 * interfejsu.
 */
public interface ProgressListener extends LogListener {

    // ------------------------------------------------------------------ dziennik postępu

    @Override
    default void onEntry(LogEntry entry) {
        onStateChanged(entry);
    }

    default void onStateChanged(LogEntry entry) {
        if (entry != null) {
            log(entry.getSeverity(), entry.getMessage());
        }
    }

    @Override
    default void onStart() {
        onProcessStart();
    }

    @Override
    default void onFinish() {
        onProcessEnd();
    }

    @Override
    default void onHeader(LogHeader header, int index, String size) {
    }

    @Override
    default void beginSection(String message) {
        setPrefix(message);
    }

    /**
     * Początek nazwanej części operacji; kolejne logWithPrefix do niej należą.
     */
    default void setPrefix(String prefix) {
    }

    @Override
    default void logInSection(String message) {
        logWithPrefix(message);
    }

    default void logWithPrefix(String message) {
    }

    @Override
    default void log(LogSeverity severity, String message) {
        onMessage(severity == null ? null : MessageType.valueOf(severity.name()), message);
    }

    default void onMessage(MessageType type, String message) {
    }

    /**
     * Odbiorca, który nie przerywa operacji.
     */
    @Override
    default boolean isCancelled() {
        return false;
    }

    // ------------------------------------------------------------------ proces urządzenia

    default void onProcessStart() {
    }

    default void onProcessEnd() {
    }

    default void startProcess(String processName) {
    }

    /**
     * @return true, gdy odbiorca potwierdza wykonanie kroku procesu
     */
    default boolean confirmProcess(String processName) {
        return false;
    }

    default void endProcess(String processName) {
    }

    default void onBegin() {
    }

    default void onCancel() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onRetry() {
    }

    default void onSkip() {
    }

    default void onWaiting() {
    }

    default void onReady() {
    }

    default void onTimeout() {
    }

    default void onConnected() {
    }

    default void onDisconnected() {
    }

    default void onError(Exception ex) {
    }

    default void onWarning(Exception ex) {
    }

    default void onDeviceError(DeviceException ex) {
        onError(ex);
    }

    default void onConnectionError(Exception ex) {
        onError(ex);
    }

    default void onFatalError(Exception ex) {
        onError(ex);
    }

    default void onProgress(INumber current, INumber total) {
    }

    /**
     * Linie tekstu do pokazania użytkownikowi.
     */
    default void showLines(String[] lines) {
    }

    /**
     * Linie tekstu do wydrukowania.
     */
    default void printLines(String[] lines) {
    }
}
