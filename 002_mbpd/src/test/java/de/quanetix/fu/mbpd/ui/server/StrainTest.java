/*
 * Runs the strain life cycle through the service and the upload and download servlets. Each test
 * builds a strain with one entry of every part, and all names end in a per-test key, which keeps
 * strains of different tests apart in name searches. Attachments first go through
 * FileUploadServlet, and the temporary path it returns becomes the blob id that createStrain
 * stores. Fetch, update, delete, approval, search and reindex are each checked against both the
 * database and the search index. The last tests check downloads and the refusals by path and by
 * role.
 */
package de.quanetix.fu.mbpd.ui.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.quanetix.fu.mbpd.domainmodel.entities.Alias;
import de.quanetix.fu.mbpd.domainmodel.entities.Antimicrobial;
import de.quanetix.fu.mbpd.domainmodel.entities.AntimicrobialResistance;
import de.quanetix.fu.mbpd.domainmodel.entities.ApprovalStatus;
import de.quanetix.fu.mbpd.domainmodel.entities.DocumentAttachment;
import de.quanetix.fu.mbpd.domainmodel.entities.Feature;
import de.quanetix.fu.mbpd.domainmodel.entities.Gene;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneExistence;
import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.Medium;
import de.quanetix.fu.mbpd.domainmodel.entities.Method;
import de.quanetix.fu.mbpd.domainmodel.entities.MicGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherSourceFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.Presence;
import de.quanetix.fu.mbpd.domainmodel.entities.Project;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Source;
import de.quanetix.fu.mbpd.domainmodel.entities.SourceCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.Storage;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.User;
import de.quanetix.fu.mbpd.domainmodel.entities.UserRole;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.searchservice.SearchService;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsGeneExistence;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParamsStorage;
import de.quanetix.fu.mbpd.services.StrainService;
import de.quanetix.fu.mbpd.services.hibernate.Export;
import de.quanetix.fu.mbpd.ui.server.servlet.DownloadServlet;
import de.quanetix.fu.mbpd.ui.server.servlet.FileUploadServlet;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.ServletException;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/**
 * Creating, changing, approving, deleting, finding and downloading strains through MbpdServiceImpl
 * and the servlets.
 */
public class StrainTest extends ServerTestBase {

	/**
	 * Contents uploaded by every new strain and compared byte for byte after download.
	 */
	private static final byte[] DOCUMENT = "report of the strain".getBytes(UTF_8);
	private static final byte[] SEQUENCE = ">s1\nACGTACGTAACCGGTT\n".getBytes(UTF_8);

	/**
	 * Password secret1 is the one used for login later; the last name repeats the username.
	 */
	private static User newUser(String username, UserRole role) {
		User user = new User();
		user.setUsername(username);
		user.setPassword("secret1");
		user.setFirstName("Strain");
		user.setLastName(username);
		user.setRole(role);
		return user;
	}

	/**
	 * saveCrud is declared to return a CrudEntity; the unchecked cast takes it to be the same
	 * class that was passed in.
	 */
	@SuppressWarnings("unchecked")
	private <T extends CrudEntity> T save(T entity, String name) throws Exception {
		entity.setName(name);
		return (T) service.saveCrud(entity);
	}

	/**
	 * GregorianCalendar counts months from 0, so month 6 is passed as 5 (June); the time is
	 * midnight in the default time zone.
	 */
	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	/** Posts the file to FileUploadServlet as the browser does; returns the temporary path. */
	private String upload(String filename, byte[] content) throws Exception {
		// Builds a multipart/form-data body by hand: one part named file, boundary xx, closed by
		// --xx--.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--xx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
		body.write(content);
		body.write("\r\n--xx--\r\n".getBytes(UTF_8));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/mbpd/upload");
		request.setContentType("multipart/form-data; boundary=xx");
		request.setContent(body.toByteArray());
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FileUploadServlet().service(request, response);
		// The servlet answers with text that holds the temporary name between tmpname tags;
		// substringBetween gives null if the tags are missing.
		return StringUtils.substringBetween(response.getContentAsString(), "<tmpname>", "</tmpname>");
	}

