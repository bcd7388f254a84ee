package unnamed;

/**
 * One line of the details of a loyalty award.
 */
public interface AwardDetail {
}
