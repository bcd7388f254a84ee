/*
 * Builds an NbpFetchTask for this source from a fixed base address, file tail and extension.
 */
package unnamed;

public class RateSource {
    public Runnable createFetchTask() {
        String baseURL = "https://static.nbp.pl/dane/kursy/xml/";
        String fileTail = "LastA";
        String fileExt = "xml";
        return new NbpFetchTask(this, baseURL, fileTail, fileExt);
    }
}
