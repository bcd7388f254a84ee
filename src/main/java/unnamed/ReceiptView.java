package unnamed;

/**
 * Zakładki zapisanych dokumentów bazy lokalnej: dokument pod nazwą swojego rodzaju (name), z opisem
 * zawartości (contents) jako podpowiedzią.
 */
final class ReceiptView {

	private ReceiptView() {
	}

	static DocumentContainer createView(BaseMainAppFrame owner, Receipt document, boolean copy, boolean lines, boolean payments, String name,
			String contents) {
		return view(owner, document, name, contents);
	}

	static DocumentContainer createView(BaseMainAppFrame owner, Receipt document, boolean copy, boolean lines, boolean payments,
			boolean customer, String name, String contents) {
		return view(owner, document, name, contents);
	}

	static DocumentContainer createView(BaseMainAppFrame owner, InventoryDocument document, boolean copy, boolean lines) {
		return view(owner, document, "Remanent", "Spis z natury");
	}

	static DocumentContainer createView(BaseMainAppFrame owner, Receipt document, boolean copy, DocumentHeader header, boolean lines) {
		return view(owner, document, "Dokument", "");
	}

	static DocumentContainer createDeliveryView(BaseMainAppFrame owner, Receipt document, boolean copy, String name, String contents,
			boolean lines) {
		return view(owner, document, name, contents);
	}

	static DocumentContainer createDeliveryView(BaseMainAppFrame owner, Receipt document, boolean copy) {
		return view(owner, document, "Dokument", "");
	}

	static DocumentContainer createWasteView(BaseMainAppFrame owner, Receipt document, boolean copy, boolean lines, String name,
			String contents) {
		return view(owner, document, name, contents);
	}

	private static DocumentContainer view(BaseMainAppFrame owner, Receipt document, String name, String contents) {
		((DocumentModel) document).label = name;
		DocumentContainer container = new DocumentContainer(owner, (DocumentModel) document);
		container.setToolTipText(contents);
		return container;
	}
}
