/*
 * Input kinds for dialog fields, for example Num for voice codes.
 */
package unnamed;

public enum InputType {

    None,
    Alpha,
    Num,
    AlphaNum,
    Amount,
    All;
}
