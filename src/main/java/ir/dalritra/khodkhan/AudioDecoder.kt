/*
 * Turns an audio file into one float array of samples by feeding an Android MediaExtractor into a
 * MediaCodec decoder. A single loop alternates between handing compressed samples to the decoder
 * and draining its decoded output until the end-of-stream flag comes out. Decoded 16-bit values
 * are collected in a list and scaled to floats at the end. Each call creates and owns its own
 * extractor and codec, and the object holds no state. Channels stay interleaved exactly as the
 * decoder emits them, and the sample rate is not returned.
 */
package ir.dalritra.khodkhan

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.nio.ByteOrder

object AudioDecoder {

    /**
     * Decode the first audio track found in [file] to float PCM in the
     * [-1.0, 1.0] range, taking the decoder output as 16-bit little-endian
     * samples. Returns an empty array when no audio track is found.
     */
    fun decodeToPcmFloat(file: File): FloatArray {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        // The extractor and the codec are released however decoding ends, also when the file is
        // damaged or its audio type has no decoder.
        try {
            extractor.setDataSource(file.absolutePath)

            // Only the first audio track is used, and any tracks before it are skipped.
            var trackIndex = -1
            var trackFormat: MediaFormat? = null
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                if (format.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                    trackIndex = i
                    trackFormat = format
                    break
                }
            }
            if (trackIndex < 0 || trackFormat == null) {
                // Returning here still runs the finally block, which releases the extractor; codec
                // is still null at this point.
                return FloatArray(0)
            }

            extractor.selectTrack(trackIndex)
            // The non-null assertion holds because the loop only picks a format whose mime string
            // was non-null.
            val mime = trackFormat.getString(MediaFormat.KEY_MIME)!!
            codec = MediaCodec.createDecoderByType(mime)
            // No output surface, no crypto and flags 0 set the codec up to decode into byte
            // buffers.
            codec.configure(trackFormat, null, null, 0)
            codec.start()

            // Every sample stays in this list until the end, so the whole file's PCM is kept in
            // memory.
            val pcmShorts = ArrayList<Short>()
            val bufferInfo = MediaCodec.BufferInfo()
            var sawInputEos = false
            var sawOutputEos = false

            while (!sawOutputEos) {
                if (!sawInputEos) {
                    // The timeout is 10,000 microseconds; a negative index means no input buffer
                    // is free, and the next pass tries again.
                    val inIndex = codec.dequeueInputBuffer(10_000)
                    if (inIndex >= 0) {
                        val inputBuffer = codec.getInputBuffer(inIndex)!!
                        val sampleSize = extractor.readSampleData(inputBuffer, 0)
                        // readSampleData returns a negative size at the end of the track; an empty
                        // buffer carrying the end-of-stream flag then tells the decoder no more
                        // input follows.
                        if (sampleSize < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            sawInputEos = true
                        } else {
                            codec.queueInputBuffer(inIndex, 0, sampleSize, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }

                // Negative results, such as try-later or format-changed codes, are skipped and the
                // loop continues.
                val outIndex = codec.dequeueOutputBuffer(bufferInfo, 10_000)
                if (outIndex >= 0) {
                    val outBuffer = codec.getOutputBuffer(outIndex)
                    if (outBuffer != null && bufferInfo.size > 0) {
                        // Position and limit narrow the buffer to the valid bytes; the view
                        // created next uses this byte order, so bytes 0x34, 0x12 read as 0x1234.
                        outBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        outBuffer.position(bufferInfo.offset)
                        outBuffer.limit(bufferInfo.offset + bufferInfo.size)
                        val shortBuffer = outBuffer.asShortBuffer()
                        while (shortBuffer.hasRemaining()) {
                            pcmShorts.add(shortBuffer.get())
                        }
                    }
                    // Each buffer is returned to the codec before its flag is checked, so the last
                    // one is also released.
                    codec.releaseOutputBuffer(outIndex, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        sawOutputEos = true
                    }
                }
            }

            codec.stop()

            // Dividing by 32768 maps -32768 to -1.0 and 32767 to about 0.99997.
            return FloatArray(pcmShorts.size) { pcmShorts[it] / 32_768f }
        } finally {
            codec?.release()
            extractor.release()
        }
    }
}
