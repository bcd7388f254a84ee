package unnamed;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Menu command: reads a customer's card into the loyalty programme of [Loyalty] Program that
 * gives discounts by card (M/platform) and shows the discount the sale would get, or why none.
 */
public class LoyaltyCardCommand implements MenuCommand {

	@Override
	public void execute(BaseMainAppFrame frame) {
		LoyaltyProvider provider = AppLauncher.getLoyaltyProvider();
		if (provider == null) {
			frame.showError("Karta klienta", "Nie skonfigurowano systemu lojalnościowego z rabatem na kartę klienta ([Loyalty] Program).");
			return;
		}
		String card = JOptionPane.showInputDialog(frame, "Numer karty klienta:", provider.getName(), JOptionPane.QUESTION_MESSAGE);
		if (card == null) {
			return;
		}
		Discount discount = provider.createDiscountForCard(card, false);
		if (!discount.isCardPresent()) {
			frame.showError(provider.getName(), discount.getCardNumber());
		} else {
			frame.showInfoMessage(provider.getName(), "Karta " + discount.getCardNumber() + ": rabat klienta "
					+ discount.getDiscountValue().getValue().toStringFormatted("0.00") + "%");
		}
	}
}
