package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A new product of the local product table (Towar): its name, price, codes and the status, type,
 * group, unit and VAT rate chosen from the lists offered; save writes it under the next TowId.
 */
public class ProductBuilder {

	private final NameList types;
	private final NameList statuses;
	private final UnitList units;
	private final ProductGroups groupSource;
	private final VatRateList rates;
	private ProductGroupList2 groups;
	private String name;
	private INumber price = TNumbersFactory.ZERO;
	private boolean grossPrice = true;
	private String code;
	private String cn;
	private String sku;

	public ProductBuilder(NameList types, NameList statuses, UnitList units, ProductGroups groups, VatRateList rates) {
		this.types = types;
		this.statuses = statuses;
		this.units = units;
		this.groupSource = groups;
		this.rates = rates;
	}

	/** A new, empty product with the same lists to choose from. */
	public ProductBuilder newProduct() {
		ProductBuilder product = new ProductBuilder(types, statuses, units, groupSource, rates);
		product.groups = new ProductGroupList2(groupSource);
		return product;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The retail price (CenaDet); the product table keeps gross prices only, so a net one gets its VAT at save. */
	public void setPrice(INumber price, boolean gross) {
		this.price = price;
		this.grossPrice = gross;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	void setCode(String code) {
		this.code = code;
	}

	/** The product statuses; the position chosen is stored as IsActive. */
	public NameList statusField() {
		return statuses;
	}

	/** The product types (FuelType); the position chosen is stored as TypTowaru. */
	public NameList typeField() {
		return types;
	}

	public ProductGroupList2 groups() {
		return groups;
	}

	public UnitList units() {
		return units;
	}

	public VatRateList vatRates() {
		return rates;
	}

	public ProductCatalogEditor barcodes() {
		return new ProductCatalogEditor(this);
	}

	public void save() throws ProductException {
		DbConnection db = AppLauncher.localDatabase();
		try {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.stringParam("dName", name));
			params.add(DbQuery.stringParam("dCode", code));
			params.add(DbQuery.numberParam("dRate", rates.getSelectedValue()));
			INumber rate = rates.getSelectedValue();
			params.add(DbQuery.numberParam("dPrice", grossPrice || !rate.isPositive() ? price
					: price.multiply(rate.add(TNumbersFactory.HUNDRED)).divideStd(TNumbersFactory.HUNDRED, 2)));
			params.add(DbQuery.intParam("dType", types.getSelected()));
			params.add(DbQuery.integerParam("dGroup", groups.getSelectedId() == null ? null : groups.getSelectedId().getId()));
			params.add(DbQuery.stringParam("dUnit", units.getName(units.getSelected())));
			params.add(DbQuery.intParam("dActive", statuses.getSelected()));
			params.add(DbQuery.stringParam("dCn", cn));
			params.add(DbQuery.stringParam("dSku", sku));
			DbQuery.execute(db, "insert into Towar (TowId, Nazwa, Kod, Stawka, CenaDet, TypTowaru, Paliwo, ProductGroupId, Jm, IsActive, Cn, Sku)"
					+ " select coalesce(max(TowId), 0) + 1, :dName, :dCode, :dRate, :dPrice, :dType, case when :dType = 5 then 1 else 0 end,"
					+ " :dGroup, :dUnit, :dActive, :dCn, :dSku from Towar", params, (String) null, false);
		} catch (ImportException | UnitException ex) {
			throw new ProductException("Nie zapisano towaru " + name, ex);
		}
	}
}
