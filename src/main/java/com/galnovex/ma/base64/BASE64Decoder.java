/*
 * Decodes Base64 text by collecting four character values into a group. Each full group writes
 * three bytes, or fewer when the group ends in padding.
 */
package com.galnovex.ma.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decodes standard Base64 text (RFC 4648 alphabet, '=' padding) into bytes.
 * Line breaks and other white space in the text are skipped.
 *
 * @see CEFormatException
 * @see CEStreamExhausted
 */
public class BASE64Decoder {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Decode the Base64 text given.
	 *
	 * @param s Base64 text
	 * @return the decoded bytes
	 * @throws CEFormatException on a character outside the alphabet or a misplaced pad
	 * @throws CEStreamExhausted when the text ends inside a group of four characters
	 */
	public byte[] decodeBuffer(String s) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
		int[] group = new int[4];
		int n = 0;
		int pads = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				continue;
			}
			int v;
			if (c == '=') {
				// A pad is accepted only as the third or fourth character of a group.
				if (n < 2) {
					throw new CEFormatException("Misplaced padding at " + i);
				}
				pads++;
				v = 0;
			} else {
				v = ALPHABET.indexOf(c);
				// pads > 0 means a pad was already seen, so any alphabet character after it fails.
				if (v < 0 || pads > 0) {
					throw new CEFormatException("Bad Base64 character '" + c + "' at " + i);
				}
			}
			group[n++] = v;
			if (n == 4) {
				// One pad writes two bytes and two pads write one byte; for example, 8 characters
				// without padding give 6 bytes. After a padded group, pads becomes 3, so any later
				// character or pad throws.
				out.write((group[0] << 2) | (group[1] >> 4));
				if (pads < 2) {
					out.write(((group[1] & 0xf) << 4) | (group[2] >> 2));
				}
				if (pads < 1) {
					out.write(((group[2] & 0x3) << 6) | group[3]);
				}
				n = 0;
				if (pads > 0) {
					pads = 3;
				}
			}
		}
		if (n != 0) {
			throw new CEStreamExhausted();
		}
		return out.toByteArray();
	}

}
