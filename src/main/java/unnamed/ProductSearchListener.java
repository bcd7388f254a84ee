package unnamed;

/** Told of the selection's changes by the window that shows it. */
public interface ProductSearchListener {
}
