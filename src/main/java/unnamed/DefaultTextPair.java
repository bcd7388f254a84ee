package unnamed;

/**
 * TextPair holding both texts as given.
 */
class DefaultTextPair implements TextPair {

    private final String code;
    private final String value;

    DefaultTextPair(final String code, final String value) {
        this.code = code;
        this.value = value;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getValue() {
        return value;
    }
}
