/*
 * Writes a PCM WAVE file: the constructor writes a 44-byte header with zero placeholders for the
 * RIFF and data sizes, the write methods append little-endian sample bytes after it while counting
 * them in dataSize, and flush patches both size fields in place. close flushes and then releases
 * the file, so a file that is never flushed or closed keeps zero sizes in its header.
 */
package net.zalsatia.audioconverter.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

import net.zalsatia.audioconverter.memory.ReusableByteBuffer;

public class PcmWaveWriter {

  private static final long RIFF_CHUNK_SIZE_OFFSET = 4;
  /**
   * Header layout: RIFF id and size (bytes 0-7), WAVE (8-11), fmt id, size and 16-byte body
   * (12-35), then the data id at 36, putting the data size field at 40.
   */
  private static final long DATA_CHUNK_SIZE_OFFSET = 40;
  private static final long FMT_SUBCHUNK_SIZE = 16;
  private static final int AUDIO_FORMAT_PCM = 1;
  private static final byte[] RIFF = { 'R', 'I', 'F', 'F' };
  private static final byte[] WAVE = { 'W', 'A', 'V', 'E' };
  private static final byte[] FMT = { 'f', 'm', 't', ' ' };
  private static final byte[] DATA = { 'd', 'a', 't', 'a' };
  private RandomAccessFile file;
  private int numChannels;
  private long sampleRate;
  private int bitsPerSample;
  private long dataSize = 0;

  public PcmWaveWriter(String path, int numChannels, long sampleRate, int bitsPerSample) throws IOException {
    file = new RandomAccessFile(path, "rw");
    this.numChannels = numChannels;
    this.sampleRate = sampleRate;
    this.bitsPerSample = bitsPerSample;
    writeHeader();
  }

  public void writeSample16(short sample) throws IOException {
    // Little-endian: 0x1234 is written as 0x34 then 0x12; -2 (0xFFFE) as 0xFE then 0xFF.
    file.write(sample & 0xff);
    file.write((sample >> 8) & 0xff);
    dataSize += 2;
  }

  public void writeSample16(short sample1, short sample2) throws IOException {
    writeSample16(sample1);
    writeSample16(sample2);
  }

  public void writeSample16(short [] samples) throws IOException {
    byte [] sampleBuffer = new byte[2 * samples.length];
    int i = 0;
    for (short sample : samples) {
      sampleBuffer[i++] = (byte)(sample & 0xff);
      sampleBuffer[i++] = (byte)((sample >> 8) & 0xff);
    }
    file.write(sampleBuffer);
    dataSize += sampleBuffer.length;
  }

  public void writeBytes(ReusableByteBuffer buffer) throws IOException {
    // Only the first getSize() bytes of the internal buffer are written and counted.
    file.write(buffer.getInternalBuffer(), 0, buffer.getSize());
    dataSize += buffer.getSize();
  }

  /**
   * The file pointer goes back to where it was, so later writes continue after the data.
   */
  public void flush() throws IOException {
    long riffChunkSize = getRiffChunkSize();
    long position = file.getFilePointer();
    file.seek(RIFF_CHUNK_SIZE_OFFSET);
    writeUInt32(riffChunkSize);
    file.seek(DATA_CHUNK_SIZE_OFFSET);
    writeUInt32(dataSize);
    file.seek(position);
  }

  public void close() throws IOException {
    flush();
    file.close();
  }

  private void writeHeader() throws IOException {
    file.write(RIFF);
    writeUInt32(0);
    file.write(WAVE);
    writeFmtSubchunk();
    writeDataSubchunk();
  }

  private void writeFmtSubchunk() throws IOException {
    file.write(FMT);
    writeUInt32(FMT_SUBCHUNK_SIZE);
    writeUInt16(AUDIO_FORMAT_PCM);
    writeUInt16(numChannels);
    writeUInt32(sampleRate);
    // For 44100 Hz stereo at 16 bits: byte rate 44100 * 2 * 16 / 8 = 176400 and block align 2 * 16
    // / 8 = 4.
    long byteRate = sampleRate * numChannels * bitsPerSample / 8;
    writeUInt32(byteRate);
    int blockAlign = numChannels * bitsPerSample / 8;
    writeUInt16(blockAlign);
    writeUInt16(bitsPerSample);
  }

  private void writeDataSubchunk() throws IOException {
    file.write(DATA);
    writeUInt32(dataSize);
  }

  private void writeUInt32(long value) throws IOException {
    // Unsigned 32-bit little-endian: only the low four bytes of value are written.
    file.write((int)(value & 0xff));
    file.write((int)((value >>> 8) & 0xff));
    file.write((int)((value >>> 16) & 0xff));
    file.write((int)((value >>> 24) & 0xff));
  }

  private void writeUInt16(int value) throws IOException {
    file.write((value & 0xff));
    file.write((value >>> 8) & 0xff);
  }

  private long getRiffChunkSize() {
    long fmtChunkSize = 8 + FMT_SUBCHUNK_SIZE;
    long dataChunkSize = 8 + dataSize;
    // Counts everything after the RIFF size field: 4 for WAVE, 8 + 16 for fmt and 8 + dataSize for
    // data; 1000 data bytes give 1036.
    return 4 + fmtChunkSize + dataChunkSize;
  }
}
