/*
 * Serializable state for one order, built by OrderList from a single JSON object of the order
 * details reply and holding a back reference to that list. The status and payment enums and both
 * dates are null when the JSON value is missing or cannot be converted.
 */
package unnamed;

import java.io.Serializable;

import pl.com.galnolix.pos72db.DeliveryStatus;
import pl.com.galnolix.pos72db.PaymentType;

public class Order implements Serializable {
	private String externalId;
	/**
	 * Resolved from a numeric code through DeliveryStatus.fromCode, or null if reading or
	 * resolving the code throws.
	 */
	private DeliveryStatus deliveryStatus;
	private PaymentType paymentType;
	/**
	 * Parsed with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	private LocalDate realDeliveryDate;
	private int employeeExternalId;
	private LocalDate routeStartTime;

	/**
	 * Owning list, fixed at construction.
	 */
	final OrderList orderList;
	
	public Order(OrderList orderList) {
		this.orderList = orderList;
	}
	
	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public DeliveryStatus getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(DeliveryStatus deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public LocalDate getRealDeliveryDate() {
		return realDeliveryDate;
	}

	public void setRealDeliveryDate(LocalDate realDeliveryDate) {
		this.realDeliveryDate = realDeliveryDate;
	}

	public void setEmployeeExternalId(int employeeExternalId) {
		this.employeeExternalId = employeeExternalId;
	}

	public LocalDate getRouteStartTime() {
		return routeStartTime;
	}

	public void setRouteStartTime(LocalDate routeStartTime) {
		this.routeStartTime = routeStartTime;
	}
	
	
}
