package unnamed;

import java.awt.Image;

/** A service device of the till, as the program lists and names it. */
public interface Device {

    String getDeviceId();

    String getServiceName();

    String getDisplayName();

    String getDescription();

    Image getIcon();

    void disconnect();
}
