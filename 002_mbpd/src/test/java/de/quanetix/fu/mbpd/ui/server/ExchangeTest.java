/*
 * Exports strains as CSV, as XLS and as a ZIP with sequences, and reads each download back the way
 * a browser receives it; then imports a tab-separated file. Export takes two steps. exportStrains
 * returns a file reference, and ExportServlet, given that reference as the file parameter, writes
 * the content and sets the content type. The import test checks which lines were created, which
 * were reported, that the file is removed, and that a path outside the upload area is refused.
 */
package de.quanetix.fu.mbpd.ui.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.quanetix.fu.mbpd.domainmodel.ImportError;
import de.quanetix.fu.mbpd.domainmodel.entities.Alias;
import de.quanetix.fu.mbpd.domainmodel.entities.ExportFormat;
import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.ui.server.servlet.ExportServlet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Exporting strains and downloading the file through ExportServlet; importing a tab-separated file.
 */
public class ExchangeTest extends ServerTestBase {

	/**
	 * Column order of the export: the header row and each data row follow this list.
	 */
	private static final List<FieldIdentifier> FIELDS = List.of(FieldIdentifier.STRAIN_ID,
			FieldIdentifier.ORIGINAL_STRAIN_DESIGNATION, FieldIdentifier.ALIASES);

	/**
	 * Each strain gets one sequence file, written to a temporary file like an upload, with the
	 * designation as its FASTA header; aliases are optional.
	 */
	private Strain newStrain(String designation, String... aliases) throws Exception {
		Strain strain = new Strain();
		strain.setOriginalStrainDesignation(designation);
		for (String name : aliases) {
			Alias alias = new Alias();
			alias.setName(name);
			strain.getAliases().add(alias);
		}
		Sequence sequence = new Sequence();
		sequence.setFilename("s.fasta");
		File upload = File.createTempFile("tmp", ".fasta");
		Files.write(upload.toPath(), (">" + designation + "\nACGT\n").getBytes(UTF_8));
		sequence.setBlobId(upload.getPath());
		strain.getSequences().add(sequence);
		return service.createStrain(strain);
	}

