/*
 * Document-variant constants with their integer option codes 0–7, as passed to setOption.
 */
package unnamed;

enum ReceiptType {
	//Znaczenie wariantu dokumentu
	rspFaktura( 0 ), 
	rspRachunek( 1 ),
	rspWewnWspDostawa( 2 ),
	rspEksportUslug( 3 ),
	rspOdwrotneObciazenie( 4 ),
	rspEksportTowarow( 5 ),
	rspPodzielnaPlatnosc( 6 ),
	rspFakturaFiskalna( 7 );

	int value = 0;
	ReceiptType( int value ) {
		this.value = value;	
	}
	
	public int getValue() {
		return value;
	}
}
