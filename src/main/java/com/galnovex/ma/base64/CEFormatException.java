/*
 * Signals badly formed character input as an IOException that carries a message.
 */
package com.galnovex.ma.base64;

import java.io.IOException;

/**
 * Format of ASCII character stream is wrong.
 *
 * @see CEStreamExhausted
 */
public class CEFormatException extends IOException {
    
    public CEFormatException(String s) {
        super(s);
    }
};
