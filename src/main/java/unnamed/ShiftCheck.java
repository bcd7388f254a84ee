package unnamed;

/** One condition checked before a shift may be closed. */
public interface ShiftCheck
{
}
