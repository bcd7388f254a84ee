package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * An order sent to a kitchen printer: its till, document, order and table numbers, delivery data,
 * state flags and items. A station id of -1 makes it the combined list of all orders.
 */
public class KitchenOrder {

    final int registerNumber;
    final String orderNumber;
    final String tableNumber;
    int stationId;
    String document = "";
    String driver;
    String pagerNumber;
    String description;
    String comment;
    boolean cancelled;
    boolean tableChanged;
    boolean modified;
    boolean connectionLost;
    boolean commentModified;
    private final DateTime time = DateFormatter.now();
    final List<Item> items = new ArrayList<>();
    final List<Item> completedItems = new ArrayList<>();

    public KitchenOrder(int registerNumber, String orderNumber, String tableNumber) {
        this.registerNumber = registerNumber;
        this.orderNumber = orderNumber;
        this.tableNumber = tableNumber == null ? "" : tableNumber;
    }

    public int getRegisterNumber() {
        return registerNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public int getStationId() {
        return stationId;
    }

    public String getDocument() {
        return document;
    }

    public DateTime getTime() {
        return time;
    }

    public String getDriver() {
        return driver;
    }

    public String getPagerNumber() {
        return pagerNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getComment() {
        return comment;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isTableChanged() {
        return tableChanged;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isConnectionLost() {
        return connectionLost;
    }

    public boolean isCommentModified() {
        return commentModified;
    }

    /** Orders the items by their table, keeping the order of those of one table. */
    public void sortItems() {
        items.sort(Comparator.comparingInt(Item::getTable));
    }

    public int getItemCount() {
        return items.size();
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    public Item[] getCompletedItems() {
        return completedItems.toArray(new Item[0]);
    }

    /** An item of a kitchen order. A table of 0 has no table, 999 is the rest of the order. */
    public static class Item {

        final String id;
        final String name;
        final INumber quantity;
        final int table;
        String description;
        String[] modifiers;
        String status = "Normal";
        int type;
        boolean isNew;
        boolean removed;
        boolean cancelled;
        boolean reversed;

        public Item(String id, String name, INumber quantity, int table) {
            this.id = id;
            this.name = name;
            this.quantity = quantity;
            this.table = table;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public INumber getQuantity() {
            return quantity;
        }

        public int getTable() {
            return table;
        }

        public String getDescription() {
            return description;
        }

        public String[] getModifiers() {
            return modifiers;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public boolean isNew() {
            return isNew;
        }

        public boolean isRemoved() {
            return removed;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public boolean isReversed() {
            return reversed;
        }
    }
}
