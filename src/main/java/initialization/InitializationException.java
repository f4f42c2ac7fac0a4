package initialization;

/**
 * Thrown when an initializer cannot be found, built or run.
 */
public final class InitializationException extends RuntimeException {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
