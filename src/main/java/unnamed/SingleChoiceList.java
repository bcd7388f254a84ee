/*
 * Offers the contractor's contacts as choices and keeps the chosen one in the document address
 * data's value4. A value not on the list is still stored, and it is also added to the contractor
 * as a new contact, which marks the parent's dispatchPending flag. The list is then rebuilt so the
 * new contact appears.
 */
package unnamed;

class SingleChoiceList implements ChoiceList {

    private StringList choices;

    final CorrectionInvoice parent;

    public SingleChoiceList(CorrectionInvoice parent) {
        this.parent = parent;
        choices = new SimpleStringList();
        // With no contractor, the list stays empty, so every typed value is only stored.
        if (parent.document.getContractor() == null) {
            return;
        }
        // On a CustomerApplyException, the error is printed and the list stays empty.
        try {
            String[] items = new String[parent.document.getContractor().getContactCount()];
            for (int i = 0;i < items.length; i++) {
                items[i] = parent.document.getContractor().getContact(i);
            }
            choices = new SimpleStringList(items);
        }
        catch(CustomerApplyException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public StringList getChoices() {
        return choices;
    }

    @Override
    public int getSelectedIndex() {
        // The match ignores case. The value must be non-null because compareToIgnoreCase is called
        // on it. The result is -1 when there is no match.
        String value = parent.document.getAddressData().getValue4();
        for (int i = 0; i < choices.size(); i++) {
            if (value.compareToIgnoreCase(choices.get(i)) == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void selectIndex(int index) {
        // Indexes outside the list, such as -1, are ignored.
        if (index < 0 || index >= choices.size()) {
            return;
        }
        parent.document.getAddressData().setValue4(choices.get(index));
    }

    @Override
    public void setSelected(String value) {
        // The value is stored first, so a blank or unknown value still becomes the selection.
        parent.document.getAddressData().setValue4(value);
        for (int i = 0; i < choices.size(); i++) {
            if (value.compareToIgnoreCase(choices.get(i)) == 0) {
                return;
            }
        }
        // a value not on the list is added to the contractor and the list is reloaded
        if (parent.document.getContractor() == null || value.trim().length() <= 0) {
            return;
        }
        // The pending flag is set before the contact is added and before the list is reloaded.
        parent.dispatchPending = true;
        parent.document.getContractor().addContact(value);
        // If reloading throws, the old choices stay, even though the contact was already added.
        try {
            String[] items = new String[parent.document.getContractor().getContactCount()];
            for (int i = 0;i < items.length; i++) {
                items[i] = parent.document.getContractor().getContact(i);
            }
            choices = new SimpleStringList(items);
       }
       catch(CustomerApplyException ex) {
           ex.printStackTrace();
       }
    }

    @Override
    public String getSelectedValue() {
        return parent.document.getAddressData().getValue4();
    }
}
