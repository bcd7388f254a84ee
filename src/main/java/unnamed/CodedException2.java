/*
 * Checked exception that can carry an integer code, which stays -1 with the message-only
 * constructor; hasSpecialCode is true only when the code equals 0x300017.
 */
package unnamed;

public class CodedException2 extends Exception
{
    private int code = -1;

    public CodedException2(String message)
    {
        super(message);
    }
    
    public CodedException2(String message, int code)
    {
        super(message);
        
        this.code = code;
    }
    
    public boolean hasSpecialCode()
    {
        if(code == 0x300017)
        {
            return true;
        }
        else
            return false;
    }
}
