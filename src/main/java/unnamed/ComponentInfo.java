package unnamed;

/** Describes the screen component an application handler shows. */
public interface ComponentInfo
{
}
