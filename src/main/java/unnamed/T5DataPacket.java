/*
 * T5-type terminal message with a protocol version and extra attributes, created with a freshly
 * generated token. Neither field has a setter here, so populate appends both as empty strings
 * after the base fields.
 */
package unnamed;

public class T5DataPacket extends TerminalMessage
{
    private String protocolVersion = "";
    private String extraAttributes = "";
    
    public T5DataPacket()
    {
        super(MessageCodec.newToken(), MessageType2.T5);
    }
 
    @Override
    protected void populate()
    {
        writeFields();
        addField(protocolVersion);
        addField(extraAttributes);
    }

    public String getProtocolVersion() 
    {
        return protocolVersion;
    }

    public String getExtraAttributes() 
    {
        return extraAttributes;
    }

    @Override
    public String toString() 
    {
        return "TFROBDataT5 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getFields()="
                + getFields2() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() 
                + ", getWersjaProtokolu()=" + getProtocolVersion()
                + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
    }
}
