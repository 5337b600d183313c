/*
 * Drives the admin services for plain named lookup entities and for parent-child hierarchies,
 * checking the exact text of each refusal. Each hierarchy test saves a child together with a new,
 * unsaved parent object. It then reads the stored parent back from the child's getter and reuses
 * it for the deeper levels. Duplicates are tried in several forms: a new parent object with the
 * same name, the stored parent, and a lower level paired with a parent that does not own it.
 */
package de.quanetix.fu.mbpd.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyContinent;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoType;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoTypeCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.Project;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierInstitution;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierPerson;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.ui.shared.CrudDto;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;

import java.util.Collection;

import org.junit.Test;

/**
 * Administration of the simple lookup entities and of the hierarchies, through MbpdServiceImpl.
 */
public class EntityAdministrationTest extends ServerTestBase {

	/**
	 * Sets the name and returns the same object, so an entity can be built and named inline inside
	 * a call argument.
	 */
	private static <T extends CrudEntity> T named(T entity, String name) {
		entity.setName(name);
		return entity;
	}

	/**
	 * True when any entity in the collection has exactly this name.
	 */
	private static boolean hasName(Collection<? extends CrudEntity> entities, String name) {
		return entities.stream().anyMatch(e -> e.getName().equals(name));
	}

	@Test
	public void lookupEntityIsCreatedRenamedListedAndDeleted() throws Exception {
		// The returned entity carries the new id, and later calls work on it.
		Project project = (Project) service.saveCrud(named(new Project(), "Project A"));
		// Renaming the saved object and saving it again updates the entry instead of adding one,
		// so Project A must no longer be listed.
		project.setName("Project B");
		project = (Project) service.saveCrud(project);
		assertTrue(hasName(service.listAllCrud(EntityClassName.PROJECT), "Project B"));
		assertFalse(hasName(service.listAllCrud(EntityClassName.PROJECT), "Project A"));
		// The same entity is checked through four read paths: the list, a fetch by id, the map
		// from fetchCrudEntities keyed by class, and the reference-count DTOs.
		assertEquals("Project B", service.fetchCrudEntity(EntityClassName.PROJECT, project.getId()).getName());
		assertTrue(hasName(service.fetchCrudEntities().get(EntityClassName.PROJECT), "Project B"));
		CrudDto dto = service.listAllCrudReferenceCount(EntityClassName.PROJECT).stream()
				.filter(d -> d.getName().equals("Project B")).findFirst().get();
		// No strain refers to the new project, so its count is 0, and referenceCountsCrud has no
		// entry for its id.
		assertEquals(Long.valueOf(0), dto.getCount());
		assertFalse(service.referenceCountsCrud(EntityClassName.PROJECT).containsKey(project.getId()));

		// A second project with a name already in use is refused with the generic clash message.
		assertRefused(() -> service.saveCrud(named(new Project(), "Project B")),
				"The entry clashes with an existing one (e.g. the same name is already taken).");

		service.deleteCrud(EntityClassName.PROJECT, project.getId());
		assertFalse(hasName(service.listAllCrud(EntityClassName.PROJECT), "Project B"));
	}

	@Test
	public void geographyRefusesDuplicatesWithinTheParent() throws Exception {
		// Saving a country with an unsaved continent stores the continent as well, and the
		// continent is read back from the country with its new id.
		GeographyCountry country = service.saveGeographyCountry(new GeographyContinent("Europe"), new GeographyCountry("France"));
		GeographyContinent europe = country.getContinent();
		assertNotNull(europe.getId());
		// A continent saved on its own gets the generic clash message, while the hierarchy save
		// gives its own message that names both the parent and the child.
		assertRefused(() -> service.saveCrud(new GeographyContinent("Europe")),
				"The entry clashes with an existing one (e.g. the same name is already taken).");
		assertRefused(() -> service.saveGeographyCountry(new GeographyContinent("Europe"), new GeographyCountry("France")),
				"The continent Europe already has a country France.");
		// Saving the stored country again under the stored continent is not a duplicate: the same
		// id comes back, so the duplicate check leaves out the entity itself.
		assertEquals(country.getId(), service.saveGeographyCountry(europe, country).getId());

		GeographyState state = service.saveGeographyState(europe, country, named(new GeographyState(), "Alsace"));
		assertEquals(country.getId(), state.getCountry().getId());
		assertRefused(() -> service.saveGeographyState(europe, country, named(new GeographyState(), "Alsace")),
				"The country France already has a state Alsace.");
		// USA is stored under America, so pairing it with Europe is refused: the country given
		// must belong to the continent given.
		GeographyCountry usa = service.saveGeographyCountry(new GeographyContinent("America"), new GeographyCountry("USA"));
		assertRefused(() -> service.saveGeographyState(europe, usa, named(new GeographyState(), "Texas")),
				"The country USA does not belong to the continent Europe.");

		// listChildren returns the countries of the continent, and the hierarchy reference count
		// counts them, here 1 for France.
		assertTrue(hasName(service.listChildren(EntityClassName.GEOGRAPHYCONTINENT, europe.getId()), "France"));
		CrudDto dto = service.listAllHierachieReferenceCount(EntityClassName.GEOGRAPHYCONTINENT).stream()
				.filter(d -> d.getName().equals("Europe")).findFirst().get();
		assertEquals(Long.valueOf(1), dto.getChildren());
	}

