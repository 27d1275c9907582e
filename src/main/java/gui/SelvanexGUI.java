/*
 * Builds a fixed-size Swing window with three tabs for putting together a layered tms sound file
 * from up to four wav files. The constructor first creates the tms and wav folders, then places
 * every component at absolute bounds. Browse and delete handlers in actionPerformed store the
 * chosen absolute paths in input1Str to input4Str and open the layers strictly from the top down.
 * generateTms fills each empty lower layer from the layer above, then passes the output path, the
 * four wav paths, the three slider thresholds and the comment text to Selvanex. PlayListener
 * previews one layer at a time through a shared Clip, and syncSliders keeps the thresholds in
 * descending order.
 */
package gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import ixneRo.LibRescan;

import selvanex.Selvanex;

import utils.JTextFieldLimit;
import utils.WavFilter;

/**
 * Serves as the ActionListener for the browse, delete, generate and rescan buttons. The play
 * buttons report to playListener instead.
 */
public class SelvanexGUI extends JFrame implements ActionListener{

	private static final long serialVersionUID = 3166419098202705445L;

	/**
	 * Each layer's browse and delete buttons share the same bounds, and the handlers show only one
	 * of the pair at a time. The play button beside them shows the inactive icon until a file is
	 * chosen.
	 */
	JButton browseButton1 = new JButton("Browse");
	JButton play1 = new JButton(new ImageIcon(getImage("image/playNoActive.png")));
	JButton delButton1 = new JButton(new ImageIcon(getImage("image/delete.png")));

	JButton browseButton2 = new JButton("Browse");
	JButton play2 = new JButton(new ImageIcon(getImage("image/playNoActive.png")));
	JButton delButton2 = new JButton(new ImageIcon(getImage("image/delete.png")));

	JButton browseButton3 = new JButton("Browse");
	JButton play3 = new JButton(new ImageIcon(getImage("image/playNoActive.png")));
	JButton delButton3 = new JButton(new ImageIcon(getImage("image/delete.png")));

	JButton browseButton4 = new JButton("Browse");
	JButton play4 = new JButton(new ImageIcon(getImage("image/playNoActive.png")));
	JButton delButton4 = new JButton(new ImageIcon(getImage("image/delete.png")));

	JButton generateTmsButton = new JButton("Generate & Save tms");
	/**
	 * Holds the output name without its extension. The .tms suffix is added only when the
	 * existence check runs in actionPerformed.
	 */
	JTextField outTextField = new JTextField("output");

	JTextField tfInput1 = new JTextField(10);
	/**
	 * Holds the absolute path of layer A's wav, while tfInput1 shows only the name from
	 * utils.Utils.getNameFile. It is null until a file is first chosen and is set to "" on delete.
	 * The same pattern holds for layers B to D.
	 */
	String input1Str;
	JTextField tfInput2 = new JTextField(10);
	String input2Str;
	JTextField tfInput3 = new JTextField(10);
	String input3Str;
	JTextField tfInput4 = new JTextField(10);
	String input4Str;

	/**
	 * One listener instance serves all four play buttons, so they share one Clip and only one
	 * preview plays at a time.
	 */
	PlayListener playListener = new PlayListener();

	/**
	 * The thresholds default to 120, 70 and 40. syncSliders rewrites them after each slider event,
	 * and generateTms passes them to Selvanex as bytes.
	 */
	int currentThresholdA = 120;
	JLabel labelA = new JLabel(String.valueOf(currentThresholdA));
	int currentThresholdB = 70;
	JLabel labelB = new JLabel(String.valueOf(currentThresholdB));
	int currentThresholdC = 40;
	JLabel labelC = new JLabel(String.valueOf(currentThresholdC));
	/**
	 * The slider ranges are staggered by one (3-127, 2-126, 1-125), so A > B > C can always be
	 * kept with each gap at least one. A top value of 127 keeps the byte casts in generateTms from
	 * wrapping.
	 */
	JSlider slider1 = new JSlider(JSlider.HORIZONTAL, 3, 127, currentThresholdA);
	JSlider slider2 = new JSlider(JSlider.HORIZONTAL, 2, 126, currentThresholdB);
	JSlider slider3 = new JSlider(JSlider.HORIZONTAL, 1, 125, currentThresholdC);
	/**
	 * Holds the last slider passed to syncSliders.
	 */
	JSlider currentChange;

	JTextField tfTms1 = new JTextField(10);
	JButton browseTms1 = new JButton("Browse");

	JTextField tfTms2 = new JTextField(10);
	JButton browseTms2 = new JButton("Browse");

