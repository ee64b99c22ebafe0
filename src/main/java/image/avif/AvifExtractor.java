package image.avif;

import I0.ExtractorHelper;
import I0.Extractor;
import I0.ExtractorInput;
import I0.ExtractorOutput;
import I0.PngReader;
import I0.PositionHolder;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.util.List;

import n0.ByteArrayReader;

import p0.DataException;
import p0.ExtractorException;
import p0.FormatException;
import p0.MetadataException;
import p0.SampleException;
import p0.SeekException;

/**
 * Sniffs an AVIF file by its leading box header, then hands every other call to a PNG-style reader
 * created for the "image/avif" type.
 */
public final class AvifExtractor implements Extractor {
    /**
     * All reading, seeking and output setup is forwarded to this reader; this class only adds the
     * sniff check.
     */
    private final PngReader delegate = new PngReader(-1, -1, "image/avif");
    /**
     * Four-byte scratch buffer that checkBrand reuses for each read.
     */
    private final ByteArrayReader buffer = new ByteArrayReader(4);

    /**
     * Peeks the next four bytes as a big-endian int and compares them with the brand. It advances
     * the peek position either way, so calls must follow the box layout in order.
     */
    private boolean checkBrand(ExtractorInput input, int brand) throws EOFException, InterruptedIOException, FormatException, DataException, MetadataException, ExtractorException, SeekException, SampleException {
        buffer.reset(4);
        input.peekFully(buffer.getData(), 0, 4);
        return buffer.readInt() == brand;
    }

    @Override
    public void seek(long position, long timeMs) {
        delegate.seek(position, timeMs);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws EOFException, InterruptedIOException, FormatException, DataException, MetadataException, ExtractorException, SeekException, SampleException {
        return delegate.read(input, seekPosition);
    }

    @Override
    public void init(ExtractorOutput output) {
        delegate.init(output);
    }

    @Override
    public Extractor unwrap() {
        return ExtractorHelper.unwrap(this);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws EOFException, InterruptedIOException, FormatException, DataException, MetadataException, ExtractorException, SeekException, SampleException {
        // skip the box size, then expect the "ftyp" box with the "avif" brand
        input.advancePeekPosition(4);
        // Both checks must pass in this order, because each peeks four bytes. The second check
        // runs only when the first one matches.
        return checkBrand(input, 0x66747970) && checkBrand(input, 0x61766966);
    }

    @Override
    public void release() {
    }

    @Override
    public List getExtractors() {
        return ExtractorHelper.getExtractorList(this);
    }
}
