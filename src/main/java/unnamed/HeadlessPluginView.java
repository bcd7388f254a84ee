package unnamed;

/** The view of a plug-in that shows nothing. */
public class HeadlessPluginView implements PluginView {
}
