/*
 * Extractor for PNG image streams that forwards seek, read, init and sniff unchanged to one O_2
 * instance. That instance is built with fixed arguments and the image/png MIME type.
 * getUnderlyingImplementation and getSniffFailureDetails hand this object to static methods of
 * q_2, and release does nothing. The read and sniff signatures pass the delegate's checked
 * exceptions straight to the caller.
 */
package extractor.png;

import I0.Extractor;
import I0.ExtractorInput;
import I0.ExtractorOutput;
import I0.O_2;
import I0.PositionHolder;
import I0.q_2;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.util.List;

import p0.a_2;
import p0.d_2;
import p0.p_2;
import p0.r_2;
import p0.w_2;
import p0.z_2;

public final class PngExtractor implements Extractor {
    private final O_2 delegate = new O_2(35152, 2, "image/png");

    @Override
    public void seek(long position, long timeUs) {
        delegate.seek(position, timeUs);
    }

    @Override
    public int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws EOFException, InterruptedIOException, a_2.a_3, d_2.a_2, p_2.a_2, r_2, w_2.a_2, z_2.a_2 {
        return delegate.read(extractorInput, positionHolder);
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        delegate.init(extractorOutput);
    }

    @Override
    public Extractor getUnderlyingImplementation() {
        return q_2.b(this);
    }

    @Override
    public boolean sniff(ExtractorInput extractorInput) throws EOFException, InterruptedIOException, a_2.a_3, d_2.a_2, p_2.a_2, r_2, w_2.a_2, z_2.a_2 {
        return delegate.sniff(extractorInput);
    }

    @Override
    public List getSniffFailureDetails() {
        return q_2.a(this);
    }

    @Override
    public void release() {
    }
}
