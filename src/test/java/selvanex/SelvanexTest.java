/*
 * Tests the command-line builder Selvanex and supplies helpers shared with the GUI test: wav
 * writes a minimal PCM WAV file, and slot reads a zero-ended name out of a tms header. One test
 * checks a two-file build byte by byte. The other checks the error text generateTms returns for
 * bad arguments and for WAVs that are not mono 16-bit 44100 Hz or that carry under 512 data bytes.
 */
package selvanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class SelvanexTest {

	static final File DIR = new File("cli");

	/** Writes a WAV with the standard 44-byte header; data byte i is (byte) (i + seed). */
	public static File wav(File dir, String name, int channels, int rate, int bits, int dataBytes, int seed) throws IOException {
		dir.mkdirs();
		ByteBuffer b = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
		// Written little-endian as WAV requires; the RIFF size is the file length minus 8, and
		// mono 16-bit at 44100 Hz gives a byte rate of 88200 and a block size of 2.
		b.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) channels).putInt(rate)
				.putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits)
				.put("data".getBytes()).putInt(dataBytes);
		// The seed shifts a byte pattern that wraps every 256 bytes, so data copied from different
		// sources can be told apart.
		for (int i = 0; i < dataBytes; i++)
			b.put((byte) (i + seed));
		File f = new File(dir, name);
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(b.array());
		}
		return f;
	}

	public static File wav(String name, int dataBytes, int seed) throws IOException {
		return wav(DIR, name, 1, 44100, 16, dataBytes, seed);
	}

	/** The name in a 32-byte header slot, up to its first zero byte. */
	public static String slot(byte[] tms, int offset) {
		// The scan stops at the first zero byte, not at the slot's 32-byte end.
		int end = offset;
		while (tms[end] != 0)
			end++;
		return new String(tms, offset, end - offset);
	}

	@Test
	public void commandLineBuildsHeaderLayersAndComment() throws IOException {
		File a = wav("a.wav", 1100, 1), b = wav("b.wav", 600, 50);
		File out = new File(DIR, "song");
		Selvanex.main(new String[] { out.getPath(), a.getPath(), b.getPath() });

		byte[] tms = Files.readAllBytes(new File(DIR, "song.tms").toPath());
		ByteBuffer h = ByteBuffer.wrap(tms).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("TrigMic(TM)  sound  file  format", new String(tms, 0, 32));
		assertEquals(2, tms[36]);
		assertArrayEquals(new byte[] { 120, 90, 70 }, Arrays.copyOfRange(tms, 45, 48));
		assertArrayEquals(new short[] { 2, 1, 0, 0 }, new short[] { h.getShort(48), h.getShort(50), h.getShort(52), h.getShort(54) });
		// The 1100 bytes of a are cut to 1024 (512 to 1536) and the 600 bytes of b to 512 (1536 to
		// 2048); the two unused layers have zero length at 2048, and their name slots, 32 bytes
		// apart from 80, repeat b.
		assertArrayEquals(new int[] { 512, 1536, 2048, 2048 }, new int[] { h.getInt(56), h.getInt(60), h.getInt(64), h.getInt(68) });
		assertEquals("a.wav b.wav b.wav b.wav", slot(tms, 80) + " " + slot(tms, 112) + " " + slot(tms, 144) + " " + slot(tms, 176));
		byte[] dataA = Arrays.copyOfRange(Files.readAllBytes(a.toPath()), 44, 44 + 1024);
		byte[] dataB = Arrays.copyOfRange(Files.readAllBytes(b.toPath()), 44, 44 + 512);
		assertArrayEquals(dataA, Arrays.copyOfRange(tms, 512, 1536));
		assertArrayEquals(dataB, Arrays.copyOfRange(tms, 1536, 2048));
		// With no comment given, the file ends in the text Empty Comment.
		assertEquals("Empty Comment", new String(tms, 2048, tms.length - 2048));
	}

	@Test
	public void refusesBadArgumentsAndIncompatibleWavs() throws IOException {
		String a = wav("a.wav", 1100, 1).getPath(), out = new File(DIR, "bad").getPath();
		assertEquals("Too less arguments", new Selvanex().generateTms(new String[] { out }));
		assertEquals("Too many arguments", new Selvanex().generateTms(new String[] { out, a, a, a, a, a }));
		// The nine-character name toolong12 is refused, while bad passes this check.
		assertEquals("Target filename cli/toolong12 is too long",
				new Selvanex().generateTms(new String[] { "cli/toolong12", a }));
		assertEquals("Error opening source file cli/none.wav", new Selvanex().generateTms(new String[] { out, a, "cli/none.wav" }));

		// Each file breaks one rule: two channels, 8 bits, 22050 Hz, or 511 data bytes, one below
		// 512.
		File[] incompatible = { wav(DIR, "stereo.wav", 2, 44100, 16, 1100, 0), wav(DIR, "8bit.wav", 1, 44100, 8, 1100, 0),
				wav(DIR, "22050.wav", 1, 22050, 16, 1100, 0), wav("short.wav", 511, 0) };
		for (File f : incompatible)
			assertEquals("Incorrect file " + f.getPath() + ". Building terminated",
					new Selvanex().generateTms(new String[] { out, f.getPath() }));
	}
}
