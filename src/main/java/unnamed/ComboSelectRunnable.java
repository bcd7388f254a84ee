/*
 * Selects, in the owner's combo, the first item that equals the given text ignoring case; for
 * example, "abc" matches "ABC" because compareToIgnoreCase returns 0. With no match, the current
 * selection is left as it was.
 */
package unnamed;

class ComboSelectRunnable implements Runnable {

    final String text;
    final ComboParamHolder owner;

    ComboSelectRunnable(ComboParamHolder owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    //--------------------------------------------------------------------------
    @Override
    public void run() {
        for (int i = 0; i < owner.combo.getItemCount(); i++) {
            if (text.compareToIgnoreCase(owner.combo.getItemAt(i)) == 0) {
                // wybierz obiekt z combo obslugujacy wskazany indeks
                owner.combo.setSelectedIndex(i);
                break;
            }
        }
    }

}
