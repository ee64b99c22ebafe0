/*
 * Turns one emsg payload into Metadata holding a single EventMessage. It reads the layout that
 * EventMessageEncoder writes: two zero-terminated strings, two 8-byte longs, then the remaining
 * bytes as message data.
 */
package metadata;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import bytes.ByteParser;
import bytes.Checks;
import decoding.BufferMetadataDecoder;
import decoding.MetadataBuffer;

/**
 * Decodes Emsg messages.
 */
public final class EventMessageDecoder extends BufferMetadataDecoder
{

	@Override
	protected Metadata decode(MetadataBuffer inputBuffer, ByteBuffer buffer)
	{
		// Uses the buffer's backing array, so the buffer must be array-backed; the limit bounds
		// the parse.
		ByteParser emsgData = new ByteParser(buffer.array(), buffer.limit());

		Metadata.Entry[] entries = new Metadata.Entry[]{parseEventMessage(emsgData)};
		return new Metadata(entries);
	}

	public EventMessage parseEventMessage(ByteParser emsgData)
	{
		String schemeIdUri = Checks.checkNotNull(emsgData.readNullTerminatedString());
		String value = Checks.checkNotNull(emsgData.readNullTerminatedString());
		long timescale = emsgData.readLong();
		long presentationTimeUs = emsgData.readLong();
		// Copies everything from the current position to the limit, so a payload with no trailing
		// bytes yields an empty array.
		byte[] messageData = Arrays.copyOfRange(emsgData.getData(), emsgData.getPosition(),
				emsgData.limit());
		return new EventMessage(schemeIdUri, value, timescale, presentationTimeUs, messageData);
	}

}
