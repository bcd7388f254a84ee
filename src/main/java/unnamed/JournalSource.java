package unnamed;

/**
 * Część programu, która zapisała wpis dziennika zdarzeń.
 */
public enum JournalSource {
    MAIN_FRAME
}
