package unnamed;

/** A process whose progress a plug-in is told of. */
public interface ProgressNotice {
}
