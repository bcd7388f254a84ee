/*
 * Groups lookup services into two sources whose active results CompanyLookup combines.
 */
package unnamed;

enum LookupSource {
	CEIDG_GUS,
	WPV
}
