/*
 * Three-way setting; fromIndex maps 0 to YES, 1 to NO, and 2 or any other integer to CONFIG.
 */
package unnamed;

public enum YesNoConfig {

    YES,
    NO,
    CONFIG;

    public static YesNoConfig fromIndex(int index) {
        switch (index) {
            case 0:
                return YES;
            case 1:
                return NO;
            case 2:
                return CONFIG;
            default:
                return CONFIG;
        }
    }
}