	private MockHttpServletResponse download(String type, String name, Long strainId) throws Exception {
		// The servlet is initialised with the web context's servlet context, as a container would
		// do, before doGet.
		DownloadServlet servlet = new DownloadServlet();
		servlet.init(new MockServletConfig(context.getServletContext()));
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mbpd/download");
		request.addParameter("type", type);
		request.addParameter("name", name);
		// type selects attachment or sequence, and name must match a file name stored on that
		// strain.
		request.addParameter("strainId", String.valueOf(strainId));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doGet(request, response);
		return response;
	}

	/** A multiresistant strain isolated in 1995 with one of every part; names end in key. */
	private Strain newStrain(String key) throws Exception {
		Strain strain = new Strain();
		strain.setOriginalStrainDesignation("design " + key);
		// Starts as DRAFT so the approval test can move it to APPROVED and back.
		strain.setApprovalStatus(ApprovalStatus.DRAFT);
		strain.setMultiresistant(true);
		strain.setIsolationDate(date(1995, 6, 15));
		// A Genus is used directly as the classification, without a species.
		strain.setClassification(save(new Genus(), "Genus" + key));
		Alias alias = new Alias();
		alias.setName("alias" + key);
		strain.getAliases().add(alias);
		strain.getProjects().add(save(new Project(), "project" + key));
		Storage storage = new Storage();
		LevelOne freezer = save(new LevelOne(), "freezer" + key);
		// The storage points at level two, the rack, which saveLevelTwo stores together with the
		// already saved freezer.
		storage.setAbstractLevel(service.saveLevelTwo(freezer, new LevelTwo("rack" + key)));
		storage.setMedium(save(new Medium(), "medium" + key));
		strain.getStorages().add(storage);
		AntimicrobialResistance resistance = new AntimicrobialResistance();
		resistance.setAntimicrobial(save(new Antimicrobial(), "ampicillin" + key));
		resistance.setMIC_Value(8f);
		resistance.setMIC_Group(MicGroup.RESISTANT);
		strain.getAntimicrobialResistances().add(resistance);
		GeneExistence gene = new GeneExistence();
		gene.setGene(save(new Gene(), "stx" + key));
		gene.setPresence(Presence.POSITIVE);
		strain.getGeneExistences().add(gene);
		OtherStrainFeature strainFeature = new OtherStrainFeature();
		strainFeature.setMethod(save(new Method(), "pcr" + key));
		strainFeature.setValue("positive");
		strain.getOtherStrainFeatures().add(strainFeature);
		OtherSourceFeature sourceFeature = new OtherSourceFeature();
		sourceFeature.setFeature(save(new Feature(), "farm" + key));
		sourceFeature.setValue("north");
		strain.getOtherSourceFeatures().add(sourceFeature);
		Source source = new Source();
		source.setCategory(SourceCategory.ANIMAL);
		source.setName("cow");
		strain.setSource(source);
		DocumentAttachment document = new DocumentAttachment();
		document.setFilename("report.xls");
		// The blob ids are the temporary paths returned by the upload; createStrain refuses paths
		// outside the upload directory.
		document.setBlobId(upload("report.xls", DOCUMENT));
		strain.getDocumentAttachments().add(document);
		Sequence sequence = new Sequence();
		sequence.setFilename("s1.fasta");
		sequence.setBlobId(upload("s1.fasta", SEQUENCE));
		strain.getSequences().add(sequence);
		return service.createStrain(strain);
	}

	private Set<Long> search(SearchParameters parameters) throws Exception {
		return service.searchStrains(parameters).getStrains().stream().map(Strain::getStrainId).collect(Collectors.toSet());
	}

	private SearchParameters byDesignation(String designation) {
		SearchParameters parameters = new SearchParameters();
		parameters.setOriginalStrainDesignation(designation);
		return parameters;
	}

