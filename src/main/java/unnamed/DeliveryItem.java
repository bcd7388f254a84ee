package unnamed;

/**
 * One operator sent to the delivery service as a driver (EmployeeSyncRequest): first and family
 * name, whether deleted, external id, employee type and access (card) code.
 */
public class DeliveryItem {
	private final String firstName;
	private final String lastName;
	private final boolean deleted;
	private final int externalId;
	private final int employeeType;
	private final String accessCode;

	public DeliveryItem(String firstName, String lastName, boolean deleted, int externalId, int employeeType, String accessCode) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.deleted = deleted;
		this.externalId = externalId;
		this.employeeType = employeeType;
		this.accessCode = accessCode;
	}

	/** Keys as the service's order items name them (ExternalId, IsDeleted); null names are left out. */
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.put("ExternalId", externalId);
		if (firstName != null) {
			json.put("FirstName", firstName);
		}
		if (lastName != null) {
			json.put("LastName", lastName);
		}
		json.put("IsDeleted", deleted);
		json.put("EmployeeType", employeeType);
		if (accessCode != null) {
			json.put("AccessCode", accessCode);
		}
		return json;
	}
}
