package unnamed;

/**
 * Airlines (table Airline) and airports (table Airport) that a passenger form offers, read from the
 * database.
 */
public class AirlineDataSource {

    private final DbConnection connection;

    public AirlineDataSource(DbConnection connection) {
        this.connection = connection;
    }

    /** Rows with AirlineCode and AirlineName. */
    public RecordCursor getAirlines() {
        return DbQuery.query(connection, "select AirlineCode, AirlineName from Airline", DbQuery.newParams(), null, false);
    }

    /** Rows with AirportCode, AirportName and IsStandardVat. */
    public RecordCursor getAirports() {
        return DbQuery.query(connection, "select AirportCode, AirportName, IsStandardVat from Airport", DbQuery.newParams(),
                null, false);
    }
}
