/*
 * Serves as the host's session handler for the plugin through a single, lazily created instance.
 * ScoCommandHandler stores the cashier credentials here before logging in; logIn authenticates
 * with them and keeps the LoginResult, which throwIfLoginFailed turns into an exception. When a
 * session starts, it remembers the view and loads currencies, products and customers into the
 * host's buffers one after another, each with a progress object from the dialog service.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.InvalidationSource;
import pl.com.galnolix.pcpos7.application.main.SessionHandler;
import pl.com.galnolix.pcpos7.application.main.SessionView;

public class ScoDataLoader implements SessionHandler
{

    /**
     * Assigned by the constructor. Since only one instance is ever built, the dialog service of
     * the first getInstance caller stays in use.
     */
    private static DialogService dialogs;
    private static ScoDataLoader instance = null;
    private String login;
    private String password;
    LoginResult loginResult;
    private SessionView view;

    private ScoDataLoader(DialogService dialogs) {
        this.login = null;
        this.password = null;
        this.view = null;
        ScoDataLoader.dialogs = dialogs;
    }

    /**
     * Once the instance exists, the argument of later calls is ignored.
     */
    static ScoDataLoader getInstance(final DialogService dialogs) {
        if (ScoDataLoader.instance == null) {
            ScoDataLoader.instance = new ScoDataLoader(dialogs);
        }
        return ScoDataLoader.instance;
    }

    @Override
    public void onStart(final CashierData cashier, final SessionView dataBufferView) {
        this.view = dataBufferView;
        this.loadCaches();
    }

    @Override
    public WorkLocation getLocation() {

        return null;
    }

    @Override
    public void setLocation(final CashierData cashier, final WorkLocation location) {
    }

    @Override
    public void setStartApi(final boolean startAPI) {
    }

    @Override
    public void logIn(final Authenticator authenticator, final InvalidationSource invalidationSource) {
        // Needs setCredentials to have run first, because the password is converted with
        // toCharArray.
        this.loginResult = authenticator.authenticate(this.login, this.password.toCharArray());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isLoginAllowed() {
        return true;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void setActions(final List list) {
    }

    /**
     * For each buffer it attaches a progress step, waits on it, and then detaches it. A
     * LockException is only printed, and loading moves on to the next buffer.
     */
    private void loadCaches() {
        InputResult step = dialogs.createProgress("Ładowanie walut do bufora", 0, true, true, false, false);
        AppLauncher.getDataManager().getCurrencies().setProgress(step);
        try {
            step.await();
        }
        catch (LockException error) {
            error.printStackTrace();
        }
        AppLauncher.getDataManager().getCurrencies().setProgress((ProcessingStep)null);

        step = dialogs.createProgress("Ładowanie towarów do bufora", 0, true, true, false, false);
        AppLauncher.getDataManager().getProducts().setProgress(step);
        try {
            step.await();
        }
        catch (LockException error) {
            error.printStackTrace();
        }
        AppLauncher.getDataManager().getProducts().setProgress((ProcessingStep)null);

        step = dialogs.createProgress("Ładowanie kontrahentów do bufora", 0, true, true, false, false);
        AppLauncher.getDataManager().getCustomers().setProgress(step);
        try {
            step.await();
        }
        catch (LockException error) {
            error.printStackTrace();
        }
        AppLauncher.getDataManager().getCustomers().setProgress((ProcessingStep)null);
    }

    public void setCredentials(final String login, final String password) {
        this.login = login;
        this.password = password;
    }

    /**
     * A null result, meaning logIn never ran, is neither OK nor a known error, so it raises the
     * unknown-error case.
     */
    public void throwIfLoginFailed() {
        try {
            if (this.loginResult != LoginResult.OK) {
                if (this.loginResult == LoginResult.ACCESS_ERROR) {
                    throw new Exception("Błąd dostępu");
                }
                if (this.loginResult == LoginResult.LOGIN_ERROR) {
                    throw new Exception("Brak użytkownika");
                }
                throw new Exception("Nieznany błąd");
            }
        }
        catch (Throwable thrown) {
            // Rethrows the exception unchecked, so the method can declare no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public SessionView getView() {
        return this.view;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
