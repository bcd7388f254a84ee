/*
 * Mutable holder for text fields, two integers and two byte arrays, with public fields and no
 * behaviour of its own.
 */
package unnamed;

public class PayloadBundle {
	public String 					title  = "";
	public int 							version  = 0;
	public int 							flags  = 0;
	public String 					fileName;
	public byte[] 					data;
	public String 					description = "";
	public byte[] 					key;
	public String 					message   = "";
		
	/**
	 * Every field starts non-null: both arrays are empty and all strings are blank.
	 */
	public PayloadBundle() {
		data  =  new byte[0];
		key  = new byte[0];
		fileName = "";
		}
}
