package unnamed;

/** Which description of an item a receipt line prints: one of the five descriptions, or the user code. */
public enum DescriptionMode {
    DESC1, DESC2, DESC3, DESC4, DESC5, TEXT
}
