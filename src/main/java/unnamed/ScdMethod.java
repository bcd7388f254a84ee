package unnamed;

/**
 * Methods this side calls on the peer, sent as the "method" value.
 */
enum ScdMethod{
	ScdTest,
	ScdGetProperties,
	ScdReportPosProperties,
	
	ScdGetStatus,
	ScdInvokeEvent,
	ScdReportPaymentStatus,
	ScdReportPosStatus,
	ScdSetGastroMenuData,
}
