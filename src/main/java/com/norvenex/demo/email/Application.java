/*
 * Starts a Spring Boot application whose command-line hook reads path.properties to find a
 * recipient list file and an attachment path. It then loads one address per non-blank line of that
 * list and passes them all to the email service in a single message with that attachment. Spring
 * injects the service before run is invoked.
 */
package com.norvenex.demo.email;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application implements CommandLineRunner {
	@Autowired
	private EmailService emailService;
	
	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	@Test
	public void main() {
		SpringApplication.run(Application.class);
	}

	@Override
	public void run(String... args) throws IOException {
		FileReader reader = new FileReader(
				"src/main/resources/path.properties");
		Properties properties = new Properties();
		properties.load(reader);
		reader.close();
		try {
			String[] receiver_arr = null;
			List<String> receiver = new ArrayList<String>();
			// The receiver property names a text file with one recipient per line; trimmed blank
			// lines are skipped, so a file of only blank lines yields an empty array.
			FileInputStream fstream_receiver = new FileInputStream(properties.getProperty("receiver"));
			DataInputStream data_input = new DataInputStream(fstream_receiver);
			BufferedReader buffer_receiver = new BufferedReader(new InputStreamReader(data_input));
			String str_line;
			while ((str_line = buffer_receiver.readLine()) != null) {
				str_line = str_line.trim();
				if (str_line.length() == 0) {
					continue;
				}
				receiver.add(str_line);
			}
			buffer_receiver.close();
			
			receiver_arr = receiver.toArray(new String[receiver.size()]);
			// The counter starts at 1 and stops below 2, so the body runs exactly once, and the
			// subject is the fixed text with the digit 1 on both sides.
			for (int i=1;i<2;){
				emailService.sendMailWithAttachment(receiver_arr,  i+"JANE DOE"+i, "Test",
						properties.getProperty("attachment"));
				i++;
				System.out.println("Email Sent successfully");
			}
		} catch (FileNotFoundException e) {
			// A missing recipient file is printed and then rethrown, so the runner fails instead
			// of going on.
			e.printStackTrace();
			throw e;
		}
	}
}
