package ixneRo;

import java.io.File;

public class LibRescan {

	/**
	 * Prints the count and names of entries in ./tms; a missing folder counts as empty.
	 */
	public static void rescan(){
		File folder = new File("./tms");
		String[] listOfFiles = folder.list();
		if (listOfFiles == null) listOfFiles = new String[0];

		System.out.println("Rescan");
		System.out.println("Count of tms = "+listOfFiles.length);
		for(String file: listOfFiles)
			System.out.println(file);
		
	}
	
}
