package unnamed;

/** What a processing context is created for. */
public interface ProcessingRequest
{
}
