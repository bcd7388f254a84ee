package unnamed;

/** A status text a plug-in is told of. */
public interface StatusNotice {
}
