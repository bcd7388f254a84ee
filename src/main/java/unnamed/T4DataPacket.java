package unnamed;

/**
 * T4-type terminal message listing supported protocol versions plus extra attributes. It can only
 * be built for a given communication id, which it uses as its token; no constructor parses a
 * received field list. populate appends the version list and then the extra attributes, which have
 * no setter here and so stay an empty string.
 */
public class T4DataPacket extends TerminalMessage
{
    private String supportedProtocolVersions = "";
    private String extraAttributes = "";
    
    public T4DataPacket(String communicationId) 
    {
        super(communicationId, MessageType2.T4);
    }
 
    @Override
    protected void populate()
    {
        writeFields();
        addField(supportedProtocolVersions);
        addField(extraAttributes);
    }

    public String getSupportedProtocolVersions() 
    {
        return supportedProtocolVersions;
    }

    public void setSupportedProtocolVersions( String supportedProtocolVersions) 
    {
        this.supportedProtocolVersions = supportedProtocolVersions;
    }

    public String getExtraAttributes() 
    {
        return extraAttributes;
    }

    @Override
    public String toString() 
    {
        return "TFROBDataT4 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() 
                + ", getFields()=" + getFields2() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() 
                + ", getListaObslugiwanychWersjiProtokolu()=" + getSupportedProtocolVersions()
                + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
    }

}
