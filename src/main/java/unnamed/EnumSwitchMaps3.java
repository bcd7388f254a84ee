package unnamed;

/*
 * The lookup tables used by switches over enum constants are generated
 * by the compiler.
 */
class EnumSwitchMaps3 {
}
