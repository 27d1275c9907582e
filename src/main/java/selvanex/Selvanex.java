/*
 * Builds one multilayer output file from one to four mono PCM WAV files named on the command line.
 * The first argument is the output base name and the remaining arguments are the layers.
 * generateTms opens every file and validates each WAV in turn with isValidFile, which leaves the
 * parsed header values in shared fields that generateTms then reads to size each layer. It then
 * writes a header, the name slots, the raw sample bytes of each layer in 512-byte sectors, and the
 * comment text. Each failure after the output is opened closes the streams opened so far and
 * returns a status message string.
 */
package selvanex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One instance holds both the configuration (thresholds, comment) and the scratch results of the
 * latest header check.
 */
public class Selvanex {
	//Define fields 
	int CheckPCM = 0;
	int CheckChNo = 0;
	int Check16Bit = 0;
	int LenghtOfWaveform = 0;
	int CheckSampleRate = 0;
	/**
	 * These count whole 512-byte sectors per layer, and a layer that was not given stays 0. A
	 * short holds the largest possible count, because the data size is read from three bytes:
	 * 16777215 / 512 = 32767.
	 */
	short SectorsOfA = 0;
	short SectorsOfB = 0;
	short SectorsOfC = 0;
	short SectorsOfD = 0;
	/**
	 * These are the byte offsets of each layer body in the output. Layer A is never reassigned and
	 * stays at 512, after the header block. Each later layer begins where the previous layer's
	 * sectors end.
	 */
	int AddressOfA = 512;
	int AddressOfB = 512;
	int AddressOfC = 512;
	int AddressOfD = 512;
	/**
	 * These are written as header bytes 45, 46 and 47, so they must be changed through the setters
	 * before generateTms runs.
	 */
	byte ThresholdA = 120;
	byte ThresholdB = 90;
	byte ThresholdC = 70;
	/**
	 * This text is appended as raw bytes directly after the last layer body.
	 */
	String CommentText = "Empty Comment";
	
