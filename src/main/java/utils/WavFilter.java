package utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .wav files in the layer chooser.
 */
public class WavFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".wav");
	}

	@Override
	public String getDescription() {
		return "WAV files (*.wav)";
	}
}
