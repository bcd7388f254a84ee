package unnamed;

/** The major and minor number of a version text such as "7.12.3". */
public class VersionInfo {

    private final String major;
    private final String minor;

    public VersionInfo(String version) {
        String[] parts = (version == null ? "" : version).split("\\.");
        major = parts.length > 0 ? parts[0].trim() : "";
        minor = parts.length > 1 ? parts[1].trim() : "";
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }
}
