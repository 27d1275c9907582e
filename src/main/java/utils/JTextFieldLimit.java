package utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JTextFieldLimit extends PlainDocument {
	private static final long serialVersionUID = 1L;
	private int limit;
	private boolean toUppercase = false;
	private boolean isNotCheck = false;

	public JTextFieldLimit(int limit) {
		super();
		this.limit = limit;
	}

	public JTextFieldLimit(int limit, boolean upper, boolean isNotCheck) {
		super();
		this.limit = limit;
		toUppercase = upper;
		this.isNotCheck = isNotCheck;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {

		if (text == null)
			return;

		if (!isNotCheck) {
			System.out.println(offset + " " + text);
			String FIRST_CHAR = "[a-zA-Z]";
			Pattern p = Pattern.compile(FIRST_CHAR);
			char firstChar = text.charAt(0);
			Matcher m = p.matcher(String.valueOf(firstChar));

			// the first character of the field must be a letter
			if (offset == 0 && !m.matches())
				return;

			String VALIDCHARS = offset == 0 ? "[a-zA-Z0-9]+" : "[a-zA-Z0-9]";
			Pattern p2 = Pattern.compile(VALIDCHARS);
			Matcher m2 = p2.matcher(text);

			// At offset 0 the whole text must be letters and digits; at a nonzero offset only a
			// single letter or digit is accepted.
			if (!m2.matches())
				return;

			// An insert that would push the length past the limit is dropped whole, not truncated.
			if ((getLength() + text.length()) <= limit) {
				if (toUppercase)
					text = text.toUpperCase();
				super.insertString(offset, text, attr);
			}
		} else {
			// With isNotCheck set, neither the limit nor uppercasing applies.
			super.insertString(offset, text, attr);
		}
	}
}
