package unnamed;

/** Where a loyalty programme reads whether its service is reachable (its current number and date). */
public interface DataSource extends OfflineDataSource {
}
