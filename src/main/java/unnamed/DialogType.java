/*
 * Dialog kinds: Menu picks a fleet type, OkCancel asks for voice codes.
 */
package unnamed;

public enum DialogType {

    Ok,
    OkCancel,
    YesNo,
    YesNoCancel,
    Cancel,
    Menu;
}
