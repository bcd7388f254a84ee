package pl.com.galnolix.pcpos7.application.main;

/** An application-level operation (such as saving configuration) failed. */
public class ApplicationException extends Exception
{
}
