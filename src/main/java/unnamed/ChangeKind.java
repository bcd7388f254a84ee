package unnamed;

/**
 * Whether a monitored change holds text or number values.
 */
public enum ChangeKind {
    Text,
    Number
}