	@Test
	public void storageLevelsRefuseDuplicatesWithinTheParent() throws Exception {
		// Storage levels work like geography: level two is saved with its level one, and the
		// freezer is read back from the rack.
		LevelTwo rack = service.saveLevelTwo(new LevelOne("Freezer A"), new LevelTwo("Rack 1"));
		LevelOne freezer = rack.getLevelOne();
		assertRefused(() -> service.saveLevelTwo(new LevelOne("Freezer A"), new LevelTwo("Rack 1")),
				"The first storage level Freezer A already holds Rack 1.");

		LevelThree box = service.saveLevelThree(freezer, rack, new LevelThree("Box 1"));
		assertRefused(() -> service.saveLevelThree(freezer, rack, new LevelThree("Box 1")),
				"The second storage level Rack 1 already holds Box 1.");

		LevelFour position = service.saveLevelFour(freezer, rack, box, named(new LevelFour(), "Position 1"));
		assertEquals(box.getId(), position.getLevelThree().getId());
		assertRefused(() -> service.saveLevelFour(freezer, rack, box, named(new LevelFour(), "Position 1")),
				"The third storage level Box 1 already holds Position 1.");
		// An empty name is refused with a message that names the level, here Level 4.
		assertRefused(() -> service.saveLevelFour(freezer, rack, box, named(new LevelFour(), "")),
				"Level 4 could not be saved: every name must be filled in.");
		// Freezer B's rack is paired with Freezer A; the level-two message appears even in
		// saveLevelFour with a new, unsaved box.
		LevelTwo otherRack = service.saveLevelTwo(new LevelOne("Freezer B"), new LevelTwo("Rack 2"));
		assertRefused(() -> service.saveLevelThree(freezer, otherRack, new LevelThree("Box 2")),
				"Rack 2 does not belong to the first storage level Freezer A.");
		assertRefused(() -> service.saveLevelFour(freezer, otherRack, new LevelThree("Box 2"), named(new LevelFour(), "Position 2")),
				"Rack 2 does not belong to the first storage level Freezer A.");
		// Rack 3 does belong to Freezer A, but Box 1 sits in Rack 1, so the check on level three
		// is the one that fails.
		LevelTwo secondRack = service.saveLevelTwo(freezer, new LevelTwo("Rack 3"));
		assertRefused(() -> service.saveLevelFour(freezer, secondRack, box, named(new LevelFour(), "Position 3")),
				"Box 1 does not belong to the second storage level Rack 3.");
		// listChildren with LEVELTHREE and the box's id lists the positions held by that box.
		assertTrue(hasName(service.listChildren(EntityClassName.LEVELTHREE, box.getId()), "Position 1"));
	}

	@Test
	public void classificationRefusesDuplicatesWithinTheParent() throws Exception {
		// Classification follows the same pattern with genus, species and subspecies.
		Species coli = service.saveSpecies(new Genus("Escherichia"), new Species("coli"));
		Genus genus = coli.getGenus();
		assertRefused(() -> service.saveSpecies(new Genus("Escherichia"), new Species("coli")),
				"The genus Escherichia already has a species coli.");

		SubSpecies sub = service.saveSubSpecies(genus, coli, named(new SubSpecies(), "K-12"));
		assertEquals(coli.getId(), sub.getSpecies().getId());
		assertRefused(() -> service.saveSubSpecies(genus, coli, named(new SubSpecies(), "K-12")),
				"The species coli already has a subspecies K-12.");
		Species enterica = service.saveSpecies(new Genus("Salmonella"), new Species("enterica"));
		// Enterica is stored under Salmonella, so pairing it with Escherichia is refused.
		assertRefused(() -> service.saveSubSpecies(genus, enterica, named(new SubSpecies(), "arizonae")),
				"The species enterica does not belong to the genus Escherichia.");
	}

	@Test
	public void supplierPersonRefusedTwiceInTheSameInstitution() throws Exception {
		// Both the person and the institution are new objects here; the stored institution is
		// reached through getInstitution.
		SupplierPerson person = service.saveSupplierPerson(named(new SupplierInstitution(), "Institute"),
				named(new SupplierPerson(), "Smith"));
		assertTrue(hasName(service.listChildren(EntityClassName.SUPPLIERINSTITUTION, person.getInstitution().getId()), "Smith"));
		// The duplicate is found both when the institution is given as a new object with the same
		// name and when it is the stored entity fetched by id.
		assertRefused(() -> service.saveSupplierPerson(named(new SupplierInstitution(), "Institute"), named(new SupplierPerson(), "Smith")),
				"The institution Institute already has a person Smith.");
		SupplierInstitution stored = (SupplierInstitution) service.fetchCrudEntity(EntityClassName.SUPPLIERINSTITUTION, person.getInstitution().getId());
		assertRefused(() -> service.saveSupplierPerson(stored, named(new SupplierPerson(), "Smith")),
				"The institution Institute already has a person Smith.");
	}

	@Test
	public void pathoTypesShareACategoryFoundByName() throws Exception {
		// The category is passed as a new object each time and matched by its name, so both patho
		// types end up with the same category id.
		PathoType ehec = service.savePathoType(named(new PathoType(), "EHEC"), new PathoTypeCategory("Diarrhoea"));
		PathoType epec = service.savePathoType(named(new PathoType(), "EPEC"), new PathoTypeCategory("Diarrhoea"));
		assertEquals(ehec.getCategory().getId(), epec.getCategory().getId());
		// A duplicate patho type name gets the generic clash message, unlike the hierarchy saves;
		// an empty name gets the message that names the entity type.
		assertRefused(() -> service.savePathoType(named(new PathoType(), "EPEC"), new PathoTypeCategory("Diarrhoea")),
				"The entry clashes with an existing one (e.g. the same name is already taken).");
		assertRefused(() -> service.savePathoType(named(new PathoType(), ""), new PathoTypeCategory("Diarrhoea")),
				"Patho Type could not be saved: every name must be filled in.");
	}
}
