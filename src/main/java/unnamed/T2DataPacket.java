/*
 * T2-type terminal message describing a device: protocol version, manufacturer, a type string,
 * device id and extra attributes. It is built either for a given communication id or from a
 * received field list. Setters let a sender fill the first four values before populate writes them
 * after the base fields.
 */
package unnamed;

import java.util.List;

public class T2DataPacket extends TerminalMessage
{
    private String protocolVersion = "";
    private String manufacturer = "";
    private String type2 = "";
    private String deviceId = "";
    private String extraAttributes = "";
    
    /**
     * Uses the supplied communication id as the token instead of generating one, so the packet
     * carries the caller's id.
     */
    public T2DataPacket(String communicationId)
    {
        super(communicationId, MessageType2.T2);
    }
    
    /**
     * Positions 2 to 6 map to the five fields in the same order that populate appends them.
     */
    public T2DataPacket(List<String> fields)
    {
        super(fields);
        
        this.protocolVersion = getField(2);
        this.manufacturer = getField(3);
        this.type2 = getField(4);
        this.deviceId = getField(5);
        this.extraAttributes = getField(6);
    }

    @Override
    protected void populate()
    {
        writeFields();
        addField(protocolVersion);
        addField(manufacturer);
        addField(type2);
        addField(deviceId);
        addField(extraAttributes);
    }
    
    public String getProtocolVersion() 
    {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) 
    {
        this.protocolVersion = protocolVersion;
    }

    public String getManufacturer() 
    {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) 
    {
        this.manufacturer = manufacturer;
    }

    public String getType2() 
    {
        return type2;
    }

    /**
     * Sets type2, the device type string, not the message type that getType returns.
     */
    public void setType(String type) 
    {
        this.type2 = type;
    }

    public String getDeviceId() 
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId) 
    {
        this.deviceId = deviceId;
    }

    public String getExtraAttributes() 
    {
        return extraAttributes;
    }
    
    @Override
    public String toString() 
    {
        return "TFROBDataT2 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() 
                + ", getWersjaProtokolu()=" + getProtocolVersion() + ", getProducent()=" + getManufacturer() 
                + ", getTyp()=" + getType2()
                + ", getIdentyfikatorUrzadzenia()=" + getDeviceId() 
                + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
    }    
}
