package pl.com.galnolix.pos72db;

/**
 * Delivery state of an order. The code is the value exchanged with the server and stored with the
 * document; the index is the position in the delivery filter's status list, where 0 means any
 * status.
 */
public enum DeliveryStatus
{
	TO_BE_DELIVERED(1, 1),
	DELIVERED(2, 2),
	RECIPIENT_ABSENT(3, 3);

	private final int code;
	private final int index;

	DeliveryStatus(final int code, final int index)
	{
		this.code = code;
		this.index = index;
	}

	public int getCode()
	{
		return code;
	}

	public int getIndex()
	{
		return index;
	}

	/** An unknown code throws IllegalArgumentException. */
	public static DeliveryStatus fromCode(final int code)
	{
		for (DeliveryStatus status : values())
		{
			if (status.code == code)
				return status;
		}
		throw new IllegalArgumentException("Nieznany status dostawy: " + code);
	}

	/** An unknown index, 0 included, throws IllegalArgumentException. */
	public static DeliveryStatus fromIndex(final int index)
	{
		for (DeliveryStatus status : values())
		{
			if (status.index == index)
				return status;
		}
		throw new IllegalArgumentException("Nieznana pozycja statusu dostawy: " + index);
	}
}
