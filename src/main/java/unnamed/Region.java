package unnamed;

import java.io.Serializable;

/** A state or region of a country, as the courier service lists it; Gson fills the fields by name. */
public class Region implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
