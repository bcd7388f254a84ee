/*
 * Base for terminal messages stored as string fields: position 0 is the token, 1 the type name,
 * and 2 onward the payload. An empty list is filled by the subclass populate on the first
 * getFields2 call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class TerminalMessage {
  private String token;
  private MessageType2 type;
  private List fields;
  
  protected abstract void populate();

	public TerminalMessage(List fields_) {
		if(fields_ != null)
			fields = fields_;
		else
			fields = new ArrayList();
		token = getField(0);
		// valueOf throws IllegalArgumentException when position 1 is missing or is not a constant
		// name, because getField then returns an empty string.
		type = MessageType2.valueOf(getField(1));
	}
	public TerminalMessage(String token_, MessageType2 type_) {
		token = token_;
		type = type_;
		fields = new ArrayList();
	}

	public String getToken() {
		return token;
	}
	public MessageType2 getType() {
		return type;
	}
	public List getFields2() {
	  if (fields.size() == 0) {
	    populate();
	  }
		return fields;
	}
	protected void writeFields() {
		fields.clear();
		fields.add(token);
		fields.add(type.toString());
	}
	protected void addField(String value) {
		fields.add(value);
	}
	/**
	 * Any failure, such as a missing position, yields an empty string.
	 */
	protected String getField(int idx) {
		String value = "";
		try {
		  value = (String)fields.get(idx);
		} catch(Exception ignore) {
		}
		return value;
	}
}
