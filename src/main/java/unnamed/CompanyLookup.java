/*
 * Looks up company data by NIP across several registry services, held in one map built from the
 * configuration at construction. lookup sends plain NIPs through every service except VIES, and
 * other valid NIPs to VIES alone. For plain NIPs it keeps the first active result from each source
 * group and combines the two groups according to the configured VatMode. lookupWpv and
 * lookupByNameAndCity query only the WPV client, and shutdown closes every service in the map. The
 * no-argument constructor leaves an empty map and a null config and logger, so every lookup then
 * returns null and isEnabled returns false.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;

public class CompanyLookup {
	
	private final AppLogger logger;
	/**
	 * Keyed by ServiceKind with LookupService values; the map uses raw types, so every read casts.
	 */
	private final HashMap services;
	private final LookupConfig config;
	
	public CompanyLookup(LookupConfig config, AppLogger logger, XmlHandlerFactory xmlHandlerFactory, FiscalPrinterVendor printerType) throws LookupException {
		this.logger = logger;
		this.config = config;
		
		services = buildServices(config, xmlHandlerFactory, printerType);
	}
	
	public CompanyLookup() {
		logger = null;
		config = null;
		services = new HashMap();
	}
	
	/**
	 * CEIDG_HD is added when gusUserKey is non-empty, and GUS_USER_TOKEN, built with the caller's
	 * config, when gusEmbeddedKey is non-empty. Both listed source orders always add
	 * GUS_EMBEDDED_TOKEN with a fresh default LookupConfig. WPV and VIES are added after the
	 * switch in every case, so a map built under either order holds three to five entries.
	 */
	private HashMap buildServices(LookupConfig config, XmlHandlerFactory xmlHandlerFactory, FiscalPrinterVendor printerType) throws LookupException {
		HashMap list = new HashMap();
		String gusUserKey = config.gusUserKey;
		String gusEmbeddedKey = config.gusEmbeddedKey;
		
		switch (config.sourceOrder) {
			case CEIDG_GUS:
				if (!ThreadUtils.isNullOrEmpty(gusUserKey)) {
					list.put(ServiceKind.CEIDG_HD, new CeidgService(config, logger));
				}
				if (!ThreadUtils.isNullOrEmpty(gusEmbeddedKey)) {
					list.put(ServiceKind.GUS_USER_TOKEN, new GusClient(config, logger, xmlHandlerFactory, printerType));
				}
				list.put(ServiceKind.GUS_EMBEDDED_TOKEN, new GusClient(new LookupConfig(), logger, xmlHandlerFactory, printerType));
				break;
			case GUS_CEIDG:
				if (!ThreadUtils.isNullOrEmpty(gusEmbeddedKey)) {
					list.put(ServiceKind.GUS_USER_TOKEN, new GusClient(config, logger, xmlHandlerFactory, printerType));
				}
				list.put(ServiceKind.GUS_EMBEDDED_TOKEN, new GusClient(new LookupConfig(), logger, xmlHandlerFactory, printerType));
				if (!ThreadUtils.isNullOrEmpty(gusUserKey)) {
					list.put(ServiceKind.CEIDG_HD, new CeidgService(config, logger));
				}
				break;
		}
		
		list.put(ServiceKind.WPV, new WpvClient(logger));
		list.put(ServiceKind.VIES, new ViesClient(logger));
		
		return list;
	}
	
	/**
	 * Returns null for an invalid NIP without querying anything.
	 */
	public Result lookup(String nip, ProcessingStep step) throws LookupException {
		if (!ThreadUtils.isValidNip(nip)) {
			return null;
		}
		if (ThreadUtils.isPlainNip(nip)) {
			return lookupAllServices(nip, step);
		} else {
			return lookupVies(nip, step);
		}
	}
	
	/**
	 * Returns null when VIES is absent from the map or returns no data; a LookupException from the
	 * client is logged and rethrown, wrapped with a VIES-specific message.
	 */
	private Result lookupVies(String nip, ProcessingStep step) throws LookupException {
		if (logger != null) {
			logger.log(Level.INFO, "Rozpoczynam odpytywanie serwisu VIES dla NIPu: " + nip);
		}
		
		Result result = null;
		
		if (step != null) {
			step.report("VIES...");
		}
		
		LookupService service = (LookupService)services.get(ServiceKind.VIES);
		if (service == null) {
			if (logger != null) {
				logger.log(Level.WARNING, "Serwis VIES jest niezainicjowany");
			}
			return null;
		}
		
		try {
			result = service.getClient().lookupCompany(nip);
			
			if (result != null) {
				if (result.isActive()) {
					logger.log(Level.INFO, "Pobrano dane klienta z: " + service.getName());
				} else {
					logger.log(Level.INFO,
							String.format("Serwis '%s' zwrócił dane, lecz klient nieaktywny", service.getName()));
				}
			} else {
				logger.log(Level.INFO, String.format("Serwis '%s' nie zwrócił danych", service.getName()));
			}
		} catch (LookupException e) {
			logger.log(Level.SEVERE, "Błąd importu z serwera VIES", e);
			throw new LookupException("Nie udało się pobrać danych z serwisu VIES", e);
		}
		
		return result;
	}
	
	/**
	 * Pobieranie danych firmowych ze wszystkich serwisów poza VIES na podstawie NIPu
	 */
	private Result lookupAllServices(String nip, ProcessingStep step) throws LookupException {
		if (logger != null) {
			logger.log(Level.INFO, "Rozpoczynam odpytywanie serwisów dla NIPu: " + nip);
		}
		
		// Keeps the last inactive result seen, which is returned only when no service gave active
		// data.
		Result inactiveData = null;
		// Maps a LookupSource to the first active result from that source; later active results
		// for the same source are dropped, so at most one CEIDG/GUS result and one WPV result
		// survive.
		HashMap allData = new HashMap();
		
		// i counts every key except VIES, so it matches the position among the queried services.
		int i = -1;
		for (Object kk : services.keySet()) {
			ServiceKind serviceKind = (ServiceKind)kk;
			
			if (serviceKind == ServiceKind.VIES) continue;
			i++;
			
			LookupService service = (LookupService)services.get(serviceKind);
			logger.log(Level.INFO, "Próba pobrania danych klienta z: " + service.getName());
			
			if (step != null) {
				step.report(service.getName() + "...");
			}
			
			try {
				Result data = service.getClient().lookupCompany(nip);
				if (data == null) {
					logger.log(Level.INFO, String.format("Serwis '%s' nie zwrócił danych", service.getName()));
				} else {
					if (data.isActive()) {
						logger.log(Level.INFO, "Pobrano dane klienta z: " + service.getName());
						LookupSource source = toSource(serviceKind);
						if (allData.get(source) == null)
							allData.put(source, data);
					} else {
						inactiveData = data;
						logger.log(Level.INFO,
								String.format("Serwis '%s' zwrócił dane, lecz klient nieaktywny", service.getName()));
					}
				}
			} catch (LookupException e) {
				logger.log(Level.SEVERE, "Błąd importu z serwera IBIService", e);
				// Throws only when the failing service is the last non-VIES key iterated and no active data
				// was collected. Other failures are logged and the loop continues.
				if (i == services.size() - (services.containsKey(ServiceKind.VIES) ? 2 : 1) && allData.isEmpty()) {
					throw new LookupException("Nie udało się pobrać danych z żadnego serwisu (CEIDG, GUS, WPV)", e);
				}
			}
		}
		
		if (!allData.isEmpty()) {
			Result wpvData = (Result)allData.get(LookupSource.WPV);
			Result ceidgGusData = (Result)allData.get(LookupSource.CEIDG_GUS);
			
			// konfiguracja decyduje, które dane są główne, a które tylko uzupełniają braki
			VatMode vatMode = config == null ? VatMode.WYKAZ_PODATNIKOW_VAT : config.vatMode;
			switch (vatMode) {
				// The preferred source's result is returned with its empty fields filled from the
				// other through mergeFrom; if the preferred result is missing, the other is
				// returned unmerged.
				case WYKAZ_PODATNIKOW_VAT:
					if (wpvData != null) {
						if (ceidgGusData != null) {
							wpvData.mergeFrom(ceidgGusData);
						}
						return wpvData;
					} else if (ceidgGusData != null) {
						return ceidgGusData;
					}
					break;
				case CEIDG_GUS:
					if (ceidgGusData != null) {
						if (wpvData != null) {
							ceidgGusData.mergeFrom(wpvData);
						}
						return ceidgGusData;
					} else if (wpvData != null) {
						return wpvData;
					}
					break;
				default:
					return inactiveData;
			}
		}
		
		return inactiveData;
	}
	
	/**
	 * Groups the three CEIDG and GUS kinds under one source, so only one of their results is kept;
	 * VIES maps to null, but lookupAllServices skips VIES before calling this.
	 */
	private LookupSource toSource(ServiceKind kind) {
		switch (kind) {
			case CEIDG_HD:
			case GUS_USER_TOKEN:
			case GUS_EMBEDDED_TOKEN:
				return LookupSource.CEIDG_GUS;
			case WPV:
				return LookupSource.WPV;
			default:
				return null;
		}
	}
	
	/**
	 * Returns null when WPV is absent from the map or returns no record; step is not used.
	 */
	public CompanyRecord lookupWpv(String nip, ProcessingStep step) throws LookupException {
		LookupService service = (LookupService)services.get(ServiceKind.WPV);
		CompanyRecord data;
		
		if (service != null) {
			data = service.getClient().lookupRecord(nip);
			if (data != null) {
				return data;
			}
		}
		
		return null;
	}
	
	/**
	 * Walks every map entry but queries only WpvClient instances, and returns the first non-null
	 * record.
	 */
	public CompanyRecord lookupByNameAndCity(String name, String city, ProcessingStep step) throws LookupException {
		for (Object kk : services.keySet()) {
			ServiceKind serviceKind = (ServiceKind)kk;
			
			LookupService service = (LookupService)services.get(serviceKind);
			if (service instanceof WpvClient) {
				CompanyRecord data = service.getClient().lookupByNameAndCity(name, city);
				if (data != null) {
					return data;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reports the config's useCache flag, or false when there is no config.
	 */
	public boolean isEnabled() {
		if (config == null) {
			return false;
		}
		return config.useCache;
	}
	
	/**
	 * Closes every entry, including VIES and the embedded-token GUS client.
	 */
	public void shutdown() {
		for (LookupService service : (Collection<LookupService>)services.values()) {
			service.close();
		}
	}
}
