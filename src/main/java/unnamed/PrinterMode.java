package unnamed;

/** The mode a fiscal printer works in. */
public enum PrinterMode {
    FISCAL, TRAINING
}
