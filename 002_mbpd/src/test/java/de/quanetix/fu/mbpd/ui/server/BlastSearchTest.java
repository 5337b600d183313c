/*
 * Checks that a DNA search through the service finds only the strain whose sequence contains the
 * query, and that a query of protein letters is refused. The test skips itself unless blastn and
 * makeblastdb are on PATH, and it fails if something already answers on the configured search URL.
 * It then launches the Java source under stubs/blast as a child process, passing the port, the
 * FASTA file and a fresh database path as system properties. It polls until that process answers,
 * creates two strains with random 600-base sequences and searches, and it destroys the child
 * process however the test ends.
 */
package de.quanetix.fu.mbpd.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Sequence search (BLAST) through MbpdServiceImpl. The test starts the stand-in of stubs/blast on the
 * port of blast.search.url, reading the FASTA file that Export writes; it needs ncbi-blast+.
 */
public class BlastSearchTest extends ServerTestBase {

	private static boolean onPath(String program) {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			if (new File(dir, program).canExecute()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Seeded, so each seed gives the same 600-letter ACGT string on every run; seeds 1 and 2 give
	 * the two different sequences the test needs.
	 */
	private static String randomSequence(long seed) {
		Random random = new Random(seed);
		StringBuilder sequence = new StringBuilder();
		for (int i = 0; i < 600; i++) {
			sequence.append("ACGT".charAt(random.nextInt(4)));
		}
		return sequence.toString();
	}

	/**
	 * A reply whose stream opens counts as answering; a refused connection or an error status both
	 * surface as IOException and count as not answering.
	 */
	private static boolean answers(String url) {
		try {
			new URL(url).openStream().close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Resolves a placeholder against the context's property sources, so the test sees the values
	 * set in ServerTestBase's TestPropertySource, such as port 18081.
	 */
	private String setting(String key) {
		return ((ConfigurableApplicationContext) context).getBeanFactory().resolveEmbeddedValue("${" + key + "}");
	}

	/** A new strain with one uploaded FASTA file, as FileUploadServlet leaves it in the temporary directory. */
	private Long newStrain(String sequence) throws Exception {
		// The sequence is written as two lines of 300 letters. The query later taken from letters
		// 250 to 329 crosses this line break, so it can only match if the lines are read as one
		// sequence.
		File upload = File.createTempFile("tmp", ".fasta");
		Files.write(upload.toPath(), (">seq\n" + sequence.substring(0, 300) + "\n" + sequence.substring(300) + "\n")
				.getBytes(StandardCharsets.US_ASCII));
		Sequence file = new Sequence();
		file.setFilename("seq.fasta");
		file.setBlobId(upload.getPath());
		Strain strain = new Strain();
		strain.getSequences().add(file);
		return service.createStrain(strain).getStrainId();
	}

	@Test
	public void stretchOfASequenceFindsItsStrainAlone() throws Exception {
		// Without the BLAST tools the test is skipped rather than failed.
		assumeTrue("ncbi-blast+ is not installed", onPath("blastn") && onPath("makeblastdb"));
		String searchUrl = setting("blast.search.url");
		// Stops early if a service already listens on the port, because the results would then
		// come from that service and not from the one started here.
		assertFalse("another service answers on " + searchUrl, answers(searchUrl + "?query="));
		// Runs the single-file source with the same JVM as the test, using a fresh temporary
		// directory for the database; all output goes to the log under target for diagnosing a
		// failed start.
		Process blast = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dblast.port=" + new URL(searchUrl).getPort(), "-Dblast.fasta=" + setting("blast.fasta.file"),
				"-Dblast.db=" + Files.createTempDirectory("blastdb").resolve("mbpd"), "../stubs/blast/BlastService.java")
				.redirectErrorStream(true).redirectOutput(new File("target/blast-stand-in.log")).start();
		try {
			// Polls every 200 ms for up to about 60 seconds (300 waits), and fails at once if the
			// child process has already exited.
			for (int wait = 0; !answers(searchUrl + "?query="); wait++) {
				if (!blast.isAlive() || wait > 300) {
					fail("the BLAST stand-in did not start");
				}
				Thread.sleep(200);
			}
			String first = randomSequence(1);
			Long firstId = newStrain(first);
			newStrain(randomSequence(2));

			// The query is 80 letters of the first sequence in lower case, so the search must
			// accept lower case, and only the first strain's id may come back.
			Set<Long> found = service.searchStrains(first.substring(250, 330).toLowerCase()).getStrains().stream()
					.map(Strain::getStrainId).collect(Collectors.toSet());
			assertEquals(Set.of(firstId), found);
			// Amino-acid letters are refused with the text of invalidCharsInFasta, looked up in
			// the context's message source.
			assertRefused(() -> service.searchStrains("MKTAYIAKQRQISFVKSHFSRQ"),
					context.getMessage("invalidCharsInFasta", null, null));
		} finally {
			// Kills the child process and waits for it to exit, so the port is free again even
			// when an assertion failed.
			blast.destroy();
			blast.waitFor();
		}
	}
}
