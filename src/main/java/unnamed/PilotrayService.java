package unnamed;

/** The Pilotray loyalty service of the document editor; a document made without an editor gets none. */
public interface PilotrayService {
}
