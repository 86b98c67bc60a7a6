/*
 * XORs bytes, in place, with a key taken from a code string's hash. Only the first min(code
 * length, data length) bytes change. Applying the same code twice restores the data, which is why
 * encode does exactly what decrypt does and main round-trips a string.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecryptUtil {

	/**
	 * 解密算法
	 */
	public static final byte decrypt(String decryptCode, byte b) {
		// The cast keeps only the low eight bits of the hash, so every byte is XORed with the same
		// key value.
		return (byte) (decryptCode.hashCode() ^ b);
	}

	public static final byte[] decrypt(String decryptCode, byte[] bs) throws IOException {
		// With a 4-character code, only bytes 0 to 3 change; the rest pass through untouched.
		int max = Math.min(decryptCode.length(), bs.length);
		for (int i = 0; i < max; i++) {
			bs[i] = decrypt(decryptCode, bs[i]);
		}
		return bs;
	}

	public static final InputStream decrypt(String decryptCode, InputStream is, int estimatedLength)
			throws IOException {
		// Reads the whole stream into memory and closes it, then returns a new in-memory stream
		// over the changed bytes.
		byte[] bs = StreamUtils.copyStreamToByteArray(is, estimatedLength);
		is.close();
		bs = decrypt(decryptCode, bs);
		InputStream bais = new ByteArrayInputStream(bs);
		return bais;
	}

	public static final byte[] encode(String decryptCode, byte[] bs) throws IOException {
		int max = Math.min(decryptCode.length(), bs.length);
		for (int i = 0; i < max; i++) {
			bs[i] = decrypt(decryptCode, bs[i]);
		}
		return bs;
	}

	/**
	 * count must not exceed bt.length.
	 */
	public static final void print(String blockName, byte[] bt, int count) {
		StringBuffer message = new StringBuffer();
		for (int i = 0; i < count; i++) {
			message.append(bt[i]).append(" ");
		}
		System.out.println(blockName + " : " + message.toString());
	}

	public static void main(String[] args) {
		String message = "abcdefghizklmnopqrstuvwxyz";
		String decryptCode = "decryptCode";
		byte[] bt;
		try {
			bt = decrypt(decryptCode, message.getBytes());
			bt = decrypt(decryptCode, bt);
			System.out.println(message);
			System.out.println(new String(bt));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
