package unnamed;

/** The data of a document kept beside its lines: a text, its loyalty options, item lists, a list and its points discount. */
public interface DocumentData {

    ValueHolder getStringValue();

    RecordRefs getRecord();

    ItemLists getItemLists();

    DiscountContextHolder getValue();

    ListHolder getListHolder();
}
