/*
 * Wraps a coupon-list reply by turning every child of GetCouponsOnReceiptResponse into a Coupon,
 * kept in document order.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class CouponsOnReceiptResponse {
	private ArrayList coupons = new ArrayList();
	private XmlNode response = null;
	private String message = "";
	private int statusCode = HttpURLConnection.HTTP_OK;

	public CouponsOnReceiptResponse(XmlNode response) throws NoSuchFieldException {
		this.response = response;
		parseResponse(response);
	}

	private void parseResponse(XmlNode root) throws NoSuchFieldException {
		XmlNode receipt = root.getChild("Body").getChild("GetCouponsOnReceiptResponse");
		XmlNode[] children = receipt.getChildren();
		for (XmlNode couponNode : children) {
			Coupon coupon = new Coupon(couponNode);
			coupons.add(coupon);
		}
	}

	/**
	 * Returns the same list instance the parser filled; it is empty when the reply node has no
	 * children.
	 */
	public ArrayList getCoupons() {
		return coupons;
	}

}
