package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A customer (contractor) record: buyer, payer, shop or seller data printed on documents. Callers
 * read the same fields under several names (getNip, getTin and getTaxId are one value); all of
 * them are kept here. Text fields start as "".
 */
public class Customer implements Party {

	private DocumentHeader id = null;
	private int version = 0;
	private String code = "";
	private String name = "";
	private String street = "";
	private String buildingNumber = "";
	private String apartmentNumber = "";
	private String postalCode = "";
	private String city = "";
	private String country = "";
	private String tin = "";
	private String phone = "";
	private String email = "";
	private String note = "";
	private String bankName = "";
	private String bankAccount = "";
	private String bankAddress = "";
	private String bankAddressCd = "";
	private String bdoNumber = "";
	private INumber discountRate = TNumbersFactory.ZERO;
	private Currency2 currency = null;
	private VatStatus vatStatus = VatStatus.Niezarejestrowany;
	private boolean vat = false;
	private DocumentHeader payerId = null;
	private boolean payer = true;
	private boolean active = true;
	private boolean blocked = false;
	private Boolean person = null;
	private final java.util.List<Customer3> cards = new java.util.ArrayList<Customer3>();
	private boolean modified = false;
	private boolean relatedEntity = false;

	public DocumentHeader getId() {
		return id;
	}

	public void setId(DocumentHeader id) {
		this.id = id;
	}

	/** Record version, raised by each save. */
	public int getVersion() {
		return version;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouseNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getFlatNo() {
		return apartmentNumber;
	}

	public void setApartmentNumber(String apartmentNumber) {
		this.apartmentNumber = apartmentNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	/** The post office town; the record keeps none apart from the city. */
	public String getAddrPostal() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	/** Street with building and apartment number, e.g. "Polna 5/12". */
	public String getAddress() {
		StringBuilder sb = new StringBuilder(text(street));
		if (text(buildingNumber).length() > 0) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(buildingNumber);
			if (text(apartmentNumber).length() > 0)
				sb.append('/').append(apartmentNumber);
		}
		return sb.toString();
	}

	/** Postal code and city, e.g. "00-950 Warszawa". */
	public String getAddressLine2() {
		if (text(postalCode).length() == 0)
			return text(city);
		return postalCode + " " + text(city);
	}

	public String getNip() {
		return tin;
	}

	public void setTin(String tin) {
		this.tin = tin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccountNo() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankAddress() {
		return bankAddress;
	}

	/** Second line of the bank's address. */
	public String getBankAddressCd() {
		return bankAddressCd;
	}

	/** Number in the waste register (BDO). */
	public String getBdoNumber() {
		return bdoNumber;
	}

	/** The customer's own discount rate in percent. */
	public INumber getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(INumber discountRate) {
		this.discountRate = discountRate;
	}

	/** The currency the customer pays in, null for the local one. */
	public Currency2 getCurrency() {
		return currency;
	}

	public void setCurrency(Currency2 currency) {
		this.currency = currency;
	}

	public VatStatus getVatStatus() {
		return vatStatus;
	}

	/** Whether the customer is a VAT payer. */
	public boolean isVat() {
		return vat;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	// Names the VAT invoice window calls.

	/** An inactive customer cannot be taken as a payer. */
	public boolean isInactive() {
		return !active;
	}

	/** Whether the customer is a payer. */
	public boolean isPayer() {
		return payer;
	}

	/** Id of the customer's payer, or null. */
	public DocumentHeader getPayerId() {
		return payerId;
	}

	// Contact persons and goods recipients of the customer, as the document's extra fields choose them.

	private final java.util.List<String> contacts = new java.util.ArrayList<String>();
	private final java.util.List<RecipientEntry> recipients = new java.util.ArrayList<RecipientEntry>();

	public int getContactCount() {
		return contacts.size();
	}

	public String getContact(int index) throws CustomerApplyException {
		if (index < 0 || index >= contacts.size()) {
			throw new CustomerApplyException("Brak osoby kontaktowej " + index);
		}
		return contacts.get(index);
	}

	public void addContact(String name) {
		contacts.add(name);
	}

	public int getRecipientCount() {
		return recipients.size();
	}

	public String getRecipientName(int index) throws CustomerApplyException {
		return getRecipient(index).name;
	}

	public RecipientEntry getRecipient(int index) {
		return recipients.get(index);
	}

	public void addRecipient(String name) {
		addRecipient(new RecipientEntry(name, name));
	}

	void addRecipient(RecipientEntry entry) {
		recipients.add(entry);
	}

	/** The short name printed on documents: the name. */
	public String getAbbrevName() {
		return name;
	}

	/** Whether the customer is related to the seller (printed on its invoices). */
	public boolean isRelatedEntity() {
		return relatedEntity;
	}

	/** Whether both are the same customer record. */
	public boolean sameAs(Customer other) {
		return other != null && id != null && id.sameAs(other.id);
	}

	public DocumentHeader getCustomerId() {
		return id;
	}

	public String getCustomerName() {
		return name;
	}

	/** Whether sales to the customer are blocked. */
	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/** Whether the customer is a natural person; null when not known. */
	public Boolean isNaturalPerson() {
		return person;
	}

	public void setPerson(Boolean person) {
		this.person = person;
	}

	/** The customer's discount cards (their accounts). */
	public int getCardCount() {
		return cards.size();
	}

	public Customer3 getCard(int index) throws CustomerApplyException {
		if (index < 0 || index >= cards.size())
			throw new CustomerApplyException("Brak karty klienta nr " + index);
		return cards.get(index);
	}

	public void addCard(Customer3 card) {
		cards.add(card);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
