package unnamed;

/**
 * Whether a card sale offers cash back: never, after asking the cashier, or straight to the amount.
 */
public enum CashBackMode {
	CP_CB_SKIP,
	CP_CB_ASK,
	CP_CB_PROCESS
}
