package utils;

import java.io.File;

public class Utils {

	/**
	 * Returns the file-name part of a path: "./tms/song" gives "song", "/x/y/kick.wav" gives
	 * "kick.wav".
	 */
	public static String getNameFile(String path) {
		return new File(path).getName();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
