/*
 * Holds the state of a passenger form: first and last name, passenger type, and an airline and an
 * airport chosen from lists loaded from the data source. The constructor calls loadLists, which
 * reads each list through a cursor, builds the entries and sorts them with the matching
 * comparator. selectAirline and selectAirport then find a code by binary search over those sorted
 * lists. isComplete checks that both selections and both names are filled, isStandardVat reads the
 * selected airport's flag, and the three field models are created lazily and cached.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public abstract class FlightBookingForm implements PassengerFormInterface {

    protected String firstName = "";
    protected String lastName = "";
    protected Airline selectedAirline = null;
    private AirlineModel airlineModel = null;
    protected Airport selectedAirport = null;
    private PassengerTypeModel passengerTypeModel = null;
    protected PassengerType passengerType = PassengerType.PASSENGER;
    private AirportModel airportModel = null;
    protected AirlineDataSource dataSource = null;
    ArrayList airlines = null;
    ArrayList airports = null;

    /**
     * loadLists runs from this constructor, so a subclass override of it runs before the
     * subclass's own fields are initialised.
     */
    public FlightBookingForm(AirlineDataSource dataSource) {
        this.dataSource = dataSource;
        loadLists();
    }

    /**
     * Each list is read in its own try block, so a failure on airlines still lets airports load.
     * An exception is only printed, which leaves that list with the rows read so far, unsorted if
     * the failure came before sorting. The cursor is closed in finally either way.
     */
    protected void loadLists() {
        airlines = new ArrayList();
        airports = new ArrayList();

        RecordCursor al = null;
        try {
            al = dataSource.getAirlines();
            while (al.hasNext()) {
                DataRow row = al.next();
                Airline airline = new Airline(this);
                airline.code = row.getString("AirlineCode");
                airline.name = row.getString("AirlineName");
                airlines.add(airline);
            }

            // Must use the same comparator as the binary search in selectAirline, since a binary
            // search over a list in a different order gives wrong results.
            Collections.sort(airlines, new AirlineComparator(this));
        }
        catch (Exception ex) {
            ex.printStackTrace();          
        } finally {
            if (al != null) {
                al.close();
            }
        }

        RecordCursor ap = null;
        try {
            ap = dataSource.getAirports();
            while (ap.hasNext()) {
                DataRow row = ap.next();
                Airport airport = new Airport(this);
                airport.code = row.getString("AirportCode");
                airport.name = row.getString("AirportName");
                airport.standardVat = row.getBoolean("IsStandardVat");
                airports.add(airport);
            }

            Collections.sort(airports, new AirportComparator(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (ap != null) {
                ap.close();
            }
        }
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public boolean selectAirline(String code) {
        // A probe Airline with only its code set is searched for in the sorted list, so it matches
        // only if AirlineComparator compares by code. A negative index means no match; the method
        // then returns false and keeps the previous selection.
        Airline airline = new Airline(this);
        airline.code = code;

        int i = Collections.binarySearch(airlines, airline, new AirlineComparator(this));
        if (i >= 0) {
            selectedAirline = (Airline) airlines.get(i);
            return true;
        }

        return false;
    }

    @Override
    public FormField getAirlineModel() {
        if (airlineModel == null) {
            airlineModel = new AirlineModel(this);
        }
        return airlineModel;
    }

    @Override
    public FormField getAirportModel() {
        if (airportModel == null) {
            airportModel = new AirportModel(this);
        }
        return airportModel;
    }

    @Override
    public FormField getPassengerTypeModel() {
        if (passengerTypeModel == null) {
            passengerTypeModel = new PassengerTypeModel(this);
        }
        return passengerTypeModel;
    }

    @Override
    public boolean selectAirport(String code) {
        Airport airport = new Airport(this);
        airport.code = code;

        // As in selectAirline, a miss returns false and leaves selectedAirport unchanged.
        int i = Collections.binarySearch(airports, airport, new AirportComparator(this));
        if (i >= 0) {
            selectedAirport = (Airport) airports.get(i);
            return true;
        }

        return false;
    }

    @Override
    public boolean isComplete() {
        // Names made only of whitespace count as empty; a null name throws here.
        if ((selectedAirport == null) || (selectedAirline == null) || (firstName.trim().length() == 0) || (lastName.trim().length() == 0)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isStandardVat() {
        // With no airport selected yet, standard VAT is assumed.
        if (selectedAirport == null) {
            return true;
        }

        return selectedAirport.standardVat;
    }

}
