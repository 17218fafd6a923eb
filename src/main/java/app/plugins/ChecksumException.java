/*
 * A checked exception that carries only its message, with no cause.
 */
package app.plugins;

/**
 * Thrown when a downloaded package does not match its published digest.
 */
public final class ChecksumException extends Exception {

	public ChecksumException(String message) {
		super(message);
	}
}
