package unnamed;

/**
 * An entry of an editor's list that can be switched on and off.
 */
interface ValueItem {

    boolean isEnabled();
}
