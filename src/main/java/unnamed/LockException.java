package unnamed;

/**
 * A wait for a lock or for another thread's work ended before it was released (interrupted,
 * timed out or refused).
 */
public class LockException extends Exception {
}
