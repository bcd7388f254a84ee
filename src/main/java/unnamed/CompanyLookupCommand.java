package unnamed;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Menu command: asks for a NIP and shows the company found in the public registers. The registers'
 * access keys (encrypted with LookupConfig.encryptKey), order and addresses come from [CompanyLookup]
 * of pcpos7.conf: CeidgKey, GusKey, SourceOrder, VatMode, CeidgAddress, GusAddress, WpvAddress, ViesAddress.
 */
public class CompanyLookupCommand implements MenuCommand {

	@Override
	public void execute(BaseMainAppFrame frame) {
		String nip = JOptionPane.showInputDialog(frame, "NIP firmy (zagraniczny z kodem kraju):", "Dane firmy", JOptionPane.QUESTION_MESSAGE);
		if (nip == null) {
			return;
		}
		CompanyLookup lookup = null;
		try {
			lookup = new CompanyLookup(readConfig(), AppLauncher.getLogger(), new XmlHandlerFactory(), FiscalPrinterVendor.Galnolix);
			Result found = lookup.lookup(nip.trim(), null);
			if (found == null) {
				frame.showError("Dane firmy", "Nie znaleziono firmy o numerze NIP \"" + nip + "\" lub numer jest błędny.");
			} else {
				frame.showInfoMessage("Dane firmy", describe(found));
			}
		} catch (LookupException | ImportException e) {
			frame.showExceptionError("Dane firmy", e.getMessage(), e);
		} finally {
			if (lookup != null) {
				lookup.shutdown();
			}
		}
	}

	static LookupConfig readConfig() throws ImportException {
		LookupConfig config = new LookupConfig();
		if (AppLauncher.getConfig() != null) {
			TerminalConfig section = new TerminalConfig(AppLauncher.getConfig(), "CompanyLookup");
			config.gusUserKey = LookupConfig.decryptKey(section.getString("CeidgKey", ""));
			config.gusEmbeddedKey = LookupConfig.decryptKey(section.getString("GusKey", ""));
			config.sourceOrder = SourceOrder.fromCode(section.getString("SourceOrder", "0"));
			config.vatMode = VatMode.fromCode(section.getString("VatMode", "1"));
			LookupConfig.ceidgAddress = section.getString("CeidgAddress", LookupConfig.ceidgAddress);
			LookupConfig.gusAddress = section.getString("GusAddress", LookupConfig.gusAddress);
			LookupConfig.wpvAddress = section.getString("WpvAddress", LookupConfig.wpvAddress);
			LookupConfig.viesAddress = section.getString("ViesAddress", LookupConfig.viesAddress);
		}
		return config;
	}

	static String describe(Result company) {
		return company.getName() + "\nNIP: " + company.getNip() + "  REGON: " + company.getRegon()
				+ "\n" + (company.getAddressLine().isEmpty() ? company.getStreet() + " " + company.getBuildingNumber() + ", "
						+ company.getPostalCode() + " " + company.getCity() : company.getAddressLine()) + "\n" + (company.isActive() ? "aktywna" : "nieaktywna")
				+ (company.getVatStatus().isEmpty() ? "" : ", VAT: " + company.getVatStatus());
	}
}
