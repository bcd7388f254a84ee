package unnamed;

/** Told when a window is shown. */
public interface ShowListener {
}
