/*
 * SB-type terminal message carrying an error code, a message text and extra attributes. An
 * outgoing packet gets a freshly generated token and empty strings, while a received one is
 * rebuilt from its field list. populate writes the base fields first and then these three, in the
 * same order the list constructor reads them from positions 2 to 4.
 */
package unnamed;

import java.util.List;

public class SbDataPacket extends TerminalMessage 
{        
    private String errorCode = "";
    private String message = "";
    private String extraAttributes = "";
    
    public SbDataPacket()
    {
        super(MessageCodec.newToken(), MessageType2.SB);
    }
    
    public SbDataPacket(List<String> fields)
    {
        super(fields);
        
        errorCode = getField(2);
        message = getField(3);
        extraAttributes = getField(4);
    }

    @Override
    protected void populate()
    {
        writeFields();
        addField(errorCode);
        addField(message);
        addField(extraAttributes);
    }
    
    public String getErrorCode() 
    {
        return errorCode;
    }
    
    public String getMessage() 
    {
        return message;
    }
    
    public String getExtraAttributes() 
    {
        return extraAttributes;
    }

    @Override
    public String toString() 
    {
        return "TFROBDataSB [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() 
                + ", getRezultatKodBledu()=" + getErrorCode() + ", getKomunikat()=" + getMessage() 
                + ", getDodatkoweAtrybuty()=" + getExtraAttributes()
                + "]";
    }
}
