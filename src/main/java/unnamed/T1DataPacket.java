/*
 * T1-type terminal message with a single extra-attributes field. New packets take a freshly
 * generated token, and parsed ones read the field from position 2. populate appends it after
 * writeFields has written the base fields.
 */
package unnamed;

import java.util.List;

public class T1DataPacket extends TerminalMessage
{
    private String extraAttributes = "";

    public T1DataPacket()
    {
        super(MessageCodec.newToken(), MessageType2.T1);
    }
    
    public T1DataPacket(List<String> fields)
    {
        super(fields);
        
        this.extraAttributes = getField(2);
    }
    
    @Override
    protected void populate() 
    {
        writeFields();
        addField(extraAttributes);
    }

    public String getExtraAttributes()
    {
        return extraAttributes;
    }

    @Override
    public String toString()
    {
        return "TFROBDataT1 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType()
                + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
    }
}
