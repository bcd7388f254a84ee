/*
 * Collects price categories and builds one JSON tree whose root is a placeholder category with a
 * blank id and name, holding every added category that is not empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Consumer;

public class CatalogBuilder {

    private final ArrayList categories;

    public CatalogBuilder() {
        this.categories = new ArrayList();
    }

    public void addCategory(PriceCategory priceCategory) {
        categories.add(priceCategory);
    }

    public JsonObject build() {
        // Three spaces already meet the three-character padding, so the root's id and name are
        // written as given.
        PriceCategory mainPriceCategory = new PriceCategory("   ", "   ", "");

        categories.forEach((Consumer<PriceCategory>) (t) -> {
            if (!t.isEmpty()) {
                mainPriceCategory.addSubcategory(t);
            }
        });
        return mainPriceCategory.toJson();
    }

}
