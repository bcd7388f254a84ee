package unnamed;

/** A party named on a source document without a customer record: its name and its address. */
public interface PartyName {

	String getName();

	String getAddress();
}
