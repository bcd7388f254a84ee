package unnamed;

import java.util.List;

/** Read and write access to a list of a document. */
public interface ListHolder {

    List getItems();

    void setItems(List items);
}
