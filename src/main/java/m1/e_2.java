/*
 * Converts a time in microseconds into a byte position, treating the data as d equal frames of
 * header.e bytes that start at byte c, with frame times from the a(long) helper. l() returns the
 * time computed for frame d at construction, and h() is always true.
 */
package m1;

import I0.M_2;
import I0.N_2;

import n0.W_2;

final class e_2 implements M_2{
     private final long e;
     private final c_2 a;
     private final int b;
     private final long c;
     private final long d;

     public e_2(c_2 header,int bitrate,long inputLength,long dataSize){
         this.a = header;
         this.b = bitrate;
         this.c = inputLength;
         // d counts whole frames after the start offset: dataSize 10,400, inputLength 400 and
         // 400-byte frames give 25.
         d = (dataSize - inputLength) / header.e;
         e = a(d);
     }

    @Override
    public boolean h() {
         return true;
    }

    @Override
    public M_2.a_2 c(long timeUs) {
        long frameIndex = W_2.q((a.c * timeUs) / (b * 1000000L), 0L, d - 1);
        long position = c + a.e * frameIndex;
        long timeUsAtFrame = a(frameIndex);
        N_2 point = new N_2(timeUsAtFrame, position);
        // If the frame starts at or after timeUs, or is the last one, a single point is returned;
        // otherwise the following frame is added as a second point.
        if (timeUsAtFrame >= timeUs || frameIndex == d - 1) {
            return new M_2.a_2(point);
        } else {
            long nextFrameIndex = frameIndex + 1;
            long nextPosition = c + a.e * nextFrameIndex;
            long nextTimeUsAtFrame = a(nextFrameIndex);
            N_2 nextPoint = new N_2(nextTimeUsAtFrame, nextPosition);
            return new M_2.a_2(point, nextPoint);
        }
    }
    private long a(long position){
         return W_2.a1(position * b,1000000L,a.c);
    }
    @Override
    public long l() {
        return e;
    }
}
