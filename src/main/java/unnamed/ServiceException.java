/*
 * Plain checked exception with an optional message and no added state.
 */
package unnamed;

public class ServiceException extends Exception {
    public ServiceException(String message){
        super(message);
    }
    public ServiceException(){
        super();
    }
}
