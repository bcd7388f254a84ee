/*
 * Creates a fixed set of fourteen toolbar buttons through the ErrorReporter passed in and hands
 * them out through the ToolbarButtonSet getters. All buttons are made once in the constructor,
 * each with a caption and icon taken from ButtonCaptions and ButtonIcons. The getters return those
 * same instances on every call.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ButtonCaptions;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;

class ToolbarButtons implements ToolbarButtonSet {

    ToolbarButton fkButton;
    ToolbarButton fdButton;
    ToolbarButton dsButton;
    ToolbarButton faButton;
    ToolbarButton feButton;
    ToolbarButton feAltButton;
    ToolbarButton dRButton;
    ToolbarButton faAltButton;
    ToolbarButton fbButton;
    ToolbarButton fcButton;
    ToolbarButton cButton;
    ToolbarButton bButton;
    ToolbarButton cdButton;
    ToolbarButton ffButton;
    final AppContext parent;

    ToolbarButtons(AppContext parent, ErrorReporter er) {
        this.parent = parent;
        // Every field starts null; if a createButton call throws, the constructor stops and no
        // later field is assigned.
        fkButton = null;
        fdButton = null;
        dsButton = null;
        faButton = null;
        feButton = null;
        feAltButton = null;
        dRButton = null;
        faAltButton = null;
        fbButton = null;
        fcButton = null;
        cButton = null;
        bButton = null;
        cdButton = null;
        ffButton = null;

        // Every call passes true and 100, so only caption, icon and style vary from button to
        // button.
        fkButton = er.createButton(ButtonCaptions.fkCaption, ButtonIcons.fkIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        fdButton = er.createButton(ButtonCaptions.fdCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        // Most buttons share the fd icon and differ only in caption; dsButton is one of them.
        dsButton = er.createButton(ButtonCaptions.dsCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        faButton = er.createButton(ButtonCaptions.faCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        // feAltButton is created before feButton. Those two, like faButton and faAltButton, get
        // identical caption, icon and style, yet each is a separate object returned by its own
        // getter.
        feAltButton = er.createButton(ButtonCaptions.feCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        dRButton = er.createButton(ButtonCaptions.drCaption, ButtonIcons.drIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        faAltButton = er.createButton(ButtonCaptions.faCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        fbButton = er.createButton(ButtonCaptions.fbCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        fcButton = er.createButton(ButtonCaptions.fcCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        // cButton, bButton and cdButton are the only buttons with ICON_ON_LEFT. cdButton reuses
        // the c caption with the cd icon, and bButton uses the dr icon.
        cButton = er.createButton(ButtonCaptions.cCaption, ButtonIcons.cIcon, true, 100, ButtonStyle.ICON_ON_LEFT);
        feButton = er.createButton(ButtonCaptions.feCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
        bButton = er.createButton(ButtonCaptions.bCaption, ButtonIcons.drIcon, true, 100, ButtonStyle.ICON_ON_LEFT);
        cdButton = er.createButton(ButtonCaptions.cCaption, ButtonIcons.cdIcon, true, 100, ButtonStyle.ICON_ON_LEFT);
        ffButton = er.createButton(ButtonCaptions.ffCaption, ButtonIcons.fdIcon, true, 100, ButtonStyle.ICON_ON_TOP);
    }

    /**
     * Each getter returns the instance built in the constructor, not a new one; no getter here
     * returns cButton.
     */
    @Override
    public ToolbarButton getFkButton() {
        return fkButton;
    }

    @Override
    public ToolbarButton getFdButton() {
        return fdButton;
    }

    @Override
    public ToolbarButton getFaButton() {
        return faButton;
    }

    @Override
    public ToolbarButton getDSButton() {
        // The getter names are capitalised differently but return the dsButton and dRButton
        // fields.
        return dsButton;
    }

    @Override
    public ToolbarButton getDRButton() {
        return dRButton;
    }

    @Override
    public ToolbarButton getFaAltButton() {
        return faAltButton;
    }

    @Override
    public ToolbarButton getFeButton() {
        return feButton;
    }

    @Override
    public ToolbarButton getFeAltButton() {
        return feAltButton;
    }

    @Override
    public ToolbarButton getFbButton() {
        return fbButton;
    }

    @Override
    public ToolbarButton getFcButton() {
        return fcButton;
    }

    @Override
    public ToolbarButton getCdButton() {
        return cdButton;
    }

    @Override
    public ToolbarButton getBButton() {
        return bButton;
    }

    @Override
    public ToolbarButton getFfButton() {
        return ffButton;
    }
}
