/*
 * Gives subclasses static helpers that wrap text in a case-insensitive matcher and build a default
 * code-value pair.
 */
package unnamed;

public abstract class AbstractTextFactory implements TextFactory{

    protected static PaymentMethodType createTextMatcher(String text){
        return new CaseInsensitiveText(text);
    }

    protected static TextPair createPair(final String code, final String value){
        return new DefaultTextPair(code, value);
    }

}
