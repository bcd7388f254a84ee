/*
 * Operation types of terminal messages, translated by PepMessage to two-digit codes.
 */
package unnamed;

enum PepOperation {
	op01StartApplication,
	op52Progress,
	op51EndTransaction,
	op70CashierDialog,
	op71CashierDialogResult,
	op72ProductList,
	op99ConnectionTest,
	Unknown
};
