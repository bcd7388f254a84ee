package unnamed;

/** What a plug-in shows in the main window. */
public interface PluginView {
}
