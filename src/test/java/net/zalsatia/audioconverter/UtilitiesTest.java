/*
 * Plain JVM tests that pin exact results of the small helpers for WAVE output, time spans, paths,
 * folders, file ordering and reusable buffers. Each test builds its inputs, calls the helper
 * directly and checks exact values. Files go under the TemporaryFolder rule, which gives each test
 * an empty folder.
 */
package net.zalsatia.audioconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.zalsatia.audioconverter.audio.PcmWaveWriter;
import net.zalsatia.audioconverter.io.Directory;
import net.zalsatia.audioconverter.io.FileComparator;
import net.zalsatia.audioconverter.io.Path;
import net.zalsatia.audioconverter.memory.ReusableByteBuffer;
import net.zalsatia.audioconverter.model.TimeSpan;

/**
 * J18: the utilities give the results their comments describe.
 */
public class UtilitiesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pcmWaveWriterWritesLittleEndianSamplesAndPatchesTheSizes() throws IOException {
		File file = new File(folder.getRoot(), "out.wav");
		// One channel at 8000 Hz with 16 bits gives byte rate 8000 × 1 × 2 = 16000 and block align
		// 1 × 2 = 2, as asserted below.
		PcmWaveWriter writer = new PcmWaveWriter(file.getPath(), 1, 8000, 16);
		writer.writeSample16((short) 0x1234);
		writer.flush();
		writer.writeSample16((short) 1, (short) -2);
		writer.writeSample16(new short[] { 3 });
		// Two bytes, the first set to 5 and the second left at 0, so writeBytes appends 5, 0.
		ReusableByteBuffer bytes = new ReusableByteBuffer(2);
		bytes.getInternalBuffer()[0] = 5;
		writer.writeBytes(bytes);
		writer.close();

		ByteBuffer wave = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Four samples make 8 bytes and the buffer adds 2, so the data chunk is 10 and the RIFF
		// size is 36 + 10 = 46, despite the flush in between.
		assertEquals(36 + 10, wave.getInt(4));
		assertEquals(1, wave.getShort(22));
		assertEquals(8000, wave.getInt(24));
		assertEquals(16000, wave.getInt(28));
		assertEquals(2, wave.getShort(32));
		assertEquals(10, wave.getInt(40));
		// Samples are little-endian: 0x1234 is written as 34 12, and -2 as FE FF.
		assertArrayEquals(new byte[] { 0x34, 0x12, 1, 0, (byte) 0xFE, (byte) 0xFF, 3, 0, 5, 0 },
			Arrays.copyOfRange(wave.array(), 44, wave.capacity()));
	}

	@Test
	public void timeSpanSplitsNanosecondTicks() {
		// 3661 s is 1 h 1 min 1 s, and 1500000 nanosecond ticks add 1 ms 500 µs.
		TimeSpan span = new TimeSpan(3661L * TimeSpan.TICKS_PER_SECOND + 1500000);
		assertEquals(1, span.getHours());
		assertEquals(1, span.getMinutes());
		assertEquals(1, span.getSeconds());
		assertEquals(1, span.getMilliseconds());
		assertEquals(500, span.getMicroseconds());
		assertEquals(1.5, new TimeSpan(1500000).getTotalMilliseconds(), 0);
		assertEquals("01:01:01", span.toString());
		// 25 hours print as 01:00:00, so the hours in toString wrap at 24.
		assertEquals("01:00:00", new TimeSpan(25 * TimeSpan.TICKS_PER_HOUR).toString());
	}

	@Test
	public void pathSplitsNamesExtensionsAndDirectories() {
		assertEquals("song.mp3", Path.getFileName("/x/song.mp3"));
		assertEquals("song.mp3", Path.getFileName("song.mp3"));
		assertEquals("song", Path.getFileNameWithoutExtension("/x/song.mp3"));
		// The dot in the folder a.b is not taken as the extension of c.
		assertEquals("c", Path.getFileNameWithoutExtension("/a.b/c"));
		assertEquals(".mp3", Path.getExtension("song.mp3"));
		assertEquals("", Path.getExtension("song"));
		assertEquals("/x", Path.getDirectoryName("/x/song.mp3"));
		assertNull(Path.getDirectoryName("song.mp3"));
	}

	@Test
	public void directoryCreatesMovesAndDeletes() throws IOException {
		String root = folder.getRoot().getPath();
		// Without the parent flag a missing parent fails; with it both a and b are made, and
		// making b again fails.
		assertThrows(IOException.class, () -> Directory.createDirectory(root + "/a/b", false));
		Directory.createDirectory(root + "/a/b", true);
		assertThrows(IOException.class, () -> Directory.createDirectory(root + "/a/b", true));
		assertTrue(Directory.exists(root + "/a/b"));
		Directory.move(root + "/a", root + "/c");
		assertTrue(Directory.exists(root + "/c/b"));
		assertFalse(Directory.exists(root + "/a"));

		new File(root + "/c/b/f.txt").createNewFile();
		new File(root + "/c/g.txt").createNewFile();
		// A non-recursive delete of a folder that has a subfolder returns false, yet removes the
		// file directly inside and keeps the subfolder's file.
		assertFalse(Directory.delete(root + "/c", false));
		assertFalse(new File(root + "/c/g.txt").exists());
		assertTrue(new File(root + "/c/b/f.txt").exists());
		assertTrue(Directory.delete(root + "/c", true));
		assertFalse(Directory.exists(root + "/c"));
		// Deleting a folder that is already gone returns false, and exists is false for null and
		// for a plain file.
		assertFalse(Directory.delete(root + "/c", true));
		assertFalse(Directory.exists(null));
		assertFalse(Directory.exists(folder.newFile().getPath()));
	}

	@Test
	public void fileComparatorSortsByPathIgnoringCaseWithNullsFirst() {
		// Nulls sort first; A.mp3 and a.MP3 differ only in case, and the expected result keeps
		// them in their input order.
		List<File> files = Arrays.asList(new File("b.mp3"), null, new File("A.mp3"), new File("a.MP3"));
		files.sort(new FileComparator());
		assertEquals(Arrays.asList(null, new File("A.mp3"), new File("a.MP3"), new File("b.mp3")), files);
		assertEquals(0, new FileComparator().compare(null, null));
	}

	@Test
	public void reusableByteBufferGrowsButNeverShrinks() {
		ReusableByteBuffer buffer = new ReusableByteBuffer(100);
		byte[] array = buffer.getInternalBuffer();
		array[99] = 7;
		// Shrinking the size keeps the same array, and clean then zeroes it past the size too, at
		// index 99.
		buffer.ensureSize(10);
		assertEquals(10, buffer.getSize());
		assertSame(array, buffer.getInternalBuffer());
		buffer.clean();
		assertEquals(0, array[99]);
		// Growing past the capacity raises it to exactly 200, and a negative size is refused.
		buffer.ensureSize(200);
		assertEquals(200, buffer.getCapacity());
		assertThrows(IllegalArgumentException.class, () -> buffer.ensureSize(-1));
	}
}
