package unnamed;

/**
 * Barcode formats passed to BarcodeFactory.create, which hands the type on to BarcodeEncoder
 * unchanged. Inserting or reordering constants shifts their ordinal() values for any code that
 * relies on them.
 */
public enum BarcodeType2 {
	ID_CODE_39, // format barcode Code 39
	ID_UPC_E, // format barcode UPC-E
	ID_UPC_A, // format barcode UPC-A
	ID_EAN_8, // format barcode EAN-8
	ID_EAN_13, // format barcode EAN-13
	ID_ITF, // format barcode ITF
	ID_CODOBAR, // format barcode Codabar
	ID_5BARS, // format barcode 5-bars
	ID_INDUST, // format barcode Code 25 Industrial
	ID_3BARS, // format barcode 3-bars
	ID_DATLOG, // format barcode Code 25 Datalogic
	ID_BCD, // format barcode Code 25 BCD
	ID_CODE11, // format barcode Code 11
	ID_INVERT, // format barcode Code 25 Inverted
	ID_COMP, // format barcode Code 25 Computer Identics
	ID_UPC_E2, // format barcode UPC-E2
	ID_UPC_E5, // format barcode UPC-E5
	ID_UPC_A2, // format barcode UPC-A2
	ID_UPC_A5, // format barcode UPC-A5
	ID_EAN_8A2, // format barcode EAN-8 ADD-ON2
	ID_EAN_8A5, // format barcode EAN-8 ADD-ON5
	ID_EAN_13A2, // format barcode EAN-13 ADD-ON2
	ID_EAN_13A5, // format barcode EAN-13 ADD-ON5
	ID_CIP, // format barcode CIP
	ID_MSI, // format barcode MSI
	ID_DELDIST,
	ID_CODE_32, // format barcode CODE-32
	ID_CODE_93, // format barcode CODE-93
	ID_CODE_128, // format barcode CODE-128
	ID_CODE_39FA, // format barcode Code-39 Full ASCII
	ID_CODE_D14, // format barcode Code D14
	ID_CODE_D16, // format barcode Code D16
	ID_PLESSEY // format barcode Plessey
}
