package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Units of measure to choose from (for a new product): id, name and kind of each, and the unit
 * selected. A unit is read by its position; a position outside the list throws UnitException.
 */
public class UnitList {

	private final List<DocumentHeader> ids = new ArrayList<DocumentHeader>();
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> kinds = new ArrayList<Integer>();
	private int selected = -1;

	/** Adds a unit at the end of the list. */
	public void add(DocumentHeader id, String name, int kind) {
		ids.add(id);
		names.add(name);
		kinds.add(kind);
	}

	/** The units of the list (the list itself). */
	public UnitList getUnits() {
		return this;
	}

	public int getCount() {
		return names.size();
	}

	public String getName(int index) throws UnitException {
		check(index);
		return names.get(index);
	}

	public DocumentHeader getId(int index) throws UnitException {
		check(index);
		return ids.get(index);
	}

	public int getKind(int index) throws UnitException {
		check(index);
		return kinds.get(index);
	}

	/** Selects the unit at the position. */
	public void select(int index) throws UnitException {
		check(index);
		selected = index;
	}

	int getSelected() {
		return selected;
	}

	private void check(int index) throws UnitException {
		if (index < 0 || index >= names.size())
			throw new UnitException("Brak jednostki miary o numerze " + index);
	}
}
