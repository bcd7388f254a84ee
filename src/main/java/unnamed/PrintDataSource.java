package unnamed;

/**
 * Data of a printout made from a template. A template is made of sections (e.g. "ds_General");
 * a section repeats a number of times (rows), each row may be split in parts (segments), and
 * fields are read by name (e.g. "uf_DocNumber"). Values are text; images come as objects.
 */
public interface PrintDataSource {

	String getValue(String section, String field);

	String getIndexedValue(String section, int row, int segment, String field);

	int getRowCount(String section);

	int getSegmentCount(String section);

	boolean isVisible(String section);

	Object getObject(String section, String field);
}
