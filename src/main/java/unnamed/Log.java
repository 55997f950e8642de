/*
 * Writes messages to standard error as "[level] message"; debug output appears only after
 * enableDebug lowers the threshold from 2 to 1, while level 4 errors always print.
 */
package unnamed;

public final class Log {
	private static int logLevel = 2;

	public static void enableDebug() {
		logLevel = 1;
	}

	public static void debug(String message) {
		if (logLevel <= 1)
			write(message, 1, null);
	}

	public static void error(String message, Throwable t) {
		if (logLevel <= 4)
			write(message, 4, t);
	}

	private static void write(String msg, int level, Throwable t) {
		if (msg == null)
			msg = "";
		System.err.print("[");
		System.err.print(level);
		System.err.print("] ");
		System.err.println(msg);
		if (t != null)
			t.printStackTrace();
	}
}
