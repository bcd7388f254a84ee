package unnamed;

/**
 * A party's standing in the VAT register: registered as an active VAT payer, registered as
 * exempt, or not registered.
 */
public enum VatStatus {
	ZarejestrowanyJakoCzynny,
	ZarejestrowanyJakoZwolniony,
	Niezarejestrowany
}
