/*
 * Holds a customer's tax number, name and address as plain strings, filled in one setter at a
 * time, and then copies them to the customer store in one of two ways. saveToDatabase builds a new
 * customer through an editor made from the customer and customer-attribute repositories. applyTo
 * writes the fields onto an existing Customer object and saves it only when asked.
 * FiscalDocumentProcessor.addCustomer fills this object from invoice metadata and then uses both
 * paths.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.Repositories;

public class CustomerData {

    private String tin;
    private String name;
    private String street;
    private String buildingNumber;
    private String apartmentNumber;
    private String postalCode;
    private String postCity;
    private String city;
    private String region;
    private String country;

    public void setTin(String tin) {
        this.tin = tin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPostCity(String postCity) {
        this.postCity = postCity;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Gets a fresh editor for a new customer and copies seven fields into it. It then applies the
     * editor defaults and forces active and confirmed to true, and saves. Any failure surfaces as
     * CustomerException.
     */
    public void saveToDatabase() throws CustomerException {
        CustomerEditor _CustomerEditor = CustomerEditorFactory.create(Repositories.customers(), Repositories.customerAttributes()).newCustomer();
        _CustomerEditor.setName(name);
        _CustomerEditor.setCity(city);
        _CustomerEditor.setPostalCode(postalCode);
        _CustomerEditor.setStreet(street);
        _CustomerEditor.setTin(tin);
        _CustomerEditor.setBuildingNumber(buildingNumber);
        _CustomerEditor.setApartmentNumber(apartmentNumber);
        // Defaults are applied after the copied fields and before the two flags, so active and
        // confirmed always end true whatever the defaults set.
        _CustomerEditor.applyDefaults();
        _CustomerEditor.setActive(true);
        _CustomerEditor.setConfirmed(true);
        _CustomerEditor.save();
    }

    /**
     * Overwrites the same seven fields on the given customer and marks it active and modified.
     * With persist false nothing is written to the repository here; FiscalDocumentProcessor calls
     * it that way.
     */
    public void applyTo(Customer customer, boolean persist) throws CustomerApplyException {
        customer.setName(name);
        customer.setCity(city);
        customer.setPostalCode(postalCode);
        customer.setStreet(street);
        customer.setTin(tin);
        customer.setBuildingNumber(buildingNumber);
        customer.setApartmentNumber(apartmentNumber);

        customer.setActive(true);
        customer.setModified(true);

        if (persist) {
            Repositories.customers().save(customer);
        }

    }

}
