package dravetro.base;

/**
 * receives the messages of a job
 */
public interface LDILogger {
	/**
	 * @param message
	 *            the message to log
	 */
	void log(String message);
}