	/** Exports the two strains and downloads the file as the browser does. */
	private MockHttpServletResponse export(Long first, Long second, ExportFormat format, List<FieldIdentifier> fields) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mbpd/export");
		// The value from exportStrains becomes the file parameter; the servlet is created fresh
		// and is not initialised.
		request.addParameter("file", service.exportStrains(List.of(first, second), format, fields));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new ExportServlet().doGet(request, response);
		return response;
	}

	@Test
	public void exportCsv() throws Exception {
		Long first = newStrain("design, one", "a1").getStrainId();
		Long second = newStrain("design two").getStrainId();
		MockHttpServletResponse response = export(first, second, ExportFormat.CSV, FIELDS);
		assertEquals("text/comma-separated-values", response.getContentType());
		// CSV rows end in CRLF. The designation that holds a comma is quoted, and a strain without
		// aliases leaves its last cell empty.
		assertEquals("STRAIN_ID,ORIGINAL_STRAIN_DESIGNATION,ALIASES\r\n" + first + ",\"design, one\",a1\r\n" + second
				+ ",design two,\r\n", response.getContentAsString());
	}

	@Test
	public void exportXls() throws Exception {
		Long first = newStrain("xls one", "x1").getStrainId();
		Long second = newStrain("xls two").getStrainId();
		MockHttpServletResponse response = export(first, second, ExportFormat.XLS, FIELDS);
		assertEquals("application/msexcel", response.getContentType());
		// Row 0 holds the headers; the strain id is stored as a text cell, so it is read with
		// getStringCellValue.
		try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
			HSSFSheet sheet = book.getSheetAt(0);
			assertEquals("ALIASES", sheet.getRow(0).getCell(2).getStringCellValue());
			assertEquals(String.valueOf(first), sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals("x1", sheet.getRow(1).getCell(2).getStringCellValue());
			assertEquals("xls two", sheet.getRow(2).getCell(1).getStringCellValue());
		}
	}

	@Test
	public void exportWithSequencesIsAZip() throws Exception {
		Long first = newStrain("zip one").getStrainId();
		Long second = newStrain("zip two").getStrainId();
		// Choosing the SEQUENCES field makes the export a ZIP even though the format is CSV.
		MockHttpServletResponse response = export(first, second, ExportFormat.CSV,
				List.of(FieldIdentifier.STRAIN_ID, FieldIdentifier.SEQUENCES));
		assertEquals("application/zip", response.getContentType());
		Map<String, String> entries = new HashMap<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				entries.put(entry.getName(), new String(zip.readAllBytes(), UTF_8));
			}
		}
		// The archive holds strains.csv plus one FASTA file per strain, under the strain id
		// followed by /sequences/, and the SEQUENCES column lists the file names. With two strains
		// of one file each, that is 3 entries.
		assertEquals("STRAIN_ID,SEQUENCES\r\n" + first + ",s.fasta\r\n" + second + ",s.fasta\r\n", entries.get("strains.csv"));
		assertEquals(">zip two\nACGT\n", entries.get(second + "/sequences/s.fasta"));
		assertEquals(3, entries.size());
	}

	@Test
	public void importCreatesGoodLinesAndReportsTheBadOne() throws Exception {
		File file = File.createTempFile("tmp", ".txt");
		// CLASSIFICATION is genus and species joined by #, and PROJECTS are joined by |. In
		// STORAGES the first field is read as the medium and the last as the level-four name, as
		// checked below. The second data line has a non-numeric SEQUENCE_TYPE.
		Files.write(file.toPath(), ("STRAIN_ID\tORIGINAL_STRAIN_DESIGNATION\tCLASSIFICATION\tSTORAGES\tPROJECTS\tSEQUENCE_TYPE\n"
				+ "9001\timported one\tImpGenus#coli\tLB##true#F1#R1#B1#P1\timpProject\t11\n"
				+ "9002\timported bad\tImpGenus#coli\t\t\tmany\n"
				+ "9003\timported three\tImpGenus#coli\t\timpProject|impOther\t\n").getBytes(UTF_8));
		// Good lines are stored, and a bad line only adds an ImportError. Rows are counted with
		// the header as row 1, so the line for 9002 is row 3.
		List<ImportError> errors = service.importStrains(file.getPath());
		assertEquals(1, errors.size());
		assertEquals(3, errors.get(0).getRowNumber());
		assertTrue(errors.get(0).getErrorMessage(), errors.get(0).getErrorMessage().startsWith("SEQUENCE_TYPE"));
		// The imported file is removed after reading.
		assertFalse(file.exists());

		Strain one = service.fetchStrainData(9001L).getStrain();
		Strain three = service.fetchStrainData(9003L).getStrain();
		assertEquals("coli", one.getClassification().getName());
		assertEquals("ImpGenus", ((Species) one.getClassification()).getGenus().getName());
		// Both strains share one species, so the import looks up genus and species by name rather
		// than creating them twice.
		assertEquals(one.getClassification().getId(), three.getClassification().getId());
		assertEquals("P1", ((LevelFour) one.getStorages().iterator().next().getAbstractLevel()).getName());
		assertEquals("LB", one.getStorages().iterator().next().getMedium().getName());
		assertEquals(2, three.getProjects().size());
		assertEquals(Integer.valueOf(11), one.getSequenceType());
		// Imported strains get the display name of the logged-in user as creator.
		assertEquals(service.getCurrentUser().getDisplayName(), three.getCreator());
		// The reported row was not stored at all.
		assertRefused(() -> service.fetchStrainData(9002L), "The strain could not be loaded.");

		// A file under target is refused with its path in the message and is left in place.
		File outside = new File("target", "import.txt");
		Files.write(outside.toPath(), "STRAIN_ID\n9004\n".getBytes(UTF_8));
		assertRefused(() -> service.importStrains(outside.getPath()), "Invalid upload " + outside.getPath());
		assertTrue(outside.exists());
	}
}
