/*
 * Checks what JTextFieldLimit(8) lets into its document, judged by the resulting text.
 */
package utils;

import static org.junit.Assert.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.Test;

public class JTextFieldLimitTest {

	@Test
	public void targetNameStartsWithLetterAndTakesOnlyLettersOrDigitsUpToEight() throws BadLocationException {
		JTextFieldLimit target = new JTextFieldLimit(8);
		// Of the typed pieces, the leading 1, the underscore, the two-character o2 and the ninth
		// character x leave no trace.
		for (String typed : new String[] { "1", "s", "_", "o2", "o", "n", "g", "2", "3", "4", "5", "x" })
			target.insertString(target.getLength(), typed, null);
		assertEquals("song2345", target.getText(0, target.getLength()));

		JTextFieldLimit pasted = new JTextFieldLimit(8);
		// A paste with a space or punctuation is refused whole.
		pasted.insertString(0, "a b!", null);
		pasted.insertString(0, "ab12", null);
		assertEquals("ab12", pasted.getText(0, pasted.getLength()));
	}
}
