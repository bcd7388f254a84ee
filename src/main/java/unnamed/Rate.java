package unnamed;

import java.io.Serializable;

/**
 * An add-on of a courier product (insurance, cash on delivery with its days of payout, …): its
 * kind, net price and the range of values it covers; Gson fills the fields by name.
 */
public class Rate implements Serializable {

	private int id;
	private String type;
	private String label;
	private float price;
	private Double minValue;
	private Double maxValue;
	private Integer days;

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public float getPrice() {
		return price;
	}

	public Double getMinValue() {
		return minValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public Integer getDays() {
		return days;
	}
}
