/*
 * Drives the SelvanexGUI window from JUnit, opening a fresh window through main before each test
 * and disposing it after. Buttons that open modal dialogs block the event thread, so press clicks
 * them from a helper thread while the test thread polls for the dialog, answers it with choose or
 * reply, and then joins the click with done.
 */
package gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selvanex.SelvanexTest.slot;
import static selvanex.SelvanexTest.wav;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SelvanexGUITest {

	SelvanexGUI gui;

	@Before
	public void open() {
		SelvanexGUI.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		// The cast relies on the window made by main being the last entry that Frame.getFrames
		// returns.
		gui = (SelvanexGUI) frames[frames.length - 1];
	}

	@After
	public void close() {
		gui.dispose();
	}

	/**
	 * Searches depth first in child order and returns null when nothing matches; the container
	 * itself is never tested.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** Waits for the modal dialog that holds a component of this type. */
	static <T> T dialog(Class<T> type) throws InterruptedException {
		// Gives a dialog about ten seconds to appear: 100 tries, 100 ms apart, counting only
		// showing JDialogs.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find(w, type) != null)
					return find(w, type);
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/** Clicks on the event thread from another thread, so that the test can answer its dialogs. */
	static Thread press(AbstractButton b) {
		Thread t = new Thread(() -> {
			try {
				// invokeAndWait keeps this helper thread blocked until doClick returns, which
				// includes the time any modal dialog it opens stays up.
				SwingUtilities.invokeAndWait(b::doClick);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	static void done(Thread click) throws InterruptedException {
		// A click still stuck in a dialog after ten seconds fails the test instead of hanging it.
		click.join(10000);
		assertFalse(click.isAlive());
	}

	static void choose(File f) throws Exception {
		JFileChooser chooser = dialog(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	/** Answers the next message or question and returns its text. */
	static String reply(Object value) throws Exception {
		JOptionPane pane = dialog(JOptionPane.class);
		// Setting the value closes the pane's dialog.
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		return String.valueOf(pane.getMessage());
	}

	void browseA(File f) throws Exception {
		Thread click = press(gui.browseButton1);
		choose(f);
		done(click);
	}

	@Test
	public void opensWithThreeTabsLibraryDisabled() {
		JTabbedPane tabs = find(gui.getContentPane(), JTabbedPane.class);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Generate tms", tabs.getTitleAt(0));
		assertFalse(tabs.isEnabledAt(1));
		assertTrue(tabs.isEnabledAt(2));
	}

	@Test
	public void browseChecksTheWavAndDeleteClearsTheLayer() throws Exception {
		// A stereo file is refused with a message, and the layer stays empty with generating
		// disabled.
		Thread click = press(gui.browseButton1);
		choose(wav(new File("gui"), "stereo.wav", 2, 44100, 16, 1100, 0));
		assertEquals("File is incompatible. Choose a different one. ", reply(JOptionPane.OK_OPTION));
		done(click);
		assertEquals("", gui.tfInput1.getText());
		assertFalse(gui.generateTmsButton.isEnabled());

		browseA(wav("a.wav", 1100, 1));
		assertEquals("a.wav", gui.tfInput1.getText());
		assertTrue(gui.browseButton2.isEnabled() && gui.generateTmsButton.isEnabled() && gui.delButton1.isVisible());

		SwingUtilities.invokeAndWait(gui.delButton1::doClick);
		assertEquals("", gui.tfInput1.getText());
		assertFalse(gui.browseButton2.isEnabled() || gui.delButton1.isVisible() || gui.generateTmsButton.isEnabled());
	}

	@Test
	public void playTurnsToStopAndBackWhenTheClipEnds() throws Exception {
		// 44100 data bytes of 16-bit mono at 44100 Hz are 22050 samples, half a second; the loop
		// allows up to five seconds for the name to return to Start.
		browseA(wav("half.wav", 44100, 0));
		SwingUtilities.invokeAndWait(gui.play1::doClick);
		assertEquals("Stop", gui.play1.getName());
		for (int i = 0; i < 50 && gui.play1.getName().equals("Stop"); i++)
			Thread.sleep(100);
		assertEquals("Start", gui.play1.getName());
	}

	void release(JSlider slider, int value) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			slider.setValue(value);
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void slidersKeepThresholdsOrdered() throws Exception {
		// Raising A to 60 pushes B to 59, one below it, while C keeps the 40 that a fresh window
		// starts with.
		release(gui.slider1, 60);
		assertArrayEquals(new int[] { 60, 59, 40 }, new int[] { gui.currentThresholdA, gui.currentThresholdB, gui.currentThresholdC });
		assertEquals("59", gui.labelB.getText());

		release(gui.slider1, 120);
		release(gui.slider2, 70);
		// Setting C to 75, above B's 70, pushes B up to 76, one above C.
		release(gui.slider3, 75);
		assertArrayEquals(new int[] { 120, 76, 75 }, new int[] { gui.currentThresholdA, gui.currentThresholdB, gui.currentThresholdC });
		assertEquals("76", gui.labelB.getText());

		SwingUtilities.invokeAndWait(() -> {
			// A left-arrow press lowers B from 76 to 75, which pushes C down to 74.
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
				gui.slider2.dispatchEvent(new KeyEvent(gui.slider2, id, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		});
		assertArrayEquals(new int[] { 120, 75, 74 }, new int[] { gui.currentThresholdA, gui.currentThresholdB, gui.currentThresholdC });
	}

	@Test
	public void generateWritesFourLayersWithThresholdsAndComment() throws Exception {
		File tms = new File("tms/gen.tms");
		tms.delete();
		browseA(wav("a.wav", 1100, 1));
		Thread click = press(gui.generateTmsButton);
		assertEquals("Enter name of output file.", reply(JOptionPane.OK_OPTION));
		done(click);

		SwingUtilities.invokeAndWait(() -> gui.outTextField.setText("gen"));
		click = press(gui.generateTmsButton);
		assertTrue(reply(JOptionPane.OK_OPTION).startsWith("TrigMic sound file gen.tms"));
		done(click);

		byte[] b = Files.readAllBytes(tms.toPath());
		ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		// The file records four layers though only one was chosen; bytes 45 to 47 hold the
		// starting thresholds 120, 70 and 40.
		assertEquals(4, b[36]);
		assertArrayEquals(new byte[] { 120, 70, 40 }, Arrays.copyOfRange(b, 45, 48));
		// Each layer takes 1024 bytes from offset 512, so the 1100-byte source is cut to 1024 and
		// the comment starts at 3584 + 1024 = 4608; the fourth layer repeats the first one's name
		// and data.
		assertArrayEquals(new int[] { 512, 1536, 2560, 3584 }, new int[] { h.getInt(56), h.getInt(60), h.getInt(64), h.getInt(68) });
		assertEquals("a.wav", slot(b, 176));
		assertArrayEquals(Arrays.copyOfRange(b, 512, 1536), Arrays.copyOfRange(b, 3584, 4608));
		assertEquals(gui.commentArea.getText(), new String(b, 4608, b.length - 4608));
	}

	String rescan() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			SwingUtilities.invokeAndWait(gui.rescanButton::doClick);
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	@Test
	public void rescanPrintsTheTmsLibrary() throws Exception {
		// Creating lib.tms gives the library a known entry; the count on the second printed line
		// must match the folder's full listing.
		new File("tms/lib.tms").createNewFile();
		String[] lines = rescan().split("\n");
		assertEquals("Count of tms = " + new File("tms").list().length, lines[1]);
		assertTrue(Arrays.asList(lines).contains("lib.tms"));

		File tms = new File("tms"), away = new File("tms.away");
		// With the folder renamed away the rescan must report zero; finally puts the folder back
		// even if that check fails.
		assertTrue(tms.renameTo(away));
		try {
			assertTrue(rescan().contains("Count of tms = 0"));
		} finally {
			away.renameTo(tms);
		}
	}
}
