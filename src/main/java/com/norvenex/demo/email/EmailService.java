/*
 * Sends one multipart message to every given recipient, with the body as plain text and the named
 * file attached under its own file name. The preparator runs only when the mail sender invokes it
 * during send, so sender.properties is read again for each message, and a failure while reading it
 * shows up inside send.
 */
package com.norvenex.demo.email;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;
import org.springframework.stereotype.Service;

@Service("emailService")
public class EmailService {

	@Autowired
	private JavaMailSender mailSender;

	public void sendMailWithAttachment(final String[] receiver_arr, final String subject, final String body,
			final String fileToAttach) {

		MimeMessagePreparator preparator = new MimeMessagePreparator() {
			public void prepare(MimeMessage mimeMessage) throws Exception {
				// A relative path is resolved against the process working directory, not the
				// classpath.
				FileReader reader = new FileReader(
						"src/main/resources/sender.properties");
				Properties properties = new Properties();
				properties.load(reader);
				reader.close();

				// The true flag makes the message multipart, which addAttachment requires; without
				// it, attaching the file throws.
				MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true);
				helper.setTo(receiver_arr);
				// the sender address is stored under the key "1"
				helper.setFrom(new InternetAddress(properties.getProperty("1")));
				helper.setSubject(subject);
				// The attachment name is the last path element, so a path ending in report.pdf is
				// attached as report.pdf.
				FileSystemResource file = new FileSystemResource(new File(fileToAttach));
				helper.setText(body);
				helper.addAttachment(file.getFilename(), file);

			}
		};
		// A mail failure is printed and rethrown, so the caller does not report it as sent.
		try {
			mailSender.send(preparator);
		} catch (MailException ex) {
			System.err.println(ex.getMessage());
			throw ex;
		}
	}
}
