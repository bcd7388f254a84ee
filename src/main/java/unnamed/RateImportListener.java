/*
 * Callback contract for the start, finish and error events of an import.
 */
package unnamed;

public interface RateImportListener {

    void onStart();

    void onFinish();

    void onError();
}
