package unnamed;

/** Whether the packages' value is settled with the document's payment. */
public enum PackageSettlementOption {
	YES, NO
}
