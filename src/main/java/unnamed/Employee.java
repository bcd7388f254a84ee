/*
 * Serializable route state for one employee, built by EmployeeList from a single JSON object and
 * holding a back reference to that list. The two Boolean flags are null when their JSON key is
 * absent, and the two dates are null when parsing them fails.
 */
package unnamed;

import java.io.Serializable;

public class Employee implements Serializable {
	private int externalId;
	private LocalDate plannedReturnTime;
	private Boolean routeStarted;
	private Boolean lastOrderDelivered;
	private LocalDate routeStartTime;
	/**
	 * EmployeeList passes -1 as the default when it reads RouteId.
	 */
	private int routeId;
	/**
	 * Owning list, fixed at construction; EmployeeList passes itself.
	 */
	final EmployeeList employeeList;
	
	public Employee(EmployeeList employeeList) {
		this.employeeList = employeeList;
	}

	public int getExternalId() {
		return externalId;
	}

	public void setExternalId(int externalId) {
		this.externalId = externalId;
	}

	public LocalDate getPlannedReturnTime() {
		return plannedReturnTime;
	}

	public void setPlannedReturnTime(LocalDate plannedReturnTime) {
		this.plannedReturnTime = plannedReturnTime;
	}

	public Boolean getRouteStarted() {
		return routeStarted;
	}

	public void setRouteStarted(Boolean routeStarted) {
		this.routeStarted = routeStarted;
	}

	public Boolean getLastOrderDelivered() {
		return lastOrderDelivered;
	}

	public void setLastOrderDelivered(Boolean lastOrderDelivered) {
		this.lastOrderDelivered = lastOrderDelivered;
	}

	public LocalDate getRouteStartTime() {
		return routeStartTime;
	}

	public void setRouteStartTime(LocalDate routeStartTime) {
		this.routeStartTime = routeStartTime;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}
	
}
