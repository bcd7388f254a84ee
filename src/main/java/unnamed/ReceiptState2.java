/*
 * Lists five receipt states, from STARTED to FINISHED.
 */
package unnamed;

enum ReceiptState2 {
   STARTED,

   INACTIVE_SAVED,

   PRINTED,

   ACTIVATED,

   FINISHED;
}
