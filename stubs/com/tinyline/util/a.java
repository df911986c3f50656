/*
 * Stand-in for the outside J2ME gzip reader com.tinyline.util.a, which no
 * registry serves. Only the constructor that DictionaryReader calls; it hands
 * on to the JDK's GZIPInputStream, the int being its buffer size.
 */
package com.tinyline.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class a extends GZIPInputStream {

    public a(InputStream in, int size) throws IOException {
	super(in, size);
    }

}
