/*
 * Runs the mail-sending application end to end against a GreenMail SMTP server that the rule
 * starts for each test. One test checks the delivered messages. The other points the application
 * at a closed port and expects the run to abort.
 */
package com.norvenex.demo.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.mail.MailException;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

public class ApplicationTest {
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);

	@Test
	public void sendsTheAttachmentToEachRecipient() throws Exception {
		Application.main(new String[0]);

		MimeMessage[] messages = greenMail.getReceivedMessages();
		// There are two messages because GreenMail keeps one copy per recipient, while both copies
		// carry the same To header.
		assertEquals(2, messages.length);
		for (MimeMessage message : messages) {
			assertEquals("jane@example.com, john@example.com", message.getHeader("To", ", "));
			assertEquals("1JANE DOE1", message.getSubject());
			assertEquals("sender@example.com", message.getFrom()[0].toString());
			MimeMultipart content = (MimeMultipart) message.getContent();
			assertEquals("attachment.txt", content.getBodyPart(1).getFileName());
		}
	}

	@Test
	public void aMailFailureStopsTheRun() throws Exception {
		int port;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so the SMTP connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String[] args = { "--spring.mail.port=" + port };
		IllegalStateException failure = assertThrows(IllegalStateException.class, () -> Application.main(args));

		assertTrue(failure.getCause() instanceof MailException);
		// GreenMail receives nothing because the override sends the application away from
		// GreenMail's port.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
