package pl.com.galnolix.pcpos7.application.main;

/** Base of the shift states that a shift handler reports. */
public abstract class ShiftStateBase implements ShiftState
{
}
