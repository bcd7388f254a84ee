/*
 * Builds a choice list from the contractor's recipient names and stores the selected or typed name
 * in the document address data's value5. When a name is not on the list, setSelected adds it to
 * the contractor, either directly or through a RecipientDictionary when the application's
 * dictionary mode is on, and then reloads the list. It marks the parent's dispatchPending flag so
 * the change can be sent later.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

class ExtendedChoiceList implements ChoiceList {

    private StringList choices;
    /**
     * Kept in step with choices: entry i is the recipient whose name is choices.get(i).
     */
    private RecipientEntry[] choiceItems;
    /**
     * Read once in the constructor from the application settings, so a later change in the
     * settings does not affect this instance.
     */
    private boolean useDictionary;

    final CorrectionInvoice parent;

    public ExtendedChoiceList(CorrectionInvoice parent) {
        this.parent = parent;
        choices = new SimpleStringList();
        choiceItems = null;
        useDictionary = false;
        // With no contractor, the list stays empty and dictionary mode stays off, so setSelected
        // only stores the value.
        if (parent.document.getContractor() == null) {
            return;
        }
        // If a CustomerApplyException is thrown partway, choices stays the empty list, but
        // choiceItems may already have been replaced by a partly filled array.
        try {
            String[] items = new String[parent.document.getContractor().getRecipientCount()];
            choiceItems = new RecipientEntry[items.length];
            for (int i = 0;i < items.length; i++) {
                items[i] = parent.document.getContractor().getRecipientName(i);
                choiceItems[i] = parent.document.getContractor().getRecipient(i);

            }
            choices = new SimpleStringList(items);
        }
        catch(CustomerApplyException ex) {
            ex.printStackTrace();
        }
        useDictionary = AppLauncher.getInstance().getSettings().isDictionaryMode();
    }

    @Override
    public StringList getChoices() {
        return choices;
    }

    @Override
    public int getSelectedIndex() {
        // The match ignores case, so a stored "abc" selects a choice "ABC". A null value5 throws
        // NullPointerException here. When there is no match, the result is -1.
        String value = parent.document.getAddressData().getValue5();
        for (int i = 0; i < choices.size(); i++) {
            if (value.compareToIgnoreCase(choices.get(i)) == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void selectIndex(int index) {
        // An index outside 0..size-1, including the -1 from getSelectedIndex, leaves the stored
        // value unchanged.
        if (index < 0 || index >= choices.size()) {
            return;
        }
        parent.document.getAddressData().setValue5(choices.get(index));
    }

    @Override
    public void setSelected(String value) {
        // The value is stored before it is checked, so even a blank or unknown value becomes the
        // selection.
        parent.document.getAddressData().setValue5(value);
        for (int i = 0; i < choices.size(); i++) {
            if (value.compareToIgnoreCase(choices.get(i)) == 0) {
                return;
            }
        }
        // Blank input, for example "  ", and a missing contractor are stored but never added as
        // recipients.
        if (parent.document.getContractor() == null || value.trim().length() <= 0) {
            return;
        }

        // In plain mode, every new name is added and marks the parent pending. In dictionary mode,
        // a code is derived from the name, and the entry is added and marked pending only when
        // that code is not already in the dictionary.
        if (!useDictionary) {
            parent.dispatchPending = true;
            parent.document.getContractor().addRecipient(value);
        }
        else {
            RecipientDictionary item = new RecipientDictionary(parent.document.getContractor());
            String code = item.createCode(value);
            if (!item.contains(code, -1)) {
                item.add(value, code);
                parent.dispatchPending = true;
            }

        }
        // The list is rebuilt from the contractor so the new name shows up. On a
        // CustomerApplyException, the previous choices are kept.
        try {
            String[] items = new String[parent.document.getContractor().getRecipientCount()];
            choiceItems = new RecipientEntry[items.length];
            for (int i = 0;i < items.length; i++) {
                items[i] = parent.document.getContractor().getRecipientName(i);
                choiceItems[i] = parent.document.getContractor().getRecipient(i);
            }
            choices = new SimpleStringList(items);
        }
        catch(CustomerApplyException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getSelectedValue() {
        return parent.document.getAddressData().getValue5();
    }
}
