/*
 * Role of a table column: blank (NONE), row label (NAME) or formatted value (CASH).
 */
package unnamed;

enum ColumnKind{
    NONE, NAME, CASH
}
