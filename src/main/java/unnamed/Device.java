package unnamed;

import java.awt.Image;

/**
 * A service device of the till, as the program lists and names it: named by its service name,
 * closed by disconnecting it.
 */
public interface Device extends Titled {

    @Override
    default String getName() {
        return getServiceName();
    }

    @Override
    default void close() {
        disconnect();
    }


    String getDeviceId();

    String getServiceName();

    String getDisplayName();

    String getDescription();

    Image getIcon();

    void disconnect();
}
