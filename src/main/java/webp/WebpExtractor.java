/*
 * Recognizes a WebP file by its RIFF container header in f. It hands reading (b), output setup (d)
 * and seeking (a) to a single O_2 instance built with the image/webp type. e and j forward to
 * static helpers on q_2. The only state is the 4-byte scratch buffer used for header checks and
 * the delegate reader.
 */
package webp;

import I0.L_2;
import I0.O_2;
import I0.q_2;
import I0.r_2;
import I0.s_2;
import I0.t_2;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.util.List;

import n0.D_2;

import p0.d_2;
import p0.p_2;
import p0.w_2;
import p0.z_2;

/** Extracts data from WebP container. */
public final class WebpExtractor implements r_2 {
    private final D_2 scratch = new D_2(4);
    private final O_2 reader = new O_2(-1, -1, "image/webp");

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean f(s_2 input)
            throws EOFException, InterruptedIOException, p0.a_2.a_3, d_2.a_2, p_2.a_2, p0.r_2, w_2.a_2,
            z_2.a_2 {
        // Resizes scratch to four bytes and fills its array from the input before each comparison.
        // The second check repeats this after skipping the 4-byte size field.
        scratch.S(4);
        input.l(scratch.e(), 0, 4);
        // "RIFF" signature
        if (scratch.J() != 1380533830L) {
            return false;
        }

        // "WEBP" form type follows the 4-byte size field
        input.g(4);
        scratch.S(4);
        input.l(scratch.e(), 0, 4);
        // Both fields must match, so a RIFF file of another form type is rejected here.
        return scratch.J() == 1464156752L;
    }

    @Override
    public int b(s_2 input, L_2 seekPosition)
            throws EOFException, InterruptedIOException, p0.a_2.a_3, d_2.a_2, p_2.a_2, p0.r_2,
            w_2.a_2, z_2.a_2 {
        // Every read is passed straight to the shared reader, so its state persists across calls
        // on this extractor.
        return reader.b(input, seekPosition);
    }

    @Override
    public void d(t_2 output) {
        reader.d(output);
    }

    @Override
    public void a(long position, long timeUs) {
        reader.a(position, timeUs);
    }

    @Override
    public r_2 e() {
        // Returns whatever q_2.b gives for this extractor. No logic of its own is added here.
        return q_2.b(this);
    }

    @Override
    public List j() {
        return q_2.a(this);
    }

    @Override
    public void release() {
        // do nothing
    }
}
