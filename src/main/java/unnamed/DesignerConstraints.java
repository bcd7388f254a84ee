package unnamed;

/**
 * Położenie komponentu w DesignerLayout: osobno w poziomie i w pionie.
 */
public class DesignerConstraints
{
	/**
	 * Położenie komponentu wzdłuż jednej osi kontenera.
	 */
	public interface Alignment
	{
		/**
		 * Rozmiar komponentu dla długości osi kontenera (bez marginesów) i preferowanego rozmiaru komponentu.
		 */
		int size(int extent, int preferred);

		/**
		 * Początek komponentu o danym rozmiarze na osi o danej długości.
		 */
		int position(int extent, int size);

		/**
		 * Długość osi, której komponent potrzebuje przy danym rozmiarze (preferowanym lub minimalnym).
		 */
		int required(int componentSize, boolean minimum);
	}

	final Alignment horizontal;
	final Alignment vertical;

	public DesignerConstraints(final Alignment horizontal, final Alignment vertical)
	{
		this.horizontal = horizontal;
		this.vertical = vertical;
	}
}
