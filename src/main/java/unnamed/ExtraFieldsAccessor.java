/*
 * Exposes a correction invoice's address data to the extra-fields editor: five text values can be
 * read and written, five flags can only be read, and two choice lists are created on demand. Every
 * getter and setter goes back to parent.document.getAddressData() on each call, so it always
 * reflects the document's current address data. The two choice lists live on the parent rather
 * than in this object, so every accessor for the same invoice shares them.
 */
package unnamed;

class ExtraFieldsAccessor implements ExtraFields {

    final CorrectionInvoice parent;

    ExtraFieldsAccessor(CorrectionInvoice parent) {
        this.parent = parent;
    }

    @Override
    public ChoiceList getSingleChoices() {
        // The single-choice list is created on the first call and cached in parent.itemHelper.
        // Later calls return the same instance, which keeps any contacts it reloaded after
        // setSelected.
        if (parent.itemHelper == null) {
           parent.itemHelper = new SingleChoiceList(parent);
        }
        return parent.itemHelper;
    }

    @Override
    public ChoiceList getMultiChoices() {
        // The recipient list is cached in parent.itemStore in the same way. Building it reads the
        // contractor's recipients and the dictionary-mode setting only once.
        if (parent.itemStore == null) {
            parent.itemStore = new ExtendedChoiceList(parent);
        }
        return parent.itemStore;
    }

    @Override
    public String getValue1() {
        return parent.document.getAddressData().getValue1();
    }

    @Override
    public String getValue2() {
        return parent.document.getAddressData().getValue2();
    }

    @Override
    public String getValue3() {
        return parent.document.getAddressData().getValue3();
    }

    @Override
    public String getValue4() {
        return parent.document.getAddressData().getValue4();
    }

    @Override
    public String getValue5() {
        return parent.document.getAddressData().getValue5();
    }

    /**
     * The flags can only be read through this accessor because there are no matching setters.
     */
    @Override
    public boolean isFlag1() {
        return parent.document.getAddressData().isFlag1();
    }

    @Override
    public boolean isFlag2() {
        return parent.document.getAddressData().isFlag2();
    }

    @Override
    public boolean isFlag3() {
        return parent.document.getAddressData().isFlag3();
    }

    @Override
    public boolean isFlag4() {
        return parent.document.getAddressData().isFlag4();
    }

    @Override
    public boolean isFlag5() {
        return parent.document.getAddressData().isFlag5();
    }

    /**
     * Setting value4 or value5 here writes the address data directly, so it changes the selection
     * that SingleChoiceList and ExtendedChoiceList report, but it never adds a contact or
     * recipient.
     */
    @Override
    public void setValue1(String value) {
        parent.document.getAddressData().setValue1(value);
    }

    @Override
    public void setValue2(String value) {
        parent.document.getAddressData().setValue2(value);
    }

    @Override
    public void setValue3(String value) {
        parent.document.getAddressData().setValue3(value);
    }

    @Override
    public void setValue4(String value) {
        parent.document.getAddressData().setValue4(value);
    }

    @Override
    public void setValue5(String value) {
        parent.document.getAddressData().setValue5(value);
    }
}