	JTextField tfTms3 = new JTextField(10);
	JButton browseTms3 = new JButton("Browse");

	JTextField tfTms4 = new JTextField(10);
	JButton browseTms4 = new JButton("Browse");

	JTextField tfTms5 = new JTextField(10);
	JButton browseTms5 = new JButton("Browse");

	JButton writeCardButton = new JButton("Clean & Write card");

	JTextArea commentArea = new JTextArea();

	JButton rescanButton = new JButton("Rescan");

	String absolutePath = new File(".").getAbsolutePath();
	/**
	 * These start as relative names, and createFolders replaces both with canonical absolute
	 * paths. After layer A is chosen, wavDirectory holds that file's path instead.
	 */
	String tmsDirectory = "tms";
	String wavDirectory = "wav";

	public SelvanexGUI() {
		this.setTitle("TMS file generator version 1.3");
		this.setSize(460, 400);
		this.setBackground(new Color(102, 0, 102));
		this.setLocale(Locale.ENGLISH);
		// The default locale is set before addComponentsGUI builds the comment timestamp, so its
		// month name comes out in English.
		Locale.setDefault(Locale.ENGLISH);

		// This must run before any file chooser reads wavDirectory.
		createFolders();

		addComponentsGUI(); //ALL components on gui are added here

		this.setVisible(true);
		this.setResizable(false);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);

