package dravetro.check;

import java.util.List;

/**
 * a message of a check, with its error level
 */
public class LDICheckMessage {
	/**
	 * 0 (fine) to 4 (worst)
	 */
	public final int errorLevel;
	public final String message;

	public LDICheckMessage(final int errorLevel, final String message) {
		this.errorLevel = errorLevel;
		this.message = message;
	}

	/**
	 * @param messages
	 *            the messages, may be null
	 * @return the highest error level of the messages, 0 if there are none
	 */
	public static int getMaxErrorLevel(final List<LDICheckMessage> messages) {
		int max = 0;
		if (messages != null) {
			for (final LDICheckMessage msg : messages) {
				max = Math.max(max, msg.errorLevel);
			}
		}
		return max;
	}
}
