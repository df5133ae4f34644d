/*
 * Runs the command-line generator for a user, password and domain, captures what it prints, and
 * decodes that text back into EncryptedUsernamePasswordCredentials. It checks the decoded fields
 * and the round trip through getEncoded. It then checks that a flipped byte, a four-byte input and
 * a ciphertext of shortened plaintext are each rejected with LocalizedException.
 */
package com.prilelin.security.commandlineinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authentication.EncryptedUsernamePasswordCredentials;
import com.prilelin.security.authentication.UsernamePasswordCredentials;
import com.prilelin.security.cryptoUtil.SymmetricCryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class GenerateEncryptedCredentialsTest
{
	/** The printed credentials log in as the user they were made for, under the build's key. */
	@Test
	void printedCredentialsDecryptToTheUser() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The finally block restores the original stream even if main throws, so later output is
		// not swallowed by the buffer.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			GenerateEncryptedCredentials.main(new String[] {"alice", "s3cret", "sales"});
		}
		finally
		{
			System.setOut(out);
		}
		// trim drops surrounding whitespace such as a trailing line end before the text is
		// decoded.
		String text = printed.toString("UTF-8").trim();
		EncryptedUsernamePasswordCredentials creds = new EncryptedUsernamePasswordCredentials(text);
		assertEquals("alice", creds.getUsername());
		assertEquals("s3cret", creds.getPassword());
		assertEquals("sales", creds.getDomain());

		// re-encoding goes through the same key
		EncryptedUsernamePasswordCredentials again = new EncryptedUsernamePasswordCredentials(creds.getEncoded());
		// The comparison relies on the credentials class's equals.
		assertEquals(creds, again);

		// The MIME decoder skips characters outside the Base64 alphabet, so line breaks in the
		// printed text do no harm.
		byte[] tampered = Base64.getMimeDecoder().decode(text);
		// XOR with 0x55 always changes the byte, so the ciphertext no longer matches what was
		// encrypted.
		tampered[tampered.length - 1] ^= 0x55;
		assertThrows(LocalizedException.class, () -> new EncryptedUsernamePasswordCredentials(tampered));
		assertThrows(LocalizedException.class, () -> new EncryptedUsernamePasswordCredentials(new byte[4]));

		// credentials cut short inside the domain
		byte[] plain = new UsernamePasswordCredentials("alice", "s3cret", "sales").getEncoded();
		// This ciphertext decrypts correctly, so the rejection must come from parsing the
		// plaintext that is one byte short.
		byte[] cut = SymmetricCryptoUtil.encrypt(Arrays.copyOf(plain, plain.length - 1));
		assertThrows(LocalizedException.class, () -> new EncryptedUsernamePasswordCredentials(cut));
	}
}