	@Test
	public void createdStrainIsFetchedWithAllItsParts() throws Exception {
		Long strainId = newStrain("C").getStrainId();
		// Every part built in newStrain is read back, with saved lookup entities matched by their
		// names.
		Strain strain = service.fetchStrainData(strainId).getStrain();
		assertEquals(strainId, strain.getStrainId());
		assertEquals("GenusC", strain.getClassification().getName());
		assertEquals("aliasC", strain.getAliases().iterator().next().getName());
		assertEquals("projectC", strain.getProjects().iterator().next().getName());
		Storage storage = strain.getStorages().iterator().next();
		assertEquals("freezerC", ((LevelTwo) storage.getAbstractLevel()).getLevelOne().getName());
		assertEquals("mediumC", storage.getMedium().getName());
		assertEquals(MicGroup.RESISTANT, strain.getAntimicrobialResistances().iterator().next().getMIC_Group());
		assertEquals("stxC", strain.getGeneExistences().iterator().next().getGene().getName());
		assertEquals("pcrC", strain.getOtherStrainFeatures().iterator().next().getMethod().getName());
		assertEquals("farmC", strain.getOtherSourceFeatures().iterator().next().getFeature().getName());
		assertEquals(SourceCategory.ANIMAL, strain.getSource().getCategory());
		assertEquals("report.xls", strain.getDocumentAttachments().iterator().next().getFilename());
		assertEquals("s1.fasta", strain.getSequences().iterator().next().getFilename());
		// The creator is the display name of the logged-in admin, and the creation date and
		// timestamp are filled in on create.
		assertEquals(service.getCurrentUser().getDisplayName(), strain.getCreator());
		assertNotNull(strain.getCreationDate());
		assertNotNull(strain.getTimestamp());

		// Pointing the Export bean at a directory that does not exist makes the export fail, so
		// createStrain is refused with Error while export. The finally block sets the path back to
		// sequences.fasta in the data directory, because later tests in the same context share
		// this bean.
		Export export = context.getBean(Export.class);
		export.setFastaFilePath("target/missing/sequences.fasta");
		try {
			assertRefused(() -> newStrain("X"), "Error while export");
		} finally {
			export.setFastaFilePath(System.getProperty("mbpd.data.dir") + "/sequences.fasta");
		}
	}

	@Test
	public void updateChangesFieldsAndRemovesParts() throws Exception {
		Strain strain = service.fetchStrainData(newStrain("U").getStrainId()).getStrain();
		// The blob id is kept so the test can check afterwards that clearing the attachments also
		// deleted the stored file.
		String blobId = strain.getDocumentAttachments().iterator().next().getBlobId();
		strain.setOriginalStrainDesignation("changed U");
		strain.getDocumentAttachments().clear();
		// Only the attachments are cleared, so the single sequence must still be there after the
		// update.
		service.updateStrain(strain);

		Strain updated = service.fetchStrainData(strain.getStrainId()).getStrain();
		assertEquals("changed U", updated.getOriginalStrainDesignation());
		assertTrue(updated.getDocumentAttachments().isEmpty());
		assertEquals(1, updated.getSequences().size());
		// The index follows the update: the new designation finds the strain and the old one finds
		// nothing.
		assertEquals(Set.of(strain.getStrainId()), search(byDesignation("changed U")));
		assertTrue(search(byDesignation("design U")).isEmpty());
		try {
			// getBlob with the removed id throws ServiceException, and the message names the id.
			context.getBean(StrainService.class).getBlob(blobId);
			fail("the blob of the removed document must be gone");
		} catch (ServiceException e) {
			assertEquals("No file with id " + blobId, e.getMessage());
		}
	}

	@Test
	public void deletedStrainIsGoneFromDatabaseAndIndex() throws Exception {
		Long strainId = newStrain("D").getStrainId();
		assertEquals(Set.of(strainId), search(byDesignation("design D")));
		service.deleteStrain(strainId);
		assertRefused(() -> service.fetchStrainData(strainId), "The strain could not be loaded.");
		// Asks the search service directly, so the index itself is checked.
		assertTrue(context.getBean(SearchService.class).searchStrainsByText(byDesignation("design D")).isEmpty());
	}

	@Test
	public void approveAndDisapprove() throws Exception {
		Long strainId = newStrain("A").getStrainId();
		// approveStrain returns the changed strain. An APPROVED filter then finds it, and after
		// disapproval the stored status is DRAFT and the filter finds nothing.
		assertEquals(ApprovalStatus.APPROVED, service.approveStrain(strainId).getApprovalStatus());
		SearchParameters approved = byDesignation("design A");
		approved.setApprovalStatus(ApprovalStatus.APPROVED);
		assertEquals(Set.of(strainId), search(approved));
		assertEquals(ApprovalStatus.DRAFT, service.disapproveStrain(strainId).getApprovalStatus());
		assertEquals(ApprovalStatus.DRAFT, service.fetchStrainData(strainId).getStrain().getApprovalStatus());
		assertTrue(search(approved).isEmpty());
	}

