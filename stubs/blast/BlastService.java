/*
 * Stand-in for the separate BLAST web service that the application calls over HTTP (see
 * BlastSearchComponent and Export in 002_mbpd). It hands the real work on to Debian's ncbi-blast+
 * (blastn, makeblastdb), which must be on the PATH.
 *
 * Start from the repository root:  java stubs/blast/BlastService.java [settings file]
 * The settings (port, FASTA file, database path) are read from stubs/blast/blast.properties or the
 * given file; a system property of the same name (-Dblast.port=...) overrides each of them, and
 * ${user.home} in a value stands for the user's home directory.
 *
 * GET /search?query=SEQ  one line per hit, starting with the subject id "strainId|blobId...", or
 *                        "invalid" when the query holds other characters than nucleotide codes.
 * GET /rebuild           builds the BLAST database from the FASTA file; answers "ok" or "error".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Pattern;

public class BlastService {

	/** The nucleotide codes that BlastSearchComponent accepts. */
	private static final Pattern NUCLEOTIDES = Pattern.compile("^[ACGTURYKMSWBDHVN-]*$");

	/** Queries shorter than this are searched with blastn's task for short sequences. */
	private static final int SHORT_QUERY = 30;

	private static File fasta;

	private static File db;

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		File file = new File(args.length > 0 ? args[0] : "stubs/blast/blast.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			}
		}
		int port = Integer.parseInt(setting(settings, "blast.port", "8081"));
		fasta = new File(setting(settings, "blast.fasta", "${user.home}/mbpd-data/sequences.fasta"));
		db = new File(setting(settings, "blast.db", "${user.home}/mbpd-data/blastdb/mbpd"));

		// The default executor handles one request at a time, so a rebuild never overlaps a search.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/search", BlastService::search);
		server.createContext("/rebuild", BlastService::rebuild);
		server.start();
		System.out.println("BLAST stand-in on http://localhost:" + port + "/ (FASTA " + fasta + ", database " + db + ")");
	}

	private static String setting(Properties settings, String key, String fallback) {
		return System.getProperty(key, settings.getProperty(key, fallback)).trim()
				.replace("${user.home}", System.getProperty("user.home"));
	}

	private static void search(HttpExchange exchange) throws IOException {
		String query = "";
		String raw = exchange.getRequestURI().getRawQuery();
		for (String param : raw == null ? new String[0] : raw.split("&")) {
			if (param.startsWith("query=")) {
				query = URLDecoder.decode(param.substring(6), StandardCharsets.UTF_8);
			}
		}
		query = query.replaceAll("\\s+", "").toUpperCase();
		if (!NUCLEOTIDES.matcher(query).matches()) {
			answer(exchange, 200, "invalid\n");
			return;
		}
		query = query.replace("-", "");
		// Without sequences there is no database and nothing to find.
		if (query.isEmpty() || !new File(db.getPath() + ".nin").exists()) {
			answer(exchange, 200, "");
			return;
		}
		Process blastn = new ProcessBuilder("blastn", "-task", query.length() < SHORT_QUERY ? "blastn-short" : "blastn",
				"-db", db.getPath(), "-outfmt", "6 sseqid pident length evalue", "-evalue", "1e-5")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try (OutputStream in = blastn.getOutputStream()) {
			in.write((">query\n" + query + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		String hits = new String(blastn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		answer(exchange, exitCode(blastn) == 0 ? 200 : 500, hits);
	}

	private static void rebuild(HttpExchange exchange) throws IOException {
		boolean ok;
		if (!fasta.isFile()) {
			System.err.println("FASTA file not found: " + fasta);
			ok = false;
		} else if (fasta.length() == 0) {
			// makeblastdb refuses an empty file: no sequences, so the old database goes.
			File[] old = db.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.startsWith(db.getName() + "."));
			for (File f : old == null ? new File[0] : old) {
				f.delete();
			}
			ok = true;
		} else {
			db.getAbsoluteFile().getParentFile().mkdirs();
			Process makeblastdb = new ProcessBuilder("makeblastdb", "-in", fasta.getPath(), "-dbtype", "nucl", "-out",
					db.getPath()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			ok = exitCode(makeblastdb) == 0;
		}
		answer(exchange, 200, ok ? "ok\n" : "error\n");
	}

	private static int exitCode(Process process) {
		try {
			return process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
