package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.BaseMainAppFrame;
import unnamed.Clock;
import unnamed.DbConnection;
import unnamed.Document;
import unnamed.DocumentLine;
import unnamed.Item;
import unnamed.LocalDate;
import unnamed.PriceType;
import unnamed.ReplConfig;

/** Back-office operations of the main window's menu on the database: price markdowns and Repl documents. */
public class ReplActions {

	/** Asks for a delivery document (PZ/MP) and writes the price markdowns after it. */
	public static void markdownsAfterDelivery(BaseMainAppFrame frame) {
		String text = JOptionPane.showInputDialog(frame, "Id dokumentu dostawy (DokId):", "Przeceny po dostawie", JOptionPane.QUESTION_MESSAGE);
		if (text == null || text.trim().isEmpty()) {
			return;
		}
		try {
			ArrayList ids = PriceMarkdowns.applyPriceChanges(AppLauncher.localDatabase(), Integer.parseInt(text.trim()), false, false,
					AppLauncher.logger());
			show(frame, ids.isEmpty() ? "Brak przecen po dostawie DokId=" + text.trim() : "Dokumenty przeceny (DokId): " + ids);
		} catch (Exception e) {
			show(frame, "Błąd przecen: " + e.getMessage());
		}
	}

	/** Asks for a warehouse and items and writes their Repl document (see writeReplDocument). */
	public static void replDocument(BaseMainAppFrame frame) {
		String text = JOptionPane.showInputDialog(frame, "MagId TowId,ilość,stawka,nowa stawka ...", "Dokument Repl (zmiana stawki)",
				JOptionPane.QUESTION_MESSAGE);
		if (text != null && !text.trim().isEmpty()) {
			show(frame, writeReplDocument(AppLauncher.localDatabase(), text.trim()));
		}
	}

	/**
	 * Writes a Repl document that moves items from one tax rate to another: text is "MagId
	 * TowId,ilość,stawka,nowa stawka ..." (rates in hundredths of a percent). An unknown item leaves
	 * the document unwritten. Returns what to tell the user.
	 */
	static String writeReplDocument(DbConnection con, String text) {
		con.beginNestedTransaction();
		try {
			String[] parts = text.split("\\s+");
			LocalDate today = Clock.now();
			ReplAllocation state = ReplDocumentBuilder.newReplState(today);
			Document document = ReplDocumentBuilder.createReplDocument(con, Integer.valueOf(0), Integer.parseInt(parts[0]), today, 0, 0,
					new ReplConfig(PriceType.Netto, PriceType.Netto), 0);
			for (int i = 1; i < parts.length; i++) {
				String[] values = parts[i].split(",");
				int itemId = Integer.parseInt(values[0]);
				INumber quantity = TNumbersFactory.createNumber(values[1]);
				Item item = Item.load(con, itemId, false, false);
				INumber price = item == null ? TNumbersFactory.ZERO : item.getListPrice();
				DocumentLine[] lines = ReplDocumentBuilder.buildReplRows(con, true, true, document, 2 * i - 1, itemId,
						Integer.parseInt(values[2]), Integer.parseInt(values[3]), quantity, price, price, quantity, quantity, price, null);
				if (lines == null) {
					con.rollbackTransaction();
					return "Nie ma towaru TowId=" + itemId + "; dokument nie został zapisany";
				}
				state.distributeAmounts(lines, 0, 0);
			}
			Document totals = state.document;
			ReplDocumentBuilder.updateDocumentTotals(con, document.getDocumentId(), totals.getNetTotal(), totals.getTaxTotal(),
					totals.getRetailNetTotal(), totals.getRetailTaxTotal(), totals.getNetTotal(), totals.getWarehouseTaxTotal());
			con.commitTransaction();
			return "Dokument " + document.getDocumentNumber() + " (DokId " + document.getDocumentId() + "): netto "
					+ totals.getNetTotal().toStringFormatted("0.00") + ", podatek " + totals.getTaxTotal().toStringFormatted("0.00");
		} catch (Exception e) {
			con.rollbackTransaction();
			return "Błąd dokumentu Repl: " + e.getMessage();
		}
	}

	private static void show(BaseMainAppFrame frame, String message) {
		JOptionPane.showMessageDialog(frame, message);
	}
}
