package unnamed;

/** The menu a plugin adds to the main window. */
public interface MainMenu
{
}
