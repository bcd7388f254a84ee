/*
 * Fixed set of brands. A registration sends the chosen constant's name as its brand field.
 */
package unnamed;

public enum Brand {
    Lycamobile,
    Orange,
    nju,
    Play,
    RedBull,
    Fakt,
    Plus,
    TMobile,
    Heyah,
    Virgin
}
