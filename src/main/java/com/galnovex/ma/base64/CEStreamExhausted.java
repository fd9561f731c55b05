package com.galnovex.ma.base64;

import java.io.IOException;

/**
 * Input stream exhausted while decoding.
 *
 * @see BASE64Decoder
 * @see CEFormatException
 */
public class CEStreamExhausted extends IOException {

}
