package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenuBar;

/**
 * Interfejs okna głównego: tytuł, menu, nagłówek nad zakładkami, panel startowy (gdy nie ma
 * zakładek) i zakładki.
 */
public class UiEnvironment {

    private final String title;
    private final JMenuBar menuBar;
    private final Component header;
    private final Container contentPanel;
    private final UiController tabController;

    public UiEnvironment(String title, JMenuBar menuBar, Component header, Container contentPanel, UiController tabController) {
        this.title = title;
        this.menuBar = menuBar;
        this.header = header;
        this.contentPanel = contentPanel;
        this.tabController = tabController;
    }

    /** The main window, which dialogs open their progress in. */
    public static MainWindow getMainFrame() {
        return pl.com.galnolix.pcpos7.application.main.AppLauncher.getMainWindow();
    }

    /** The look of the program's tables. */
    public static Theme getTheme() {
        return new Theme();
    }

    public static class Theme {
        public java.awt.Font getTableFont() {
            return javax.swing.UIManager.getFont("Table.font");
        }
    }

    public String getTitle() {
        return title;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public Component getHeader() {
        return header;
    }

    public Container getContentPanel() {
        return contentPanel;
    }

    public UiController getTabController() {
        return tabController;
    }
}
