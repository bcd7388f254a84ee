/*
 * Buttons an operator can choose; FleetDialogTask asks again on Reverse.
 */
package unnamed;

public enum ButtonResult {

    Ok,
    Cancel,
    No,
    Yes,
    Reverse;
}
