package unnamed;

/**
 * Polecenie menu okna głównego.
 */
public interface MenuCommand {

	void execute(BaseMainAppFrame frame);
}
