/*
 * Lists the receipt kinds: a normal receipt and two storno variants.
 */
package unnamed;

enum ReceiptKind2 {

   NORMAL,
   STORNO,
   STORNO_GHOST;
}
