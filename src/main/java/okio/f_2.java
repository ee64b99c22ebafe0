/*
 * Byte source contract that is also a ReadableByteChannel. Many of its reads declare EOFException.
 * u returns a d_2, the same type the sink's u returns. p1 offers the source as an InputStream.
 */
package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

public interface f_2 extends z_2, ReadableByteChannel {
    byte[] E0();

    boolean G0();

    long o1() throws EOFException;

    void p0(long byteCount) throws EOFException;

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    d_2 u();

    String a0(long byteCount) throws EOFException;

    void Z0(long byteCount);

    InputStream p1();

    String i0() throws EOFException;

    byte[] k0(long byteCount) throws EOFException;

    g_2 v0(long byteCount) throws EOFException;
}
