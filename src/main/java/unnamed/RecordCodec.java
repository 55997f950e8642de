package unnamed;

/**
 * Ints in a record are four bytes, big-endian, as DataOutputStream writes them.
 */
public final class RecordCodec {
	private RecordCodec() {
	}

	public static byte[] toBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16),
				(byte) (value >> 8), (byte) value };
	}

	public static int toInt(byte[] data) {
		return (data[0] << 24) | ((data[1] & 0xff) << 16)
				| ((data[2] & 0xff) << 8) | (data[3] & 0xff);
	}
}
