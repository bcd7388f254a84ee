package unnamed;

/**
 * Pojedynczy klient, który pobiera dane firmowe z jednego serwisu
 */
public interface LookupClient {
	/**
	 * CompanyLookup treats a null return as no data and a LookupException as a service failure.
	 */
	Result lookupCompany(String nip) throws LookupException;
	
	CompanyRecord lookupRecord(String recordId) throws LookupException;
	
	CompanyRecord lookupByNameAndCity(String name, String city) throws LookupException;
}
