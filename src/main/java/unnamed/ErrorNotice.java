package unnamed;

/** An error a plug-in is told of. */
public interface ErrorNotice {
}
