package unnamed;

/** Shows a changed state again (a panel, a document's view). */
interface Refresher
{
	void refresh();
}
