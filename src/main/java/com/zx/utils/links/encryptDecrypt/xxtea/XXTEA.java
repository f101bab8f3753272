/*
 * Encrypts and decrypts byte arrays with XXTEA using a 128-bit key. Bytes are packed little-endian
 * into 32-bit words, and the plaintext length is appended as an extra word before encryption.
 * Decryption reads that word back to trim the zero padding, and returns null when its value is out
 * of range.
 */
package com.zx.utils.links.encryptDecrypt.xxtea;

/**
 * This class is the Java implementation of the XXTEA algorithm.
 *
 */
public final class XXTEA {

	private XXTEA() {
	}

	private static final int delta = 0x9e3779b9;

	private static final int MX(int sum, int y, int z, int p, int e, int k[]) {
		// Only k[0] to k[3] are ever indexed, so key bytes past the sixteenth are ignored.
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	/**
	 * Encrypt data with key.
	 */
	public static final byte[] encrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		return toByteArray(encrypt(toIntArray(data, true), toIntArray(key, false)), false);
	}

	/**
	 * Decrypt data with key.
	 */
	public static final byte[] decrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		return toByteArray(decrypt(toIntArray(data, false), toIntArray(key, false)), true);
	}

	private static final int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;

		if (n < 1) {
			return v;
		}
		// Keys shorter than four words are padded with zero words.
		if (k.length < 4) {
			int[] key = new int[4];

			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		int z = v[n], y = v[0], sum = 0, e;
		// The round count shrinks as the data grows: 10 bytes of data give 3 data words plus the
		// length word, so n = 3 and q = 6 + 52/4 = 19.
		int q = 6 + 52 / (n + 1);
		while (q-- > 0) {
		    sum += delta;
		    e = sum >>> 2 & 3;
		    for (int p = 0; p < n; p++) {
			y = v[p + 1];
			z = v[p] += MX(sum, y, z, p, e, k);
		    }
		    y = v[0];
		    z = v[n] += MX(sum, y, z, n, e, k);
		}
		return v;
	}

	private static final int[] decrypt(int[] v, int[] k) {
		int n = v.length - 1;

		if (n < 1) {
			return v;
		}
		if (k.length < 4) {
			int[] key = new int[4];

			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		int z = v[n], sum, e;
		int y = v[0];
		int q = 6 + 52 / (n + 1);
		// Starting at q*delta with int wraparound reproduces the sum that encryption reached, then
		// steps it back down to zero, undoing the rounds in reverse order.
		for (sum = q * delta; sum != 0; sum -= delta) {
		     e = sum >>> 2 & 3;
		     int p;
		     for (p = n; p > 0; p--){
		         z = v[p - 1];
		         y = v[p] -= MX(sum, y, z, p, e, k);
		     }
		     z = v[n];
			y = v[0] -= MX(sum, y, z, p, e, k);
		}
		return v;

	}

	private static final int[] toIntArray(byte[] data, boolean includeLength) {
		int n = (((data.length & 3) == 0) ? (data.length >>> 2) : ((data.length >>> 2) + 1));
		int[] result;

		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		n = data.length;
		for (int i = 0; i < n; i++) {
			// Byte i lands in word i/4 at bit offset 8*(i%4), so for i = 5 it goes into word 1
			// shifted left by 8.
			result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static final byte[] toByteArray(int[] data, boolean includeLength) {
		int n = data.length << 2;

		if (includeLength) {
			int m = data[data.length - 1];

			// invalid stored length: data was not produced with this key
			if (m > n || m < 0) {
				return null;
			} else {
				n = m;
			}
		}
		byte[] result = new byte[n];

		for (int i = 0; i < n; i++) {
			result[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}
		return result;
	}

}
