package unnamed;

/** A discount given beside a rule's discount groups (a giveaway); the rules here give none. */
public class Discount3 {
}
