package pl.com.galnolix.petrol.common;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DataException;
import unnamed.DataRow;
import unnamed.ParamMap;

/**
 * Base of the structures exchanged with PetrolServer: each has an id, new instances get the next
 * free one, and the id travels in the structure under "id".
 */
public abstract class TUdrXmlElement
{
	private static final AtomicInteger nextId = new AtomicInteger(1);

	protected int id;

	protected TUdrXmlElement()
	{
		id = nextId.getAndIncrement();
	}

	/**
	 * Takes "id" from the row; a row without it gets a new id.
	 */
	protected TUdrXmlElement(DataRow row)
	{
		this();
		if(row.hasValue("id"))
			id = row.getInt("id");
	}

	public int getId()
	{
		return id;
	}

	public ParamMap asUdr() throws DataException
	{
		ParamMap row = new ParamMap();
		row.put("id", id);
		return row;
	}
}
