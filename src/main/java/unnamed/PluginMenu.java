package unnamed;

/** The menu a plug-in adds to the main window. */
public interface PluginMenu {
}
