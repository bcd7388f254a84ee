/*
 * Holds the company fields shared by result types, stored as strings that default to empty; dates
 * are kept as text and parsed on each read. mergeFrom fills only this record's empty fields from
 * another Result, so values that are already set win. Two flags can exclude the address-detail and
 * contact groups from that filling. toString serializes the held XML document through the held XML
 * handler.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class CompanyRecordBase implements Result {
	/**
	 * A subclass must set both of these for toString to produce XML; otherwise toString returns
	 * its error text.
	 */
	protected XmlHandler xmlMarshaller;
	protected XmlNode xmlDocument;
	
	/**
	 * Empty strings mark missing values; mergeFrom fills only fields that are still empty, so a
	 * field set to null is never filled.
	 */
	protected String name = "";
	
	protected String nip = "";
	protected String regon = "";
	protected String krs = "";
	
	protected String street = "";
	protected String buildingNumber = "";
	protected String apartmentNumber = "";
	protected String postalCode = "";
	protected String city = "";
	
	/**
	 * When true, mergeFrom leaves province through addressLine2 untouched.
	 */
	protected boolean addressComplete = false;
	
	protected String province = "";
	protected String county = "";
	protected String commune = "";
	protected String settlement = "";
	protected String district = "";
	protected String region = "";
	protected String addressLine = "";
	protected String addressLine2 = "";
	protected String countryCode = "";
	
	/**
	 * When true, mergeFrom leaves countryCode through ownerType untouched, including bank account
	 * and VAT status.
	 */
	protected boolean contactSkipped = false;
	
	protected String email = "";
	protected String website = "";
	protected String fax = "";
	protected String bankAccount = "";
	protected String vatStatus = "";
	protected String registrationNote = "";
	protected String legalForm = "";
	protected String activityCode = "";
	protected String ownerType = "";
	/**
	 * Defaults to active; mergeFrom never changes it.
	 */
	protected boolean isActive = true;
	
	/**
	 * mergeFrom fills this only while it is empty, by appending every entry of the other record's
	 * list.
	 */
	protected ArrayList representatives = new ArrayList();
	protected String pkd = "";
	protected ArrayList branches = new ArrayList();
	
	/**
	 * Stored as text and parsed by parseDate on each getter call.
	 */
	protected String registrationStart = "";
	protected String registrationEnd = "";
	protected String lastUpdate = "";
	protected String suspensionDate = "";
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getNip() {
		return nip;
	}
	
	@Override
	public String getRegon() {
		return regon;
	}
	
	@Override
	public String getKrs() {
		return krs;
	}
	
	@Override
	public String getStreet() {
		return street;
	}
	
	@Override
	public String getBuildingNumber() {
		return buildingNumber;
	}
	
	@Override
	public String getApartmentNumber() {
		return apartmentNumber;
	}
	
	@Override
	public String getPostalCode() {
		return postalCode;
	}
	
	@Override
	public String getCity() {
		return city;
	}
	
	@Override
	public String getProvince() {
		return province;
	}
	
	@Override
	public String getCounty() {
		return county;
	}
	
	@Override
	public String getCommune() {
		return commune;
	}
	
	@Override
	public String getSettlement() {
		return settlement;
	}
	
	@Override
	public String getDistrict() {
		return district;
	}
	
	@Override
	public String getRegion() {
		return region;
	}
	
	@Override
	public String getAddressLine() {
		return addressLine;
	}
	
	@Override
	public String getAddressLine2() {
		return addressLine2;
	}
	
	@Override
	public String getCountryCode() {
		return countryCode;
	}
	
	@Override
	public String getEmail() {
		return email;
	}
	
	@Override
	public String getWebsite() {
		return website;
	}
	
	@Override
	public String getFax() {
		return fax;
	}
	
	@Override
	public String getBankAccount() {
		return bankAccount;
	}
	
	@Override
	public String getVatStatus() {
		return vatStatus;
	}
	
	@Override
	public String getRegistrationNote() {
		return registrationNote;
	}
	
	@Override
	public String getLegalForm() {
		return legalForm;
	}
	
	@Override
	public String getActivityCode() {
		return activityCode;
	}
	
	@Override
	public String getOwnerType() {
		return ownerType;
	}
	
	@Override
	public boolean isActive() {
		return isActive;
	}
	
	/**
	 * Returns the list itself, so a caller's changes affect this record.
	 */
	@Override
	public ArrayList getRepresentatives() {
		return representatives;
	}
	
	@Override
	public String getPkd() {
		return pkd;
	}
	
	@Override
	public ArrayList getBranches() {
		return branches;
	}
	
	@Override
	public DateTime getRegistrationStart() {
		return parseDate(registrationStart);
	}
	
	@Override
	public DateTime getRegistrationEnd() {
		return parseDate(registrationEnd);
	}
	
	@Override
	public DateTime getLastUpdate() {
		return parseDate(lastUpdate);
	}
	
	@Override
	public DateTime getSuspensionDate() {
		return parseDate(suspensionDate);
	}
	
	/**
	 * Returns null for null or empty text and for any parse failure, so a malformed date reads as
	 * absent; the expected form is a four-digit year, a month and a day joined by hyphens.
	 */
	private DateTime parseDate(String value) {
		if (!ThreadUtils.isNullOrEmpty(value)) {
			try {
				return DateFormatter.parse("yyyy-MM-dd", value);
			} catch (Throwable e) {
			}
		}
		return null;
	}
	
	/**
	 * Example: a city of "" with the other record's city "Gdańsk" becomes "Gdańsk", while a city
	 * that is already set keeps its value. A null returned by the other record's getter replaces
	 * the empty value.
	 */
	@Override
	public void mergeFrom(Result other) {
		if (name != null && name.isEmpty()) {
			name = other.getName();
		}
		if (nip != null && nip.isEmpty()) {
			nip = other.getNip();
		}
		if (regon != null && regon.isEmpty()) {
			regon = other.getRegon();
		}
		if (krs != null && krs.isEmpty()) {
			krs = other.getKrs();
		}
		if (street != null && street.isEmpty()) {
			street = other.getStreet();
		}
		if (buildingNumber != null && buildingNumber.isEmpty()) {
			buildingNumber = other.getBuildingNumber();
		}
		if (apartmentNumber != null && apartmentNumber.isEmpty()) {
			apartmentNumber = other.getApartmentNumber();
		}
		if (postalCode != null && postalCode.isEmpty()) {
			postalCode = other.getPostalCode();
		}
		if (city != null && city.isEmpty()) {
			city = other.getCity();
		}
		// addressComplete guards only these detail fields; street through city above are filled
		// regardless of it.
		if (!addressComplete) {
			if (province != null && province.isEmpty()) {
				province = other.getProvince();
			}
			if (county != null && county.isEmpty()) {
				county = other.getCounty();
			}
			if (commune != null && commune.isEmpty()) {
				commune = other.getCommune();
			}
			if (settlement != null && settlement.isEmpty()) {
				settlement = other.getSettlement();
			}
			if (district != null && district.isEmpty()) {
				district = other.getDistrict();
			}
			if (region != null && region.isEmpty()) {
				region = other.getRegion();
			}
			if (addressLine != null && addressLine.isEmpty()) {
				addressLine = other.getAddressLine();
			}
			if (addressLine2 != null && addressLine2.isEmpty()) {
				addressLine2 = other.getAddressLine2();
			}
		}
		// countryCode sits in this group, not in the address group above.
		if (!contactSkipped) {
			if (countryCode != null && countryCode.isEmpty()) {
				countryCode = other.getCountryCode();
			}
			if (email != null && email.isEmpty()) {
				email = other.getEmail();
			}
			if (website != null && website.isEmpty()) {
				website = other.getWebsite();
			}
			if (fax != null && fax.isEmpty()) {
				fax = other.getFax();
			}
			if (bankAccount != null && bankAccount.isEmpty()) {
				bankAccount = other.getBankAccount();
			}
			if (vatStatus != null && vatStatus.isEmpty()) {
				vatStatus = other.getVatStatus();
			}
			if (registrationNote != null && registrationNote.isEmpty()) {
				registrationNote = other.getRegistrationNote();
			}
			if (legalForm != null && legalForm.isEmpty()) {
				legalForm = other.getLegalForm();
			}
			if (activityCode != null && activityCode.isEmpty()) {
				activityCode = other.getActivityCode();
			}
			if (ownerType != null && ownerType.isEmpty()) {
				ownerType = other.getOwnerType();
			}
		}
		// Lists merge all-or-nothing: a non-empty list is kept as it is, and an empty one takes
		// every entry of the other.
		if (representatives != null && representatives.isEmpty()) {
			representatives.addAll(other.getRepresentatives());
		}
		if (pkd != null && pkd.isEmpty()) {
			pkd = other.getPkd();
		}
		if (branches != null && branches.isEmpty()) {
			branches.addAll(other.getBranches());
		}
	}
	
	/**
	 * Writes the XML document as UTF-8 bytes and decodes them back; any exception, including one
	 * from an unset marshaller or document, yields the fixed error text.
	 */
	@Override
	public String toString() {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			xmlMarshaller.write(xmlDocument, stream, "UTF-8");
			String text = stream.toString("UTF-8");
			stream.close();
			return text;
		} catch (Exception e) {
			return "błąd parsowania struktury XML";
		}
	}
	
	/**
	 * Elements must be Strings: any other type throws ClassCastException and a null element throws
	 * NullPointerException. Returns true at the first non-empty string; a null list or an
	 * all-empty one such as ["", ""] gives false.
	 */
	protected boolean hasNonEmpty(ArrayList list) {
		if (list == null) {
			return false;
		} else {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				if (!((String)it.next()).isEmpty()) {
					return true;
				}
			}
			return false;
		}
	}
}
