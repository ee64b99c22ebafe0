/*
 * Decodes one subtitle sample made of bitmap segments into a CueSubtitle holding bitmap cues.
 * parse first inflates the sample when it starts with a zlib header, then walks its segments in
 * order. Palette, bitmap and identifier segments fill the shared PgsImageBuilder, and each end
 * segment turns the gathered state into a Cue and resets the builder. The builder is also reset at
 * the start of every parse, so nothing carries over between samples, while bitmap fragments within
 * one sample build up across segments.
 */
package app.subtitle;

import android.graphics.Bitmap;

import subtitle.CueSubtitle;
import subtitle.SubtitleDecoder;
import subtitle.SubtitleDecoderDefaults;
import subtitle.SubtitleOutputBuffer;

import text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;

import media.MediaUtil;
import media.OutputConsumer;
import media.ParsableByteArray;

public final class PgsSubtitleDecoder implements SubtitleDecoder {
   private final ParsableByteArray dataBuffer = new ParsableByteArray();
   private final ParsableByteArray inflatedBuffer = new ParsableByteArray();
   private final PgsImageBuilder imageBuilder = new PgsImageBuilder();
   /**
    * Created for the first compressed sample and reused for later ones.
    */
   private Inflater inflater;

   private void inflateIfCompressed(ParsableByteArray data) {
      // 0x78 marks zlib-compressed data
      if (data.bytesLeft() > 0 && data.peekUnsignedByte() == 120) {
         if (this.inflater == null) {
            this.inflater = new Inflater();
         }

         // The buffer is repointed at the inflated bytes only when maybeInflate returns true; when
         // it returns false, no reset happens here.
         if (MediaUtil.maybeInflate(data, this.inflatedBuffer, this.inflater)) {
            data.reset(this.inflatedBuffer.getData(), this.inflatedBuffer.limit());
         }
      }

   }

   /**
    * Reads a segment header, one type byte and then a two-byte length, and passes the body to the
    * builder. Returns a Cue only for an end segment whose build succeeds, and null for every other
    * segment.
    */
   private static Cue decodeSegment(ParsableByteArray data, PgsImageBuilder imageBuilder) {
      int segmentStart = data.limit();
      int segmentType = data.readUnsignedByte();
      int segmentLength = data.readUnsignedShort();
      int segmentEnd = data.getPosition() + segmentLength;
      // A declared length that runs past the buffer limit moves the position to the limit, which
      // leaves no bytes and ends the loop in parse. Example: limit 50, header read up to position
      // 3, length 60 gives an end of 63, which is past 50.
      if (segmentEnd > segmentStart) {
         data.setPosition(segmentStart);
         return null;
      } else {
         Cue cue = null;
         switch (segmentType) {
            case 20:
               imageBuilder.parsePaletteSection(data, segmentLength);
               break;
            case 21:
               imageBuilder.parseBitmapSection(data, segmentLength);
               break;
            case 22:
               imageBuilder.parseIdentifierSection(data, segmentLength);
               break;
            case 128:
               // end of display set
               cue = imageBuilder.build();
               imageBuilder.reset();
         }

         // Jumping to the declared end skips unknown segment types and any body bytes a handler
         // left unread, so the next header stays aligned.
         data.setPosition(segmentEnd);
         return cue;
      }
   }

   @Override
   public int getCueReplacementBehavior() {
      return 2;
   }

   @Override
   public void parse(byte[] data, int offset, int length, SubtitleDecoder.DecodeOptions options, OutputConsumer<CueSubtitle> outputConsumer) {
      // Setting the limit to offset + length keeps parsing inside the given slice.
      this.dataBuffer.reset(data, offset + length);
      this.dataBuffer.setPosition(offset);
      this.inflateIfCompressed(this.dataBuffer);
      this.imageBuilder.reset();
      ArrayList<Cue> cues = new ArrayList<>();

      // Three bytes is the size of a header, so fewer trailing bytes are ignored.
      while (this.dataBuffer.bytesLeft() >= 3) {
         Cue cue = decodeSegment(this.dataBuffer, this.imageBuilder);
         if (cue != null) {
            cues.add(cue);
         }
      }

      outputConsumer.accept(new CueSubtitle(cues, -9223372036854775807L, -9223372036854775807L));
   }

   @Override
   public void reset() {
      SubtitleDecoderDefaults.reset(this);
   }

   @Override
   public SubtitleOutputBuffer parseToSubtitle(byte[] data, int size, int reset) {
      return SubtitleDecoderDefaults.parseToSubtitle(this, data, size, reset);
   }

   /**
    * Gathers display-set state across segments. build needs nonzero video and bitmap sizes, a
    * fully received bitmap and a parsed palette.
    */
   private static final class PgsImageBuilder {
      /**
       * Holds the run-length-coded bitmap. Its limit is the expected size and its position is the
       * number of bytes received so far.
       */
      private final ParsableByteArray dataBuffer = new ParsableByteArray();
      /**
       * ARGB colours indexed by the one-byte colour index used in the bitmap data.
       */
      private final int[] palette = new int[256];
      private int videoWidth;
      private int videoHeight;
      private int windowX;
      private int windowY;
      private int bitmapWidth;
      private int bitmapHeight;
      private boolean paletteReady;

