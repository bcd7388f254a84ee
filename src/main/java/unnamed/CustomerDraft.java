package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** A new customer of the local database (table Customer), saved from the data a sale brings. */
public class CustomerDraft {

    private String nip = "";
    private String name = "";
    private String email = "";
    private String phone = "";
    private String street = "";
    private String buildingNo = "";
    private String apartmentNo = "";
    private String postalCode = "";
    private String postal = "";
    private String city = "";

    public void setNip(String nip) {
        this.nip = nip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public void setApartmentNo(String apartmentNo) {
        this.apartmentNo = apartmentNo;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void save() throws DataException {
        ArrayList params = DbQuery.newParams();
        params.add(DbQuery.stringParam("dNip", nip));
        params.add(DbQuery.stringParam("dName", name == null ? "" : name));
        params.add(DbQuery.stringParam("dEmail", email));
        params.add(DbQuery.stringParam("dPhone", phone));
        params.add(DbQuery.stringParam("dStreet", street));
        params.add(DbQuery.stringParam("dBuilding", buildingNo));
        params.add(DbQuery.stringParam("dApartment", apartmentNo));
        params.add(DbQuery.stringParam("dPostalCode", postalCode));
        params.add(DbQuery.stringParam("dPostal", postal));
        params.add(DbQuery.stringParam("dCity", city));
        try {
            DbQuery.execute(AppLauncher.localDatabase(), "insert into Customer (Nip, Name, Email, Phone, Street, BuildingNumber, ApartmentNumber,"
                    + " PostalCode, Postal, City) values (:dNip, :dName, :dEmail, :dPhone, :dStreet, :dBuilding, :dApartment, :dPostalCode,"
                    + " :dPostal, :dCity)", params, "", false);
        } catch (ImportException e) {
            throw new DataException("Nie można zapisać klienta " + nip + ": " + e.getMessage());
        }
    }
}