	//check input file for compatibility 
	public boolean isValidFile(RandomAccessFile FIN) {

		// Fields are read at the fixed offsets of the canonical 44-byte WAV header: audio format
		// at 20, channel count at 22, sample rate at 24, bits per sample at 34 and data size at
		// 40. Only the low byte is read for format, channels and bit depth.
		try {
			FIN.seek(20);
			CheckPCM = FIN.readByte();
			FIN.seek(22);
			CheckChNo = FIN.readByte();
			FIN.seek(24);
			// readByte is signed, so the high byte can come out negative, and masking with 0xFFFF
			// restores the unsigned value. For 44100 (0xAC44): 68 + (-84 * 256) = -21436, and
			// -21436 & 0xFFFF = 44100.
			CheckSampleRate = FIN.readByte();
			CheckSampleRate += FIN.readByte() * 256;
			CheckSampleRate = (CheckSampleRate & 0xFFFF);
			FIN.seek(34);
			Check16Bit = FIN.readByte();
			FIN.seek(40);
			// Only the low three bytes of the little-endian data size are combined, each masked to
			// 0..255, so sizes are taken modulo 16777216.
			LenghtOfWaveform = FIN.readByte() & 255;
			LenghtOfWaveform += (FIN.readByte() & 255) << 8;
			LenghtOfWaveform += (FIN.readByte() & 255) << 16;
		} catch (IOException exc) {
			// An unreadable header counts as invalid instead of propagating the exception.
			exc.printStackTrace();
			return false;

		}
		
		//check
		if (CheckPCM==1&&CheckChNo==1&&Check16Bit==16&&CheckSampleRate==44100&&LenghtOfWaveform>511){
		// Only PCM, one channel, 16 bits, 44100 Hz and at least 512 data bytes pass, so every
		// accepted file yields at least one full sector.
		return true;}
		else {System.out.println("Incorrect file "+ FIN +". Building terminated");}
		return false;
	}
	//main function to generate tms file from wav
	public String generateTms(String args[]) {
		// These are fixed header values for every build. NumOfLayers counts the WAV files opened,
		// from one to four.
		byte NumOfLayers = 0;
		byte DefaultResponce = 1;
		byte DefaultGain = 1;
		byte TactsOfLock = 10;		
		int i = 0;
		RandomAccessFile WavA = null;
		RandomAccessFile WavB = null;
		RandomAccessFile WavC = null;
		RandomAccessFile WavD = null;
		RandomAccessFile fout = null;
		File testFile=null;
		
////////////////////////TOO LESS ARGUMENTS///////////////////////////////////////////////////
		if (args.length<2) {System.out.println("Too less arguments"); return "Too less arguments";}
////////////////////////TOO MANY ARGUMENTS///////////////////////////////////////////////////
		if (args.length>5) {System.out.println("Too many arguments"); return "Too many arguments";}
////////////////////////OPEN OUTPUT TMS FILE/////////////////////////////////////////////////
		testFile = new File(args[0]+".tms");
		// The old output is deleted before the name length check, so a too-long target name still
		// removes an existing file.
		if (testFile.exists()){testFile.delete(); System.out.println("Old file deleted ");}
		//check filename (max 8 symbols)
		if(utils.Utils.getNameFile(args[0]).length()>8){System.out.println("Target filename "+args[0]+" is too long"); return "Target filename "+args[0]+" is too long";}
		//open file
		try{	fout = new RandomAccessFile(args[0]+".tms","rw");}
		catch(FileNotFoundException exc) {System.out.println("Error opening target file " + args[0]); return "Error opening target file " + args[0];}
////////////////////////OPEN INPUT WAV FILE ALERT1///////////////////////////////////////////////////
		//check filename (max 12 symbols)
		if(utils.Utils.getNameFile(args[1]).length()>12){System.out.println("Source filename "+args[1]+" is too long"); try {	fout.close(); } catch (IOException e) { e.printStackTrace(); }
		return "Source filename "+args[1]+" is too long";}
		//open file	
		try {	WavA = new RandomAccessFile(args[1], "r");}
		catch(FileNotFoundException exc) {System.out.println("Error opening source file " + args[1]); try {	fout.close(); } catch (IOException e) { e.printStackTrace(); } return "Error opening source file " + args[1];}
		
		// The first WAV is always required, since at least two arguments were checked above.
		NumOfLayers++;
////////////////////////OPEN INPUT WAV FILE 2///////////////////////////////////////////////////
		if (args.length>2) {
			//check filename (max 12 symbols)
			if(utils.Utils.getNameFile(args[2]).length()>12){System.out.println("Source filename "+args[2]+" is too long"); try {	fout.close(); } catch (IOException e) { e.printStackTrace(); }; try {	WavA.close(); } catch (IOException e) { e.printStackTrace(); } 		 return "Source filename "+args[2]+" is too long";}
			//open file	
			try {	WavB = new RandomAccessFile(args[2], "r"); NumOfLayers++;}
			catch(FileNotFoundException exc) {System.out.println("Error opening source file " + args[2]); try {	fout.close(); } catch (IOException e) { e.printStackTrace(); }; try {	WavA.close(); } catch (IOException e) {System.out.println("Error closing "+args[2]);}		 return "Error opening source file " + args[2];};
		}
////////////////////////OPEN INPUT WAV FILE 3///////////////////////////////////////////////////
		if (args.length>3) {
			//check filename (max 12 symbols)
			if(utils.Utils.getNameFile(args[3]).length()>12){System.out.println("Source filename "+args[3]+" is too long"); try {	fout.close(); } catch (IOException e) { e.printStackTrace(); }; try {	WavA.close(); } catch (IOException e) { e.printStackTrace(); };try {	WavB.close(); } catch (IOException e) { e.printStackTrace(); }
			return "Source filename "+args[3]+" is too long";}
			//open file	
			try {	WavC = new RandomAccessFile(args[3], "r"); NumOfLayers++;}
			catch(FileNotFoundException exc) {System.out.println("Error opening source file " + args[3]); try {	fout.close(); } catch (IOException e) { e.printStackTrace(); }; try {	WavA.close(); } catch (IOException e) {System.out.println("Error closing "+args[1]);}; try {	WavB.close(); } catch (IOException e) {System.out.println("Error closing "+args[2]);}					 return "Error opening source file " + args[3];};
		}
////////////////////////OPEN INPUT WAV FILE 4///////////////////////////////////////////////////
		if (args.length>4) {
			//check filename (max 12 symbols)
			if(utils.Utils.getNameFile(args[4]).length()>12){System.out.println("Source filename "+args[4]+" is too long"); try {	fout.close(); } catch (IOException e) { e.printStackTrace(); }; try {	WavA.close(); } catch (IOException e) { e.printStackTrace(); };try {	WavB.close(); } catch (IOException e) { e.printStackTrace(); }; try {	WavC.close(); } catch (IOException e) { e.printStackTrace(); }
			return "Source filename "+args[4]+" is too long";}
			//open file	
			try {	WavD = new RandomAccessFile(args[4], "r"); NumOfLayers++;}
			catch(FileNotFoundException exc) {System.out.println("Error opening source file " + args[4]); try {	fout.close(); } catch (IOException e) { e.printStackTrace(); }; try {	WavA.close(); } catch (IOException e) {System.out.println("Error closing "+args[1]);}; try {	WavB.close(); } catch (IOException e) {System.out.println("Error closing "+args[2]);}; try {	WavC.close(); } catch (IOException e) {System.out.println("Error closing "+args[3]);}					 return "Error opening source file " + args[4];};
		}
////////////////////////START PROCESSING WAV FILES ///////////////////////////////////////////////////
		System.out.println("Building the multilayer sound file");
		System.out.println(NumOfLayers+" layers will be inside.");
////////////////////////PROCESSING FILE 1 ///////////////////////////////////////////////////
		if (! isValidFile(WavA)) {try {	fout.close(); } catch (IOException e) {}; try {	WavA.close(); } catch (IOException e) {} ;try {	if (WavB != null) WavB.close(); } catch (IOException e) {}; try {	if (WavC != null) WavC.close(); } catch (IOException e) {}	; try {	if (WavD != null) WavD.close(); } catch (IOException e) {}		
		System.out.println("Incorrect file "+ args[1]+". Building terminated");
		return "Incorrect file "+ args[1]+". Building terminated";}		
		// This repeats the isValidFile conditions on the fields it just set, so the branch is
		// taken whenever validation passed. For example, a data size of 100000 bytes gives 195
		// sectors, the remaining 160 bytes are dropped, and layer B starts at 512 + 195 * 512 =
		// 100352.
		if (CheckPCM==1&&CheckChNo==1&&Check16Bit==16&&CheckSampleRate==44100&&LenghtOfWaveform>511){
			SectorsOfA =  (short) (LenghtOfWaveform/512);
			AddressOfB = 512+SectorsOfA*512;
			// With one layer, these assignments make the addresses of B, C and D all equal the end
			// of layer A.
			AddressOfC = AddressOfB;
			AddressOfD = AddressOfC;
			System.out.println("Processing file "+args[1]+": "+LenghtOfWaveform/2+" points processed");}
		
		// Only the layers actually opened are validated, since NumOfLayers matches the number of
		// WAV arguments.
		if (NumOfLayers>1)
			if (! isValidFile(WavB))
			{	System.out.println("Incorrect file "+ args[2]+". Build terminated");
		try {	fout.close(); } catch (IOException e) {}; try {	WavA.close(); } catch (IOException e) {} ;try {	WavB.close(); } catch (IOException e) {}; try {	if (WavC != null) WavC.close(); } catch (IOException e) {}	; try {	if (WavD != null) WavD.close(); } catch (IOException e) {}						
		System.out.println("Incorrect file "+ args[2]+". Build terminated");
		return "Incorrect file "+ args[2]+". Build terminated";}		
	
		// The NumOfLayers guard keeps the fields still holding layer A's values from sizing layer
		// B when only one file was given.
		if (NumOfLayers>1&&CheckPCM==1&&CheckChNo==1&&Check16Bit==16&&CheckSampleRate==44100&&LenghtOfWaveform>511){
			SectorsOfB =  (short) (LenghtOfWaveform/512);
			AddressOfC = AddressOfB+SectorsOfB*512;
			AddressOfD = AddressOfC;
			System.out.println("Processing file "+args[2]+": "+LenghtOfWaveform/2+" points processed");};
		
		if (NumOfLayers>2)
		if (! isValidFile(WavC)) 
		{try {	fout.close(); } catch (IOException e) {}; try {	WavA.close(); } catch (IOException e) {} ;try {	WavB.close(); } catch (IOException e) {}; try {	WavC.close(); } catch (IOException e) {}	; try {	if (WavD != null) WavD.close(); } catch (IOException e) {}	
		System.out.println("Incorrect file "+ args[3]+". Build terminated");
		return "Incorrect file "+ args[3]+". Build terminated";}		
	
		if (NumOfLayers>2&&CheckPCM==1&&CheckChNo==1&&Check16Bit==16&&CheckSampleRate==44100&&LenghtOfWaveform>511){
			SectorsOfC =  (short) (LenghtOfWaveform/512);
			// Layer D starts after layer C. D's sector count ends the chain, so no later address
			// depends on it.
			AddressOfD = AddressOfC+SectorsOfC*512;
			System.out.println("Processing file "+args[3]+": "+LenghtOfWaveform/2+" points processed");
			};	
				
		if (NumOfLayers>3)
		if (! isValidFile(WavD))
		{try {	fout.close(); } catch (IOException e) {}; try {	WavA.close(); } catch (IOException e) {} ;try {	WavB.close(); } catch (IOException e) {}; try {	WavC.close(); } catch (IOException e) {}	; try {	WavD.close(); } catch (IOException e) {}		
		System.out.println("Incorrect file "+ args[4]+". Build terminated");
		return "Incorrect file "+ args[4]+". Build terminated";
			}		
	
		if (NumOfLayers>3&&CheckPCM==1&&CheckChNo==1&&Check16Bit==16&&CheckSampleRate==44100&&LenghtOfWaveform>511){
			SectorsOfD =  (short) (LenghtOfWaveform/512); 
			System.out.println("Processing file "+args[4]+": "+LenghtOfWaveform/2+" points processed");
			};	
			
////////////////////////START WRITING ///////////////////////////////////////////////////
		String NameLastFile = utils.Utils.getNameFile(args[args.length-1]);
		// Two random values below 1 scale the result to under 65535 * 32768 = 2147450880, which is
		// below Integer.MAX_VALUE, so the cast cannot overflow.
		int UniqKey = (int) (Math.random()*65535*Math.random()*32768);
		try {
		// The signature is 32 characters, so the header fields that follow occupy fixed byte
		// positions. The key sits at 32 to 35, the four one-byte settings at 36 to 39, and the two
		// shorts (written big-endian by RandomAccessFile) at 40 to 43. One byte goes at 44, the
		// thresholds at 45 to 47, the sector counts at 48 to 55 and the addresses at 56 to 71.
		fout.writeBytes("TrigMic(TM)  sound  file  format");
		fout.writeInt(UniqKey);
		fout.writeByte(NumOfLayers);
		fout.writeByte(DefaultResponce);
		fout.writeByte(DefaultGain);
		fout.writeByte(TactsOfLock);
		fout.writeShort(4660);
		fout.writeShort(22136);
		fout.writeByte(144);
		fout.writeByte(ThresholdA);
		fout.writeByte(ThresholdB);
		fout.writeByte(ThresholdC);
		System.out.println(""+SectorsOfA+" "+SectorsOfB+" "+SectorsOfC+" "+SectorsOfD);
		// sector counts and layer addresses, little-endian
		fout.writeByte(255 & SectorsOfA);
		fout.writeByte(255 & SectorsOfA>>8);
		fout.writeByte(255 & SectorsOfB);
		fout.writeByte(255 & SectorsOfB>>8);
		fout.writeByte(255 & SectorsOfC);
		fout.writeByte(255 & SectorsOfC>>8);
		fout.writeByte(255 & SectorsOfD);
		fout.writeByte(255 & SectorsOfD>>8);
		// Each address takes four bytes, lowest first, so 512 becomes 00 02 00 00.
		fout.writeByte(255 & AddressOfA>>0);
		fout.writeByte(255 & AddressOfA>>8);
		fout.writeByte(255 & AddressOfA>>16);
		fout.writeByte(255 & AddressOfA>>24);
		fout.writeByte(255 & AddressOfB>>0);
		fout.writeByte(255 & AddressOfB>>8);
		fout.writeByte(255 & AddressOfB>>16);
		fout.writeByte(255 & AddressOfB>>24);
		fout.writeByte(255 & AddressOfC>>0);
		fout.writeByte(255 & AddressOfC>>8);
		fout.writeByte(255 & AddressOfC>>16);
		fout.writeByte(255 & AddressOfC>>24);
		fout.writeByte(255 & AddressOfD>>0);
		fout.writeByte(255 & AddressOfD>>8);
		fout.writeByte(255 & AddressOfD>>16);
		fout.writeByte(255 & AddressOfD>>24);
		
		// Name slots are 32 bytes apart starting at 80. writeBytes keeps only the low byte of each
		// char, and the 8 and 12 character limits keep every name inside its slot, all before byte
		// 512.
		fout.seek(80);								  // First file name
		fout.writeBytes(utils.Utils.getNameFile(args[1]));
		
		fout.seek(112);								  // Second file name
		// Slots for layers that were not given repeat the last argument's name, which for a single
		// layer is the first source file.
		if (args.length>2)
		fout.writeBytes(utils.Utils.getNameFile(args[2]));else fout.writeBytes(NameLastFile);
		
		fout.seek(144);								  // Third file name
		if (args.length>3)
		fout.writeBytes(utils.Utils.getNameFile(args[3]));else fout.writeBytes(NameLastFile);
		
		fout.seek(176);								  // Fourth file name
		if (args.length>4)
		fout.writeBytes(utils.Utils.getNameFile(args[4]));else fout.writeBytes(NameLastFile);
		
		// Bodies follow back to back. After each copy loop the write position is exactly the next
		// layer's address, so no seek is needed between layers.
		fout.seek(512);								 // Write first layer body	
		WavA.seek(44);								
		// Copying starts at byte 44, right after the canonical header, and takes only whole
		// sectors.
		for (i=0;i<SectorsOfA*512;i++) fout.writeByte(WavA.readByte());
		WavA.close();								 // Close first layer 
		
		if (NumOfLayers>1) {// Write second layer body	
		WavB.seek(44);								
		for (i=0;i<SectorsOfB*512;i++) fout.writeByte(WavB.readByte());
		WavB.close();	}							 // Close second layer 
		
		if (NumOfLayers>2) {// Write third layer body	
		WavC.seek(44);								
		for (i=0;i<SectorsOfC*512;i++) fout.writeByte(WavC.readByte());
		WavC.close();	}							 // Close third layer 
		
		if (NumOfLayers>3) {// Write fourth layer body	
		WavD.seek(44);								
		for (i=0;i<SectorsOfD*512;i++) fout.writeByte(WavD.readByte());
		WavD.close();	}							 // Close fourth layer 
		// The comment goes right after the last sector, at AddressOfD + SectorsOfD * 512, and its
		// length is not stored in the header written above.
		fout.writeBytes(CommentText);
		System.out.println("TrigMic sound file "+utils.Utils.getNameFile(args[0])+".tms \n"+ " is successfully generated \n in folder \"tms\"");
			}
		catch (IOException exc){try {	fout.close(); } catch (IOException e) {}; try {	WavA.close(); } catch (IOException e) {} ;try {	if (WavB != null) WavB.close(); } catch (IOException e) {}; try {	if (WavC != null) WavC.close(); } catch (IOException e) {}	; try {	if (WavD != null) WavD.close(); } catch (IOException e) {}
		System.out.println("Error writing target file"); return "Error writing target file";}; 
		// Closing the output can still fail after all writes succeed, and that case is reported
		// with its own message.
		try{fout.close();}catch (IOException exc){System.out.println("Error closing target file");return "Error closing target file";};
		return "TrigMic sound file "+utils.Utils.getNameFile(args[0])+".tms \n"+ " is successfully generated \n in folder \"tms\"";
		
	}
	/**
	 * Thresholds take effect only for builds started after the call.
	 */
	public void setThresholdA(byte value) {
		this.ThresholdA = value;
	}

	public void setThresholdB(byte value) {
		this.ThresholdB = value;
	}

	public void setThresholdC(byte value) {
		this.ThresholdC  =value;
	}
		
	/**
	 * The text is written with writeBytes, so characters above 255 lose their high byte.
	 */
	public void setCommentText(String ctext) {
		this.CommentText = ctext;
		
	}

	
	/**
	 * Runs one build from the command-line arguments. The returned message is not used here, since
	 * generateTms also prints it.
	 */
	public static void main(String[] args) {
		Selvanex selvanex = new Selvanex();
		selvanex.generateTms(args);
		
	}

}
