/*
 * Names of the methods a peer may request; RequestTask maps the incoming "method" string onto
 * these with valueOf, so each constant must match the wire name exactly, case included.
 */
package unnamed;

enum PosMethod {
	PosTest,

	PosLogIn,
	PosLogOut,
	PosGetError,
	
	PosOpenTransaction,
	PosVoidTransaction,
	PosCloseTransaction,
	
	PosGetCustomerData,
	PosGetGroupData,
	PosGetProductData,
	
	PosAddProduct,
	PosRemovePosition,
	
	PosAddDiscount,
	PosAddCustomDiscount,
	PosRemoveDiscount,
	
	PosSetCustomer,
	PosClearCustomer,
	
	PosPerformWeighting,
	PosCalculatePrice,
	PosPerformPayment,
	PosGetProperties,
	PosReportScdProperties,
	
	PosGetStatus,
	
	PosCancelTask,
	PosPerformPrinting,
	PosInvokeEvent,
	
	PosReportScdStatus,
	PosGetGastroMenuData,
}
