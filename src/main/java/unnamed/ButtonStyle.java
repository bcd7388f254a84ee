package unnamed;

/**
 * Położenie ikony przycisku względem jego napisu.
 */
public enum ButtonStyle {

    ICON_ON_LEFT,
    ICON_ON_TOP;
}
