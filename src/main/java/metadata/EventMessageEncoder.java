/*
 * Serializes an EventMessage into the byte layout EventMessageDecoder reads, reusing one in-memory
 * stream for every call.
 */
package metadata;

import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encodes data for {@link EventMessage}s.
 */
public final class EventMessageEncoder
{

	/**
	 * Shared across calls and reset at the start of encode, so one encoder must not be used from
	 * two threads at once.
	 */
	private final ByteArrayOutputStream byteArrayOutputStream;
	private final DataOutputStream dataOutputStream;

	public EventMessageEncoder()
	{
		byteArrayOutputStream = new ByteArrayOutputStream(512);
		dataOutputStream = new DataOutputStream(byteArrayOutputStream);
	}

	/**
	 * Serializes an {@link EventMessage} to a byte array.
	 *
	 * @param eventMessage The {@link EventMessage}.
	 * @return The serialized form.
	 */
	public byte[] encode(EventMessage eventMessage)
	{
		// Without this reset the output would begin with the previous message's bytes.
		byteArrayOutputStream.reset();
		try
		{
			writeNullTerminatedString(dataOutputStream, eventMessage.b);
			// A null c is written as an empty string, so the decoder still finds a zero
			// terminator.
			String value = eventMessage.c != null ? eventMessage.c : "";
			writeNullTerminatedString(dataOutputStream, value);
			dataOutputStream.writeLong(eventMessage.d);
			dataOutputStream.writeLong(eventMessage.e);
			dataOutputStream.write(eventMessage.f);
			dataOutputStream.flush();
			return byteArrayOutputStream.toByteArray();
		}
		catch (IOException e)
		{
			// Should never happen.
			throw new RuntimeException(e);
		}
	}

	private static void writeNullTerminatedString(DataOutputStream dataOutputStream, String value)
			throws IOException
	{
		// writeBytes keeps only the low eight bits of each char; the zero byte that follows is
		// where the decoder stops reading.
		dataOutputStream.writeBytes(value);
		dataOutputStream.writeByte(0);
	}
}
