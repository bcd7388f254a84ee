package pl.com.galnolix.jni;

import java.io.File;

/**
 * Settings are passed in by name. Every field starts as an empty string, so the getters never
 * return null unless a null value is set.
 */
public class ProgramSettings
{
	public ProgramSettings()
	{
		programPath = new String();
		programType = new String();
		programVersion = new String();
		shopNumber = new String();
		workstation = new String();
		user = new String();
		nip = new String();
		licenseNumber = new String();
	}

	/**
	 * Wartości parametrów specyficznych dla programu obsługiwane w tej klasie to:
	 * <br>STATAPL_SCIEZKA_PROGRAMU - folder programu, w którym znajduje się plik pcpos7.conf oraz katalog Logi.
	 * Jeżeli zawartość parametru STATAPL_SCIEZKA_PROGRAMU nie kończy się separatorem ścieżki, to separator katalogu
	 * będzie dołączany do ścieżki automatycznie.
	 * <br>STATAPL_TYP_PROGRAMU - typ programu (3=PCM, 5=KK)
	 * <br>STATAPL_WERSJA_PROGRAMU - wersja programu
	 * <br>STATAPL_NR_SKLEPU - numer sklepu
	 * <br>STATAPL_STANOWISKO - numer stanowiska
	 * <br>STATAPL_UZYTKOWNIK - użytkownik
	 * <br>STATAPL_NIP - NIP
	 * <br>STATAPL_NUMER_LICENCJI - numer licencji
	 * 
	 * @param name - nazwa parametru
	 * @param value - wartość parametru
	 */
	public void setParameter(final String name, final String value)
	{
		// Empty or unknown names are ignored without an error. Values are stored as given,
		// including null.
		if (name == null || name.length() == 0)
		{
			return;
		}
		else if (name.equals("STATAPL_SCIEZKA_PROGRAMU"))
		{
			programPath = value;
		}
		else if (name.equals("STATAPL_TYP_PROGRAMU"))
		{
			programType = value;
		}
		else if (name.equals("STATAPL_WERSJA_PROGRAMU"))
		{
			programVersion = value;
		}
		else if (name.equals("STATAPL_NR_SKLEPU"))
		{
			shopNumber = value;
		}
		else if (name.equals("STATAPL_STANOWISKO"))
		{
			workstation = value;
		}
		else if (name.equals("STATAPL_UZYTKOWNIK"))
		{
			user = value;
		}
		else if (name.equals("STATAPL_NIP"))
		{
			nip = value;
		}
		else if (name.equals("STATAPL_NUMER_LICENCJI"))
		{
			licenseNumber = value;
		}
	}

	public String getProgramPath()
	{
		// Adds File.separator only when it is missing. On Windows "C:\\app" becomes "C:\\app\\",
		// and "C:\\app\\" is returned unchanged. An empty path returns just the separator.
		return programPath + (programPath.endsWith(File.separator) ? "" : File.separator);
	}

	public String getProgramType()
	{
		// Maps "3" to PCM and "5" to KK. Any other value, including an empty one, is returned
		// unchanged.
		if (programType.equals("3"))
		{
			return "PCM";
		}
		else if (programType.equals("5"))
		{
			return "KK";
		}
		else
		{
			return programType;
		}
	}

	public String getProgramVersion()
	{
		return programVersion;
	}

	public String getShopNumber()
	{
		return shopNumber;
	}

	public String getWorkstation()
	{
		return workstation;
	}

	public String getNip()
	{
		return nip;
	}

	public String getLicenseNumber()
	{
		return licenseNumber;
	}

	/**
	 * Ścieżka do folderu programu.
	 */
	private String programPath;

	/**
	 * Typ programu.
	 * <br>3 - PCM
	 * <br>5 - KK
	 */
	private String programType;

	/**
	 * Wersja programu.
	 */
	private String programVersion;

	/**
	 * Nr sklepu.
	 */
	private String shopNumber;

	/**
	 * Nr stanowiska.
	 */
	private String workstation;

	/**
	 * Użytkownik programu.
	 */
	private String user;

	/**
	 * NIP firmy.
	 */
	private String nip;

	/**
	 * Numer licencji.
	 */
	private String licenseNumber;
}