      private void parseBitmapSection(ParsableByteArray data, int length) {
         if (length >= 4) {
            data.skipBytes(3);
            // Bit 0x80 of the flags byte marks the first fragment, which carries the total length
            // and the bitmap size.
            boolean isFirstFragment = (data.readUnsignedByte() & 128) != 0;
            length -= 4;
            if (isFirstFragment) {
               if (length < 7) {
                  return;
               }

               // totalLength includes the four width and height bytes, so a value of 1004 reserves
               // 1000 bytes of coded data.
               int totalLength = data.readUnsignedInt24();
               if (totalLength < 4) {
                  return;
               }

               this.bitmapWidth = data.readUnsignedShort();
               this.bitmapHeight = data.readUnsignedShort();
               this.dataBuffer.reset(totalLength - 4);
               length -= 7;
            }

            int position = this.dataBuffer.getPosition();
            int limit = this.dataBuffer.limit();
            if (position < limit && length > 0) {
               // Copies no more than the space left. Example: limit 1000, position 600 and length
               // 500 read 400 bytes. Advancing the position lets later fragments append.
               int bytesToRead = Math.min(length, limit - position);
               data.readBytes(this.dataBuffer.getData(), position, bytesToRead);
               this.dataBuffer.setPosition(position + bytesToRead);
            }

         }
      }

      /**
       * Needs 19 bytes: width, height, 11 skipped bytes, then window x and y, each two bytes.
       */
      private void parseIdentifierSection(ParsableByteArray data, int length) {
         if (length >= 19) {
            this.videoWidth = data.readUnsignedShort();
            this.videoHeight = data.readUnsignedShort();
            data.skipBytes(11);
            this.windowX = data.readUnsignedShort();
            this.windowY = data.readUnsignedShort();
         }
      }

      private void parsePaletteSection(ParsableByteArray data, int length) {
         // Accepted only as a two-byte header plus five-byte entries. Example: length 12 gives 12
         // / 5 = 2 entries, because the division drops the header.
         if (length % 5 == 2) {
            data.skipBytes(2);
            // Clearing first leaves any index not listed as fully transparent.
            Arrays.fill(this.palette, 0);
            int paletteSize = length / 5;

            for(int i = 0; i < paletteSize; ++i) {
               int index = data.readUnsignedByte();
               int y = data.readUnsignedByte();
               int cr = data.readUnsignedByte();
               int cb = data.readUnsignedByte();
               int alpha = data.readUnsignedByte();
               double yValue = (double)y;
               double crValue = (double)(cr - 128);
               double cbValue = (double)(cb - 128);
               // Converts Y, Cr and Cb to RGB, clamps each channel to 0..255 and puts alpha in the
               // top byte. Example: Y, Cr and Cb all 128 give grey 128,128,128.
               this.palette[index] = alpha << 24 | MediaUtil.constrainValue((int)(1.402 * crValue + yValue), 0, 255) << 16 | MediaUtil.constrainValue((int)(yValue - 0.34414 * cbValue - crValue * 0.71414), 0, 255) << 8 | MediaUtil.constrainValue((int)(yValue + cbValue * 1.772), 0, 255);
            }

            this.paletteReady = true;
         }
      }

      public Cue build() {
         // position == limit means every bitmap fragment has arrived.
         if (this.videoWidth != 0 && this.videoHeight != 0 && this.bitmapWidth != 0 && this.bitmapHeight != 0 && this.dataBuffer.limit() != 0 && this.dataBuffer.getPosition() == this.dataBuffer.limit() && this.paletteReady) {
            this.dataBuffer.setPosition(0);
            int[] argb = new int[this.bitmapWidth * this.bitmapHeight];

            int index;
            for(int argbIndex = 0; argbIndex < argb.length; argbIndex = index) {
               // A nonzero byte is a single pixel of that palette colour.
               int colorIndex = this.dataBuffer.readUnsignedByte();
               if (colorIndex != 0) {
                  index = argbIndex + 1;
                  argb[argbIndex] = this.palette[colorIndex];
               } else {
                  int switchBits = this.dataBuffer.readUnsignedByte();
                  // A zero flags byte adds no pixels, and decoding continues with the next byte.
                  if (switchBits == 0) {
                     index = argbIndex;
                  } else {
                     int runLength;
                     // Bit 0x40 selects a 14-bit length, made of six bits plus the next byte;
                     // otherwise the length is six bits. Example: 00 4A 10 gives (10 << 8) | 16 =
                     // 2576 pixels, and 00 05 gives 5 pixels.
                     if ((switchBits & 64) == 0) {
                        runLength = switchBits & 63;
                     } else {
                        runLength = (switchBits & 63) << 8 | this.dataBuffer.readUnsignedByte();
                     }

                     // Bit 0x80 means an explicit colour byte follows; otherwise the run uses
                     // palette entry 0.
                     int color = (switchBits & 128) == 0 ? this.palette[0] : this.palette[this.dataBuffer.readUnsignedByte()];
                     // Runs are cut off at the end of the pixel array.
                     index = Math.min(argbIndex + runLength, argb.length);
                     Arrays.fill(argb, argbIndex, index, color);
                  }
               }
            }

            Bitmap bitmap = Bitmap.createBitmap(argb, this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
            // Position, line, size and bitmap height are fractions of the video size. Example:
            // windowX 480 with videoWidth 1920 gives 0.25.
            return (new Cue.Builder()).setBitmap(bitmap).setPosition((float)this.windowX / (float)this.videoWidth).setPositionAnchor(0).setLine((float)this.windowY / (float)this.videoHeight, 0).setLineAnchor(0).setSize((float)this.bitmapWidth / (float)this.videoWidth).setBitmapHeight((float)this.bitmapHeight / (float)this.videoHeight).build();
         } else {
            return null;
         }
      }

      /**
       * Zeroing the sizes and emptying the bitmap buffer makes build return null until new
       * sections arrive. Palette entries stay in the array, but paletteReady is cleared.
       */
      public void reset() {
         this.videoWidth = 0;
         this.videoHeight = 0;
         this.windowX = 0;
         this.windowY = 0;
         this.bitmapWidth = 0;
         this.bitmapHeight = 0;
         this.dataBuffer.reset(0);
         this.paletteReady = false;
      }
   }
}
