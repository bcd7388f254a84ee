package unnamed;

/** A prompt a plug-in is told of. */
public interface PromptNotice {
}