		labelA.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		labelB.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		labelC.setFont(new Font("Sans Serif", Font.PLAIN, 12));
	}

	/**
	 * Creates tms and wav under the working directory when they are missing, then rewrites both
	 * fields as canonical absolute paths. Any exception, for example an IOException from
	 * getCanonicalPath, is printed and leaves the fields not yet rewritten in relative form.
	 */
	private void createFolders(){

		try{

			if (!(new File(tmsDirectory).exists())  ){
				boolean r = new File(tmsDirectory).mkdir();
				// Prints whether mkdir created the folder.
				System.out.println(r);
			}
			tmsDirectory = new File(".").getCanonicalPath() + File.separator + tmsDirectory;

			if (!(new File(wavDirectory).exists())  ){
				new File(wavDirectory).mkdir();
			}
			wavDirectory = new File(".").getCanonicalPath() + File.separator + wavDirectory;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addComponentsGUI(){

		// The order of these calls sets the tab indices: Generate is 0, Library is 1 and About is
		// 2. addTabLibrary disables its tab by that index.
		JTabbedPane tab = new JTabbedPane();
		addTabGenerateTms(tab);
		addTabLibrary(tab);
		addTabAboutProgram(tab);

		add(tab);
	}	

	private void addTabLibrary(JTabbedPane tab){

		JPanel panel = new JPanel();
		// A null layout means that every child is positioned only by its setBounds call.
		panel.setLayout(null);
		panel.setBounds(0, 0, 520, 320);
		panel.setBackground(new Color(102, 0, 102));
		panel.setOpaque(true);

		ImageIcon logo = new ImageIcon(getImage("image/logo.png"));
		JLabel l = new JLabel(logo);
		l.setBounds(10, 10, 120, 40);
		panel.add(l);

		JLabel header = new JLabel("TrigMic Sound File (tms) generator");
		header.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		header.setForeground(Color.white);
		header.setBounds(140, 20, 500, 15);
		panel.add(header);

		rescanButton.setBounds(20, 70, 100, 30);
		rescanButton.addActionListener(this);
		panel.add(rescanButton);


		tab.addTab("TMS library", panel);
		// Index 1 refers to this tab only because addComponentsGUI adds it second.
		tab.setEnabledAt(1, false);
	}

	private void addTabAboutProgram(JTabbedPane tab){

		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBounds(0, 0, 520, 320);
		panel.setBackground(new Color(102, 0, 102));
		panel.setOpaque(true);

		ImageIcon logo = new ImageIcon(getImage("image/logo.png"));
		JLabel l = new JLabel(logo);
		l.setBounds(10, 10, 120, 40);
		panel.add(l);

		JLabel header = new JLabel("TrigMic Sound File (tms) generator");
		header.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		header.setForeground(Color.white);
		header.setBounds(140, 20, 500, 15);
		panel.add(header);

		JTextArea textLabel = new JTextArea("This is a cross-platform software to create the sound files for TrigMic devices\n"
				+ " To create custom tms-file follow next steps:\n"
				+ " ~ type output filename\n~ press Browse button [...] at top layer and choose desirable wav file\nNote: wav file must be standard 44100 16bit mono, no greater 8 characters of name\n"
				+ "~ if you wish to create a multilayer sound file, you must to fill other layers\nNote: top layer is according to highest force of struck, bottom layer for lowest force\n"
				+ "~ use three sliders to assign the points of change between the layers (optionaly)\n"
				+ "~ fill the comment field as you want (no more 256 characters)\nthis comment will attached to tms file you create\n"
				+ "~ press Generate & Save button. Ensure that tms file was created successfully\n"
				+ "~ This file you can find in folder \"tms\"\n"
				+ "Directions: \n"
				+ "~ Attach the microSD card (not SDHC!) to your computer (SD-USB adapter is maybe required)\n"
				+ "~ Format microSD-card as FAT16 (MS-DOS FAT) using full format mode. (strongly recommended)\n"
				+ "~ Copy the sound files to empty microSD card with order as you wish to see it in TrigMic (no more 5 files)\n"
				+ "~ Eject the card and insert it to the TrigMic\n"
				+ "~ Power on the TrigMic and ensure that top LED is blinking every 5 second\n"
				+ "~ Press and hold FILE button and ensure that number of LEDs is coresponding to number of files you copyed\n"
				+ "~ Unmute and play");
		textLabel.setBounds(10, 70, 430, 260);
		textLabel.setBackground(new Color(102, 0, 102));
		textLabel.setAlignmentY(JTextArea.TOP_ALIGNMENT);
		textLabel.setBorder(null);
		textLabel.setWrapStyleWord(true);
		textLabel.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		textLabel.setForeground(Color.white);
		textLabel.setLineWrap(true);
		textLabel.setVisible(true);
		// The area and its scroll pane get the same bounds, and the pane, not the area, is added
		// to the panel.
		JScrollPane jsp = new JScrollPane(textLabel);
		jsp.setBorder(null);

		jsp.setBounds(10, 70, 430, 260);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panel.add(jsp);

		tab.addTab("About program", panel);

	}

	private void addTabGenerateTms(JTabbedPane tab){

		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBounds(0, 0, 520, 320);
		panel.setBackground(new Color(102, 0, 102));
		panel.setOpaque(true);


		ImageIcon logo = new ImageIcon(getImage("image/logo.png"));
		JLabel l = new JLabel(logo);
		l.setBounds(10, 10, 120, 40);
		panel.add(l);

		JLabel header = new JLabel("TrigMic Sound File (tms) generator");
		header.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		header.setForeground(Color.white);
		header.setBounds(140, 20, 500, 15);
		panel.add(header);

		JLabel outLabel = new JLabel("Target");
		outLabel.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		outLabel.setForeground(Color.white);
		outLabel.setBounds(170, 50, 40, 20);
		panel.add(outLabel);

		JLabel inputLabel1 = new JLabel("Top Layer A");
		inputLabel1.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		inputLabel1.setForeground(Color.white);
		inputLabel1.setBounds(170, 80, 80, 20);
		panel.add(inputLabel1);

		JLabel inputLabel2 = new JLabel("Layer B");
		inputLabel2.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		inputLabel2.setForeground(Color.white);
		inputLabel2.setBounds(170, 110, 80, 20);
		panel.add(inputLabel2);

		JLabel inputLabel3 = new JLabel("Layer C");
		inputLabel3.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		inputLabel3.setForeground(Color.white);
		inputLabel3.setBounds(170, 140, 80, 20);
		panel.add(inputLabel3);

		JLabel inputLabel4 = new JLabel("Bot Layer D");
		inputLabel4.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		inputLabel4.setForeground(Color.white);
		inputLabel4.setBounds(170, 170, 80, 20);
		panel.add(inputLabel4);

		// The JTextFieldLimit argument of 8 matches the eight-character name rule in the About
		// text.
		outTextField.setDocument(new JTextFieldLimit(8));
		outTextField.setCaretColor(Color.white);
		outTextField.setBounds(250, 50, 80, 20);
		outTextField.setBackground(new Color(102, 0, 102));
		outTextField.setForeground(Color.white);
		panel.add(outTextField);

		JLabel tmsLabel = new JLabel(".tms");
		tmsLabel.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		tmsLabel.setForeground(Color.white);
		tmsLabel.setBounds(340, 50, 40, 20);
		panel.add(tmsLabel);

		// The name fields are disabled, so only setWavFile fills them, with the name of a file
		// that has passed validation.
		tfInput1.setBounds(250, 80, 80, 20);
		tfInput1.setBackground(new Color(102, 0, 102));

		tfInput1.setBorder(null);
		tfInput1.setForeground(Color.white);
		tfInput1.setFont(new Font("Arial", Font.BOLD, 12));
		tfInput1.setEnabled(false);
		panel.add(tfInput1);

		tfInput2.setBounds(250, 110, 80, 20);
		tfInput2.setBackground(new Color(102, 0, 102));
		tfInput2.setBorder(null);
		tfInput2.setForeground(Color.white);
		tfInput2.setFont(new Font("Arial", Font.BOLD, 12));
		tfInput2.setEnabled(false);
		panel.add(tfInput2);

		tfInput3.setBounds(250, 140, 80, 20);
		tfInput3.setBackground(new Color(102, 0, 102));
		tfInput3.setBorder(null);
		tfInput3.setForeground(Color.white);
		tfInput3.setFont(new Font("Arial", Font.BOLD, 12));
		tfInput3.setEnabled(false);
		panel.add(tfInput3);

		tfInput4.setBounds(250, 170, 80, 20);
		tfInput4.setBackground(new Color(102, 0, 102));
		tfInput4.setBorder(null);
		tfInput4.setForeground(Color.white);
		tfInput4.setFont(new Font("Arial", Font.BOLD, 12));
		tfInput4.setEnabled(false);
		panel.add(tfInput4);

		// Only layer A's browse button starts enabled. actionPerformed enables each lower one once
		// the layer above has a file.
		browseButton1.setBounds(370, 80, 25, 23); 
		browseButton1.addActionListener(this);
		panel.add(browseButton1);

		browseButton2.setBounds(370, 110, 25, 23);
		browseButton2.setEnabled(false);
		browseButton2.addActionListener(this);
		panel.add(browseButton2);

		browseButton3.setBounds(370, 140, 25, 23); 
		browseButton3.setEnabled(false);
		browseButton3.addActionListener(this);
		panel.add(browseButton3);

		browseButton4.setBounds(370, 170, 25, 23); 
		browseButton4.setEnabled(false);
		browseButton4.addActionListener(this);
		panel.add(browseButton4);

		// The delete button sits at the same bounds as browse and starts hidden.
		delButton1.setBounds(370, 80, 25, 23);
		delButton1.setVisible(false);
		delButton1.addActionListener(this);
		panel.add(delButton1);

		play1.setBounds(340, 80, 25, 23);
		play1.addActionListener(playListener);
		// The button name also stores the play state: "Start" means idle and "Stop" means playing.
		// startPlay reads the name and flips it.
		play1.setName("Start");
		panel.add(play1);

		delButton2.setBounds(370, 110, 25, 23);
		delButton2.setVisible(false);
		delButton2.addActionListener(this);
		panel.add(delButton2);

		play2.setBounds(340, 110, 25, 23);
		play2.setName("Start");
		play2.addActionListener(playListener);
		panel.add(play2);

		delButton3.setBounds(370, 140, 25, 23);
		delButton3.setVisible(false);
		delButton3.addActionListener(this);
		panel.add(delButton3);

		play3.setBounds(340, 140, 25, 23);
		play3.setName("Start");
		play3.addActionListener(playListener);
		panel.add(play3);

		delButton4.setBounds(370, 170, 25, 23);
		delButton4.setVisible(false);
		delButton4.addActionListener(this);
		panel.add(delButton4);

		play4.setBounds(340, 170, 25, 23);
		play4.setName("Start");
		play4.addActionListener(playListener);
		panel.add(play4);

		generateTmsButton.setBounds(200, 310, 160, 20); 
		generateTmsButton.addActionListener(this);
		// Enabled once layer A has a file, and disabled again when layer A is deleted.
		generateTmsButton.setEnabled(false);
		panel.add(generateTmsButton);

		JLabel commentLabel = new JLabel("Place your comments here:");
		commentLabel.setForeground(Color.white);
		commentLabel.setBounds(20, 200, 300, 20);
		commentLabel.setBackground(new Color(102, 0, 102));
		commentLabel.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		panel.add(commentLabel);

		commentArea.setBounds(20, 220, 300, 80);
		commentArea.setLineWrap(true);
		// The limit of 256 matches the About text's rule of at most 256 comment characters.
		commentArea.setDocument(new JTextFieldLimit(256, false, true));
		commentArea.setVisible(true);
		JScrollPane jsp = new JScrollPane(commentArea);
		jsp.setBounds(20, 220, 320, 80);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jsp.setVisible(true);
		panel.add(jsp);

		// Prefills the comment with a creation timestamp and placeholder lines for the user to
		// replace. The format gives the day, the full month name, the year, a 12-hour time and an
		// AM/PM marker.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("dd MMMMMMMM yyyy hh:mm a");

		commentArea.setText("Created at "+format.format(cal.getTime()) + "\n"
				+ "By ---?" + "  "+ "\n"
				+ "In project ---?" + "  "+ "\n"
				+ "For song ---?" + "  "+ "\n");


		JLabel thresholdLabel = new JLabel("Layer thresholds");
		thresholdLabel.setFont(new Font("Sans Serif", Font.PLAIN, 12));
		thresholdLabel.setBounds(10, 70, 160, 15);
		thresholdLabel.setForeground(Color.white);
		panel.add(thresholdLabel);

		// Mouse and key listeners drive syncSliders. Since drag motion does not reach a
		// MouseListener, the labels and thresholds catch up only on release.
		slider1.setBounds(20, 95, 127, 20);
		slider1.addMouseListener(new SliderMouseListener());
		slider1.addKeyListener(new SliderKeyListener());
		panel.add(slider1);

		labelA.setForeground(Color.white);
		labelA.setBounds(110, 110, 30, 20);
		panel.add(labelA);

		slider2.setBounds(20, 130, 127, 20);
		slider2.addKeyListener(new SliderKeyListener());
		slider2.addMouseListener(new SliderMouseListener());
		panel.add(slider2);

		labelB.setForeground(Color.white);
		labelB.setBounds(110, 145, 30, 20);
		panel.add(labelB);

		slider3.setBounds(20, 165, 127, 20);
		slider3.addKeyListener(new SliderKeyListener());
		slider3.addMouseListener(new SliderMouseListener());
		panel.add(slider3);

		labelC.setForeground(Color.white);
		labelC.setBounds(110, 180, 30, 20);
		panel.add(labelC);

		tab.addTab("Generate tms", panel);
	}

	/**
	 * Returns the absolute path of a chosen wav that passes Selvanex.isValidFile and writes its name
	 * into dest. Returns "" on cancel, on a rejected file, or when the file cannot be opened,
	 * leaving dest unchanged.
	 */
	private String setWavFile(JTextField dest){

		JFileChooser chooser = new JFileChooser();
		// When wavDirectory is a file path, JFileChooser opens in that file's parent folder.
		chooser.setCurrentDirectory(new File(wavDirectory));
		// Only the WavFilter is offered, because the all-files choice is removed.
		chooser.setAcceptAllFileFilterUsed(false);
		FileFilter filter = new WavFilter();
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// The filter limits only what the chooser lists. The chosen file is still opened and
			// checked by Selvanex.isValidFile before it is accepted.
			Selvanex selvanex = new Selvanex();
			try {
				if (!selvanex.isValidFile(new RandomAccessFile(file, "r"))){
					JOptionPane.showMessageDialog(this, "File is incompatible. Choose a different one. ");
					return "";
				}
				dest.setText(utils.Utils.getNameFile(file.getAbsolutePath()));
				return file.getAbsolutePath();
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				return "";
			}
		}
		return "";
	}

	/**
	 * Builds the argument array for Selvanex.generateTms: index 0 is the output path without .tms,
	 * and indices 1 to 4 are layers A to D. Example: with only A and C chosen the array is [path,
	 * A, A, C, C], because B copies A and D copies C. The thresholds and comment are set on the
	 * same Selvanex instance first, and the returned value is shown in a dialog.
	 */
	private void generateTms(String path){
		Selvanex selvanex = new Selvanex();
		List<String> list = new ArrayList<String>();
		list.add(path);
		// Working on copies leaves input2Str to input4Str unchanged, so the play buttons and later
		// calls still see which layers are really empty.
		String tempInput2Str = input2Str, 
				tempInput3Str = input3Str, 
				tempInput4Str = input4Str;
		list.add(input1Str);

		// empty lower layers reuse the layer above
		String lastWavTitle = input1Str;
		if (utils.Utils.isEmpty(input2Str)){
			tempInput2Str = lastWavTitle;
		}
		list.add(tempInput2Str);
		lastWavTitle = tempInput2Str;
		if (utils.Utils.isEmpty(input3Str)){
			tempInput3Str = lastWavTitle;
		}
		list.add(tempInput3Str);
		lastWavTitle = tempInput3Str;
		if (utils.Utils.isEmpty(input4Str)){
			tempInput4Str = lastWavTitle;
		}
		list.add(tempInput4Str);
		// Prints each entry to standard output.
		for (String item : list) {
			System.out.println(item);
		}
		// The casts keep their values because slider1's maximum of 127 caps all three sliders at
		// or below the byte range.
		selvanex.setThresholdA((byte)(currentThresholdA));
		selvanex.setThresholdB((byte)(currentThresholdB));
		selvanex.setThresholdC((byte)(currentThresholdC));
		selvanex.setCommentText(commentArea.getText());
		JOptionPane.showMessageDialog(this, selvanex.generateTms(list.toArray(new String[0])));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton1){
			String temp = setWavFile(tfInput1);
			// A cancelled or rejected choice returns "", so the previous path stays. This matches
			// the field text, which setWavFile also leaves unchanged.
			input1Str = temp.isEmpty() ? input1Str : temp;
			if (!(tfInput1.getText().isEmpty())){
				wavDirectory = input1Str;
				// The Browse/Delete pair flips and layer B opens only while B is empty. If B
				// already has a file, A keeps Browse so its file can be replaced without breaking
				// the chain.
				if (tfInput2.getText().isEmpty()){
					browseButton2.setEnabled(true);
					browseButton1.setVisible(false);
					delButton1.setVisible(true);
				}
				play1.setIcon(new ImageIcon(getImage("image/play.png")));
				// Enables generation as soon as layer A has a file, because every lower layer can
				// fall back to it.
				generateTmsButton.setEnabled(true);
			}
		}
		if (e.getSource() == browseButton2){
			String temp = setWavFile(tfInput2);
			input2Str = temp.isEmpty() ? input2Str : temp; 
			if (!(tfInput2.getText().isEmpty())){
				// On success the layer above returns to Browse, so Delete appears only on the
				// lowest filled layer, as in the other browse branches.
				if (tfInput3.getText().isEmpty()){
					browseButton3.setEnabled(true);
					browseButton2.setVisible(false);
					delButton2.setVisible(true);
					delButton1.setVisible(false);
					browseButton1.setVisible(true);
				}
				play2.setIcon(new ImageIcon(getImage("image/play.png")));
			}
		}
		if (e.getSource() == browseButton3){
			String temp = setWavFile(tfInput3);
			input3Str = temp.isEmpty() ? input3Str : temp; 
			if (!(tfInput3.getText().isEmpty())){
				if (tfInput4.getText().isEmpty()){
					browseButton4.setEnabled(true);
					browseButton3.setVisible(false);
					delButton3.setVisible(true);
					delButton2.setVisible(false);
					browseButton2.setVisible(true);
				}
				play3.setIcon(new ImageIcon(getImage("image/play.png")));
			}

		}
		if (e.getSource() == browseButton4){
			String temp = setWavFile(tfInput4);
			input4Str = temp.isEmpty() ? input4Str : temp; 
			// Layer D has no layer below it, so a valid choice always flips D to Delete and
			// returns layer C to Browse.
			if (!utils.Utils.isEmpty(input4Str)){

				browseButton4.setVisible(false);
				delButton4.setVisible(true);
				delButton3.setVisible(false);
				delButton2.setVisible(false);
				browseButton3.setVisible(true);
				play4.setIcon(new ImageIcon(getImage("image/play.png")));
			}
		}
		if (e.getSource() == generateTmsButton){
			if (outTextField.getText().isEmpty()){
				JOptionPane.showMessageDialog(this, "Enter name of output file.");
			}
			else{
				// The path stays relative to the working directory and has no extension. Example:
				// the name output gives ./tms/output, and the check below tests ./tms/output.tms.
				String path = "./tms/" + outTextField.getText();
				if (new File(path + ".tms" ).exists()){
					Object[] options = { "Overwrite", "Back"};
					// showOptionDialog returns the index of the chosen option: 0 (Overwrite)
					// equals YES_OPTION and 1 (Back) equals NO_OPTION. Closing the dialog returns
					// CLOSED_OPTION, which matches neither check, so nothing is generated.
					int choice = JOptionPane.showOptionDialog(this, "File " + utils.Utils.getNameFile(path) + ".tms is already exists. \n Would you like to overwrite?",  
							"Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,  
							null, options, options[1]);
					if (choice == JOptionPane.NO_OPTION){
						return;
					}
					if (choice == JOptionPane.YES_OPTION){
						generateTms(path);
					}
				}
				else{
					generateTms(path);
				}
			}
		}
		// Deletion reverses the browse step: clearing A turns B's browse and generation off again.
		if (e.getSource() == delButton1){
			tfInput1.setText("");
			input1Str = "";
			delButton1.setVisible(false);
			browseButton1.setVisible(true);
			browseButton2.setEnabled(false);
			generateTmsButton.setEnabled(false);
			play1.setIcon(new ImageIcon(getImage("image/playNoActive.png")));
		}
		// Clearing B hands Delete back to A, so layers are removed from the bottom up, just as
		// they are added from the top down.
		if (e.getSource() == delButton2){
			tfInput2.setText("");
			input2Str = "";
			delButton2.setVisible(false);
			browseButton2.setVisible(true);
			browseButton3.setEnabled(false);
			browseButton1.setVisible(false);
			delButton1.setVisible(true);
			play2.setIcon(new ImageIcon(getImage("image/playNoActive.png")));
		}
		if (e.getSource() == delButton3){
			tfInput3.setText("");
			input3Str = "";
			delButton3.setVisible(false);
			browseButton3.setVisible(true);
			browseButton4.setEnabled(false);
			browseButton2.setVisible(false);
			delButton2.setVisible(true);
			play3.setIcon(new ImageIcon(getImage("image/playNoActive.png")));
		}
		if (e.getSource() == delButton4){
			tfInput4.setText("");
			input4Str = "";
			delButton4.setVisible(false);
			browseButton4.setVisible(true);
			browseButton3.setVisible(false);
			delButton3.setVisible(true);
			play4.setIcon(new ImageIcon(getImage("image/playNoActive.png")));
		}
		// Calls the static rescan of LibRescan directly, with no arguments from this window.
		if (e.getSource() == rescanButton){
			LibRescan.rescan();
		}
	}

	/**
	 * Holds the single Clip being previewed and the button that started it. startPlay,
	 * playAudioStream and stopPlayAudioStream all read or change these two fields.
	 */
	class PlayListener implements ActionListener{
		Clip clip = null;
		JButton activeButton = null;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == play1){
				// A play button without a chosen file does nothing, so its name and icon stay as
				// they are.
				if (utils.Utils.isEmpty(input1Str)){
					return;
				}
				startPlay(play1, input1Str);
			}
			if (e.getSource() == play2){
				if (utils.Utils.isEmpty(input2Str)){
					return;
				}
				startPlay(play2, input2Str);
			}
			if (e.getSource() == play3){
				if (utils.Utils.isEmpty(input3Str)){
					return;
				}
				startPlay(play3, input3Str);
			}
			if (e.getSource() == play4){
				if (utils.Utils.isEmpty(input4Str)){
					return;
				}
				startPlay(play4, input4Str);
			}
		}

		/**
		 * Example: while layer A plays, pressing play2 (named Start) sets play2 to Stop, stops A's
		 * clip and resets play1, then starts B. Pressing play2 again takes the else branch and
		 * only stops the clip.
		 */
		public void startPlay(JButton button, String file){
			if (button.getName().equals("Start")){
				button.setName("Stop");
				button.setIcon(new ImageIcon(getImage("image/stop.png")));
				stopPlayAudioStream();
				playAudioStream(file, button);
			}
			else{
				button.setName("Start");
				button.setIcon(new ImageIcon(getImage("image/play.png")));
				stopPlayAudioStream();
			}

		}

		/**
		 * Opens the file as a Clip and starts it without waiting for it to finish. On any
		 * exception, such as an unsupported format, the button returns to Start, so the next press
		 * tries again.
		 */
		private void playAudioStream(String file, final JButton button){
			AudioInputStream stream = null;
			try {
				// Pauses for 100 ms before opening the file.
				Thread.sleep(100);
				stream = AudioSystem.getAudioInputStream(new File(file));
				AudioFormat format = stream.getFormat();
				DataLine.Info info = new DataLine.Info(Clip.class, format);
				clip = (Clip) AudioSystem.getLine(info);
				clip.open(stream);
				// STOP arrives both when the clip ends and after stopPlayAudioStream. The listener
				// closes the line and resets the button that started this clip.
				clip.addLineListener(new LineListener() {
					@Override
					public void update(LineEvent event) {
						if (event.getType() == LineEvent.Type.STOP){
							event.getLine().close();
							button.setName("Start");
							button.setIcon(new ImageIcon(getImage("image/play.png")));
						}

					}
				});
				clip.start();
				// activeButton is set only after the clip has started, so a failed start never
				// becomes the target of stopPlayAudioStream.
				activeButton = button;
			} 
			catch (Exception e) {
				e.printStackTrace();
				button.setName("Start");
				button.setIcon(new ImageIcon(getImage("image/play.png")));
			}
			finally {
				// Clip.open has already loaded the stream's data into the clip, so closing the
				// stream here does not cut off playback.
				try { if (stream != null) stream.close(); } catch (IOException e) {}
			}
		}
		/**
		 * Does nothing when no clip exists or it has already finished. A clip that ended on its
		 * own has already reset its button through the STOP listener.
		 */
		private void stopPlayAudioStream(){
			if (clip != null && clip.isRunning()){
				clip.stop();
				activeButton.setName("Start");
				activeButton.setIcon(new ImageIcon(getImage("image/play.png")));
			}
		}
	}

	/**
	 * The cases fall through, so moving slider1 also runs the checks of cases 2 and 3, and moving
	 * slider2 also runs case 3. Example: moving A to 60 with B at 70 and C at 40 sets B to 59 and
	 * leaves C at 40. Moving B down to 2 with C at 40 sets C to 1. The staggered ranges keep every
	 * setValue here inside its slider's bounds.
	 */
	public void syncSliders(Object source){
		currentChange = (JSlider) source;
		int movedSlider = 0;
		if (currentChange == slider1) movedSlider = 1;
		if (currentChange == slider2) movedSlider = 2;
		if (currentChange == slider3) movedSlider = 3;
		// keeps thresholds strictly ordered: A > B > C
		switch (movedSlider) {
		case 1:
			labelA.setText(String.valueOf(slider1.getValue()));
			if (!(slider2.getValue() < slider1.getValue())){
				slider2.setValue(slider1.getValue()-1);
				labelB.setText(String.valueOf(slider2.getValue()));
			}
			if (!(slider3.getValue() < slider2.getValue())){
				slider3.setValue(slider2.getValue()-1);
				labelC.setText(String.valueOf(slider3.getValue()));
			}
		case 2:
			labelB.setText(String.valueOf(slider2.getValue()));
			labelB.setFont(new Font("Sans Serif", Font.PLAIN, 12));
			if (!(slider1.getValue() > slider2.getValue())){
				slider1.setValue(slider2.getValue()+1);
				labelA.setText(String.valueOf(slider1.getValue()));
			}
			if (!(slider3.getValue() < slider2.getValue())){
				slider3.setValue(slider2.getValue()-1);
				labelC.setText(String.valueOf(slider3.getValue()));
			}
		case 3:
			labelC.setText(String.valueOf(slider3.getValue()));
			if (!(slider2.getValue() > slider3.getValue())){
				slider2.setValue(slider3.getValue()+1);
				labelB.setText(String.valueOf(slider2.getValue()));
			}
			if (!(slider1.getValue() > slider2.getValue())){
				slider1.setValue(slider2.getValue()+1);
				labelA.setText(String.valueOf(slider1.getValue()));
			}
			break;
		default:
			break;
		}
		// Copies the final slider values into the fields that generateTms reads.
		currentThresholdA = slider1.getValue();
		currentThresholdB = slider2.getValue();
		currentThresholdC = slider3.getValue();
	}

	class SliderKeyListener implements KeyListener{
		@Override
		public void keyTyped(KeyEvent e) {
			syncSliders(e.getSource());

		}

		@Override
		public void keyPressed(KeyEvent e) {
			// For an arrow key this runs before the slider moves, so it syncs the previous value.
			syncSliders(e.getSource());

		}

		// The slider takes the arrow key after keyPressed, so the new value is synced here.
		@Override
		public void keyReleased(KeyEvent e) {
			syncSliders(e.getSource());
		}	
	}
	/**
	 * mouseEntered also syncs, so hovering over a slider refreshes its labels, while mouseExited
	 * does nothing.
	 */
	class SliderMouseListener implements MouseListener{
		@Override
		public void mouseClicked(MouseEvent e) {
			syncSliders(e.getSource());
		}
		@Override
		public void mousePressed(MouseEvent e) {
			syncSliders(e.getSource());	
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			syncSliders(e.getSource());	
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			syncSliders(e.getSource());	
		}

		@Override
		public void mouseExited(MouseEvent e) {

		}

	}

	/**
	 * Building the frame makes it visible, and closing it exits the program.
	 */
	public static void main(String[] args) {
		new SelvanexGUI();
	}

	private Image getImage(String pathName) {
		// A path without a leading slash resolves relative to this class's package, so
		// image/logo.png is looked up under gui/image on the classpath.
		URL url = this.getClass().getResource(pathName);
		return Toolkit.getDefaultToolkit().getImage(url);
	}

}
