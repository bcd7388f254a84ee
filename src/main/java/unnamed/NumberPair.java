/*
 * Holds two INumber values set once by the constructor and read through getters, with no setters.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class NumberPair {
    private INumber first;
    private INumber second;

    public NumberPair(INumber first, INumber second) {
        this.first = first;
        this.second = second;
    }

    public INumber getFirst() {
        return first;
    }

    public INumber getSecond() {
        return second;
    }
}
