package unnamed;

/** The operation of a TLV card-terminal message; its code is the two digits in the name. */
public enum OperationCode
{
	op_01StartApplication,
	op_51EndTransaction,
	op_52Progress,
	op_53BatchInfo,
	op_54AdditionalData,
	op_55RaportHeadline,
	op_56RaportData,
	op_70CashierDialog,
	op_71CashierDialogResult;

	public String getCode()
	{
		return name().substring(3, 5);
	}

	/** The operation with the two-digit code, or null. */
	public static OperationCode of(final String code)
	{
		for (OperationCode op : values())
			if (op.getCode().equals(code))
				return op;
		return null;
	}
}
