package unnamed;

/**
 * Przyciski paska narzędzi, po jednym na miejsce paska.
 */
public interface ToolbarButtonSet {

    ToolbarButton getFkButton();

    ToolbarButton getFdButton();

    ToolbarButton getFaButton();

    ToolbarButton getDSButton();

    ToolbarButton getDRButton();

    ToolbarButton getFaAltButton();

    ToolbarButton getFeButton();

    ToolbarButton getFeAltButton();

    ToolbarButton getFbButton();

    ToolbarButton getFcButton();

    ToolbarButton getCdButton();

    ToolbarButton getBButton();

    ToolbarButton getFfButton();
}
