package unnamed;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Menu command: reads a customer's card into the loyalty programme of [Loyalty] Program and keeps
 * it for the next sale of this till (LoyaltySale); shows the discount the sale will get
 * (M/platform), the points on the account (PAYBACK, where the cashier may give an amount to pay with
 * them; PC-Loyalty, kept for the sale's discount rules), or why the card is refused.
 */
public class LoyaltyCardCommand implements MenuCommand {

	@Override
	public void execute(BaseMainAppFrame frame) {
		LoyaltyProvider provider = AppLauncher.getLoyaltyProvider();
		if (!LoyaltySale.takesCards()) {
			frame.showError("Karta klienta", "Nie skonfigurowano systemu lojalnościowego ([Loyalty] Program).");
			return;
		}
		String name = provider != null ? provider.getName() : "Karta klienta";
		String card = JOptionPane.showInputDialog(frame, "Numer karty klienta:", name, JOptionPane.QUESTION_MESSAGE);
		if (card == null) {
			return;
		}
		CardReadResult pcLoyalty = LoyaltySale.readPcLoyaltyCard(card.trim());
		if (pcLoyalty != null) {
			if (pcLoyalty.getCardType() == null) {
				frame.showError(name, pcLoyalty.getMessage());
			} else {
				frame.showInfoMessage(name, "Karta " + card + ": " + pcLoyalty.getPoints() + " pkt");
			}
			return;
		}
		Discount discount = LoyaltySale.readCard(card.trim());
		if (discount == null) {
			frame.showInfoMessage(name, "Karta " + card + " przypisana do sprzedaży");
		} else if (!discount.isCardPresent()) {
			frame.showError(name, discount.getCardNumber());
		} else if (discount.getCardHolder() instanceof LoyaltyCard) {
			LoyaltyCard account = (LoyaltyCard) discount.getCardHolder();
			if (account.getMessage() != null && !account.getMessage().isEmpty()) {
				frame.showInfoMessage(name, account.getMessage());
				return;
			}
			String amount = JOptionPane.showInputDialog(frame, "Karta " + card + ": " + account.getLimit().toStringFormatted("0")
					+ " pkt\nKwota płatności punktami (puste: bez płatności):", name, JOptionPane.QUESTION_MESSAGE);
			if (amount != null && !amount.isBlank()) {
				LoyaltySale.payWithPoints(TNumbersFactory.createNumber(amount.trim().replace(',', '.')));
			}
		} else {
			frame.showInfoMessage(name, "Karta " + discount.getCardNumber() + ": rabat klienta "
					+ discount.getDiscountValue().getValue().toStringFormatted("0.00") + "%");
		}
	}
}
