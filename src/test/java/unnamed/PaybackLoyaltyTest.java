package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PaybackLoyaltyTest {

	@TempDir
	Path dir;

	/** PAYBACK with default settings; the service address is a closed local port (service down). */
	private PaybackLoyalty payback() throws Exception {
		DeviceDescriptor conf = new DeviceDescriptor(null);
		conf.setString("Payback", "COM_Host", "http://127.0.0.1:1/");
		conf.setString("Payback", "COM_ConnectTimeoutSec", "1");
		return new PaybackLoyalty(LoggerFactory.getLogger("PaybackLoyaltyTest", null), new TerminalConfig(conf, "Payback"),
				dir.toString(), null, 5, null, null, null, null, null, null, false, false);
	}

	private static INumber n(String s) {
		return TNumbersFactory.createNumber(s);
	}

	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, List<Object> calls, Object... answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			for (int i = 0; i < answers.length; i += 2) {
				if (answers[i].equals(m.getName())) {
					return answers[i + 1];
				}
			}
			if (args != null) {
				calls.add(args[0]);
			}
			return null;
		});
	}

	private static XmlNode parse(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		XmlHandler handler = new XmlHandlerFactory().create();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		return handler.getDocument();
	}

	@Test
	void pointsPayRedeemsWithinBoundsAndAddsPayment() throws Exception {
		PaybackLoyalty payback = payback();
		List<Object> calls = new ArrayList<>();
		Basket basket = fake(Basket.class, calls);

		assertEquals("1235", payback.redeemPoints(basket, n("12.345"), n("5000")).toString());
		assertEquals(1, calls.size());
		assertEquals("1235", ((PointsPayment) calls.get(0)).getPoints().toString());

		PaymentException tooMuch = assertThrows(PaymentException.class, () -> payback.redeemPoints(basket, n("250"), n("50000")));
		assertTrue(tooMuch.getMessage().endsWith("Górne ograniczenie wartości płatności punktami: 200.00"));
		assertThrows(PaymentException.class, () -> payback.redeemPoints(basket, n("12"), n("100")));
		assertEquals(1, calls.size());

		assertEquals(0, n("34.56").compareTo(payback.calculatePointsToRedeem(basket, n("50.00"), n("3456"))));
		assertEquals(0, n("50.00").compareTo(payback.calculatePointsToRedeem(basket, n("50.00"), n("9000"))));
		assertEquals(0, n("200.00").compareTo(payback.calculatePointsToRedeem(basket, n("250"), n("50000"))));
	}

	@Test
	void purchaseWithoutCardIsRefusedAndUnreachableServiceStoresIt() throws Exception {
		PaybackLoyalty payback = payback();
		UUID id = UUID.randomUUID();
		Event noCard = fake(Event.class, new ArrayList<>(), "getCardNumber", " ", "getReceiptId", id);
		LoyaltyException refused = assertThrows(LoyaltyException.class,
				() -> payback.getCardService().processPurchase(noCard, null, null, null, "", new ArrayList<>(), null));
		assertTrue(refused.getMessage().contains("Brak kodu karty"));

		String value = "<BaseLoyaltyValue><LoyaltyAmount>25</LoyaltyAmount><LoyaltyCurrency>PT</LoyaltyCurrency></BaseLoyaltyValue>";
		String reply = "<Envelope><Body><ProcessPurchaseAndPromotionEventResponse><CollectionInformation>" + value
				+ value.replace("Base", "Promotion") + "</CollectionInformation></ProcessPurchaseAndPromotionEventResponse></Body></Envelope>";
		assertEquals("25", new ProcessPurchaseAndPromotionEventResponse(parse(reply)).getBaseLoyaltyAmount().toString());
		assertThrows(NoSuchFieldException.class, () -> new ProcessPurchaseAndPromotionEventResponse(
				parse(reply.replace(value.replace("Base", "Promotion"), ""))));

		// what the resend keeps: one file per transaction, replaced when saved again
		ProcessPurchaseAndPromotionEventRequest tx = new ProcessPurchaseAndPromotionEventRequest(new SoapElement("Envelope", ""));
		tx.setId("R1");
		payback.unsentStore.save(tx);
		payback.unsentStore.save(tx);
		Path file = dir.resolve("Payback").resolve("tr_R1.xml");
		XmlNode saved = parse(Files.readString(file));
		assertEquals("1", saved.getValue("FileVersion"));
		assertEquals("R1", saved.getValue("TransactionId"));
		assertEquals(1, Files.list(dir.resolve("Payback")).filter(p -> p.toString().endsWith(".xml")).count());

		// a refund sent while the service is down is kept with the receipt's own number
		Event refund = fake(Event.class, new ArrayList<>(), "getReceiptNumber", "R7", "getReferenceNumber", null, "getReceiptId", id);
		assertThrows(LoyaltyException.class, () -> payback.getCardService().refundPurchase(refund, null, n("10"), n("5"), "3083"));
		assertTrue(Files.readString(dir.resolve("Payback").resolve("tr_" + id + ".xml")).contains("ReceiptNumber>R7<"));

		// one that can't be kept either is not told as one to be sent later
		UUID unsaved = UUID.randomUUID();
		Files.createDirectories(dir.resolve("Payback").resolve("tr_" + unsaved + ".xml").resolve("in-use"));
		Event lost = fake(Event.class, new ArrayList<>(), "getReceiptNumber", "R8", "getReferenceNumber", null, "getReceiptId", unsaved);
		LoyaltyException told = assertThrows(LoyaltyException.class, () -> payback.getCardService().refundPurchase(lost, null, n("10"), n("5"), "3083"));
		assertFalse(String.valueOf(told.getMessage()).contains("wysłane później"), told.getMessage());
	}

	@Test
	void couponsOnReceiptAreReadFromTheAnswer() throws Exception {
		String xml = "<Envelope><Body><GetCouponsOnReceiptResponse><Coupon><CouponID>C1</CouponID>"
				+ "<CouponContentSet><TextItem><TextKey>1</TextKey><TextValue>A^B</TextValue></TextItem></CouponContentSet>"
				+ "<MultiTripInformation><MinimumNumberOfVisits>3</MinimumNumberOfVisits>"
				+ "<CurrentNumberOfVisits>1</CurrentNumberOfVisits></MultiTripInformation></Coupon>"
				+ "</GetCouponsOnReceiptResponse></Body></Envelope>";
		List<?> coupons = new CouponsOnReceiptResponse(parse(xml)).getCoupons();
		assertEquals(1, coupons.size());
		Coupon coupon = (Coupon) coupons.get(0);
		assertEquals("A\nB", coupon.getText(1));
		assertEquals(3, coupon.getMinVisits());
		assertEquals(1, coupon.getCurrentVisits());
		assertTrue(new CouponsOnReceiptResponse(parse("<Envelope><Body><GetCouponsOnReceiptResponse/></Body></Envelope>"))
				.getCoupons().isEmpty());
	}
}
