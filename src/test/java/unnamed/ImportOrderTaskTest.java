package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** An order's lines imported onto the receipt: marked order, references, skipped lines. */
class ImportOrderTaskTest {

    interface Answer {
        Object apply(Object[] args) throws Throwable;
    }

    /** An interface whose named methods answer from the map; the others give "", 0, false or null. */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, Map<String, Answer> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            if (answers.containsKey(m.getName())) {
                return answers.get(m.getName()).apply(a);
            }
            Class<?> r = m.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == String.class ? "" : null;
        });
    }

    static ReceiptLine line(String code, String quantity) {
        return fake(ReceiptLine.class, Map.of("getCode", a -> code, "getQuantity", a -> TNumbersFactory.createNumber(quantity)));
    }

    @Test
    void orderLinesBecomePositionsReferencingTheOrderAndUnknownCodesAreSkipped() {
        ReceiptLine[] lines = { line("111", "2"), line("222", "0"), line("999", "1") };
        OrderData order = fake(OrderData.class, Map.of("getLineCount", a -> lines.length, "getLine", a -> lines[(Integer) a[0]],
                "getNominal", a -> String.valueOf((Integer) a[0] + 3)));
        Receipt receipt = fake(Receipt.class, Map.of("getNumber", a -> "Z/12", "getAttribute", a -> "1", "getOrderData", a -> order));
        List<String> committed = new ArrayList<>();
        List<String> reports = new ArrayList<>();
        PositionList positions = fake(PositionList.class, Map.of("createPosition", a -> {
            String[] reference = new String[1];
            ReceiptPosition[] self = new ReceiptPosition[1];
            ProductSearch search = fake(ProductSearch.class, Map.of("find", f -> {
                if ("999".equals(f[0])) {
                    throw new LoyaltyPositionException(SaleError.ITEM_NOT_FOUND);
                }
                return SearchResult.PRODUCT_FOUND;
            }, "getCurrentLine", f -> self[0]));
            self[0] = fake(ReceiptPosition.class, Map.of("getLineEditor", f -> search, "setReference", f -> reference[0] = (String) f[0],
                    "commit", f -> committed.add(reference[0]), "getDescription", f -> "Woda"));
            return self[0];
        }));
        ProcessingStep progress = fake(ProcessingStep.class, Map.of("report", a -> reports.add(a[a.length - 1].toString()), "finish", a -> reports.add("finish")));

        ReceiptEditor editor = new ReceiptEditor(null, null);
        ImportOrderTask task = new ImportOrderTask(editor, null, receipt, null, positions, false, progress);
        assertTrue(editor.orderMarked);
        task.run();

        // the zero-quantity line is skipped; the unknown code is reported and marks the editor
        assertEquals(List.of("Z/12;3"), committed);
        assertFalse(task.success);
        assertTrue(editor.positionsSkipped);
        assertEquals(List.of(SaleError.ITEM_NOT_FOUND.getDescription(), "finish"), reports);
    }
}
