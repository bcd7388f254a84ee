package unnamed;

/**
 * Zbiór dopuszczalnych typów zapytań tworzonych do serwera
 */
enum CeidgQueryType
{
    firma,
    firmy,
    raport,
    raporty;

    /**
     * The constant name is used verbatim as the path segment, so renaming a constant changes the
     * request URL.
     */
    String apiName()
    {
        return name();
    }
}
