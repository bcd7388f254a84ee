package unnamed;

/**
 * Editor of the weighed-barcode formats (table BarcodeFormat), the owner that the entries of its
 * lists (IndexWrapper, ItemWrapper) refer to.
 */
class BarcodeFormatEditor {
}