	@Test
	public void searchByTextDateRangeMultiresistanceAndNestedCriteria() throws Exception {
		Long strainId = newStrain("S").getStrainId();
		// Designation search ignores case: DESIGN s finds design S.
		assertEquals(Set.of(strainId), search(byDesignation("DESIGN s")));

		SearchParameters isolated = byDesignation("design S");
		// The range from 1990 to 2005 contains the isolation date of 15 June 1995; moving the
		// start to 1996 leaves it out.
		isolated.setIsolationDateStart(date(1990, 1, 1));
		isolated.setIsolationDateEnd(date(2005, 12, 31));
		assertEquals(Set.of(strainId), search(isolated));
		isolated.setIsolationDateStart(date(1996, 1, 1));
		assertTrue(search(isolated).isEmpty());

		SearchParameters multiresistant = new SearchParameters();
		multiresistant.setMultiresistance(true);
		// contains rather than equals, since strains from other tests, also multiresistant, may be
		// in the same database.
		assertTrue(search(multiresistant).contains(strainId));

		SearchParameters nested = new SearchParameters();
		// Gene and storage criteria must both match: stxS with freezerS finds the strain, and stxS
		// with freezerC finds nothing.
		nested.setGeneExistence(new SearchParamsGeneExistence());
		nested.getGeneExistence().setGene("stxS");
		nested.setStorage(new SearchParamsStorage());
		nested.getStorage().setLevelOne("freezerS");
		assertEquals(Set.of(strainId), search(nested));
		nested.getStorage().setLevelOne("freezerC");
		assertTrue(search(nested).isEmpty());
	}

	@Test
	public void reindexRebuildsTheIndexFromTheDatabase() throws Exception {
		Long strainId = newStrain("R").getStrainId();
		// Emptying the index leaves the strain in the database but hides it from search until
		// startReindex rebuilds the index from the database.
		context.getBean(SearchService.class).empty();
		assertTrue(search(byDesignation("design R")).isEmpty());
		service.startReindex();
		assertEquals(Set.of(strainId), search(byDesignation("design R")));
	}

	@Test
	public void downloadReturnsTheUploadedFiles() throws Exception {
		Long strainId = newStrain("L").getStrainId();
		// The download sets a content type that fits the file name and sends the file as an
		// attachment under its stored name.
		MockHttpServletResponse document = download("attachment", "report.xls", strainId);
		assertArrayEquals(DOCUMENT, document.getContentAsByteArray());
		assertEquals("application/vnd.ms-excel", document.getContentType());
		assertEquals("attachment; filename=\"report.xls\"", document.getHeader("Content-Disposition"));
		assertArrayEquals(SEQUENCE, download("sequence", "s1.fasta", strainId).getContentAsByteArray());
		try {
			// A file name not stored on the strain makes doGet throw a ServletException whose
			// message contains Wrong parameters.
			download("sequence", "other.fasta", strainId);
			fail("unknown file name");
		} catch (ServletException e) {
			assertTrue(e.getMessage().contains("Wrong parameters"));
		}
	}

	@Test
	public void onlyEditorsChangeStrainsAndOnlyFilesOfTheUploadDirectoryAreStored() throws Exception {
		// Even the admin cannot store a document whose blob id is a path outside the upload
		// directory; the path appears in the message.
		Strain strain = new Strain();
		DocumentAttachment document = new DocumentAttachment();
		document.setFilename("passwd");
		document.setBlobId("/etc/passwd");
		strain.getDocumentAttachments().add(document);
		assertRefused(() -> service.createStrain(strain), "Invalid upload /etc/passwd");

		// The users are created while logged in as admin; login then switches the security context
		// to each new user in turn.
		service.saveUser(newUser("strainEditor", UserRole.EDITOR));
		service.saveUser(newUser("strainConsumer", UserRole.CONSUMER));
		login("strainEditor", "secret1");
		// An editor may not rebuild the index and a consumer may not create strains; each refusal
		// carries the generic message of that action.
		assertRefused(() -> service.startReindex(), "The search index could not be rebuilt.");
		login("strainConsumer", "secret1");
		assertRefused(() -> service.createStrain(new Strain()), "The strain could not be created.");
	}
}
