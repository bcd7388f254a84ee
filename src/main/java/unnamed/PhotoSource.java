package unnamed;

/**
 * Where a loyalty programme keeps its customers' photos.
 */
public interface PhotoSource {
}
