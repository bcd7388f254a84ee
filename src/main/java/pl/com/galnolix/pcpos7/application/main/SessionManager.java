package pl.com.galnolix.pcpos7.application.main;

/** Manages the cashier sessions an application state takes part in. */
public interface SessionManager
{
}
