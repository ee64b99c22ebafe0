/*
 * Byte sink contract whose write methods return the sink, so calls chain.
 */
package okio;

import java.nio.channels.WritableByteChannel;

public interface e_2 extends x_2, WritableByteChannel {
    @Override
    void flush();

    e_2 h1(g_2 data);

    d_2 u();

    e_2 write(byte[] source);

    e_2 write(byte[] source, int offset, int byteCount);

    e_2 writeByte(int value);

    e_2 writeInt(int value);

    e_2 writeShort(int value);

    e_2 d0(String text);
    e_2 W0(long value);
}
