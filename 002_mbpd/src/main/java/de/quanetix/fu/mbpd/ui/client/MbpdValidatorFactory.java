/*
 * Supplies the GWT client with its bean validator. When a validator is needed,
 * AbstractGwtValidatorFactory calls createValidator, which asks GWT.create for an implementation
 * of the nested GwtValidator interface. GWT deferred binding generates that implementation from
 * the classes listed in the @GwtValidation annotation. The generated class holds the constraint
 * checks for each listed entity, and the client uses it to check objects before sending them to
 * the server.
 */
package de.quanetix.fu.mbpd.ui.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.validation.client.AbstractGwtValidatorFactory;
import com.google.gwt.validation.client.GwtValidation;
import com.google.gwt.validation.client.impl.AbstractGwtValidator;

import de.quanetix.fu.mbpd.domainmodel.entities.AgeGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.Antimicrobial;
import de.quanetix.fu.mbpd.domainmodel.entities.AttachmentType;
import de.quanetix.fu.mbpd.domainmodel.entities.Biovar;
import de.quanetix.fu.mbpd.domainmodel.entities.EcorGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.Feature;
import de.quanetix.fu.mbpd.domainmodel.entities.Gene;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.Genovar;
import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyContinent;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.Lysotype;
import de.quanetix.fu.mbpd.domainmodel.entities.Medium;
import de.quanetix.fu.mbpd.domainmodel.entities.Method;
import de.quanetix.fu.mbpd.domainmodel.entities.MicInterpretation;
import de.quanetix.fu.mbpd.domainmodel.entities.MlstSystem;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeatureSystem;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoType;
import de.quanetix.fu.mbpd.domainmodel.entities.PathoTypeCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.Project;
import de.quanetix.fu.mbpd.domainmodel.entities.SampleType;
import de.quanetix.fu.mbpd.domainmodel.entities.Serovar;
import de.quanetix.fu.mbpd.domainmodel.entities.SourceDetail;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.StrainCollection;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierInstitution;
import de.quanetix.fu.mbpd.domainmodel.entities.SupplierPerson;
import de.quanetix.fu.mbpd.domainmodel.entities.Toxovar;
import de.quanetix.fu.mbpd.domainmodel.entities.User;

import javax.validation.Validator;

/**
 * The client's ValidatorFactory (the module replaces javax.validation.ValidatorFactory with it).
 * It validates exactly the classes named below: the user, the strain and every entity the admin
 * pages save.
 */
public final class MbpdValidatorFactory extends AbstractGwtValidatorFactory {

	/**
	 * The interface declares no methods of its own; its annotation is the list GWT reads to build
	 * the validator. An entity with constraint annotations that is left off this list gets no
	 * generated checks on the client. A new entity saved from the admin pages therefore has to be
	 * added here before client-side validation covers it.
	 */
	@GwtValidation({ User.class, Strain.class, AgeGroup.class, Project.class, StrainCollection.class,
			PathoTypeCategory.class, Serovar.class, Biovar.class, Genovar.class, Toxovar.class, Lysotype.class,
			EcorGroup.class, MlstSystem.class, Antimicrobial.class, MicInterpretation.class, Method.class,
			OtherStrainFeatureSystem.class, GeneCategory.class, Gene.class, SampleType.class, Medium.class,
			Feature.class, AttachmentType.class, PathoType.class, SourceDetail.class, SupplierInstitution.class,
			SupplierPerson.class, GeographyContinent.class, GeographyCountry.class, GeographyState.class,
			LevelOne.class, LevelTwo.class, LevelThree.class, LevelFour.class, Genus.class, Species.class,
			SubSpecies.class })
	public interface GwtValidator extends Validator {
	}

	@Override
	public AbstractGwtValidator createValidator() {
		// GWT.create resolves the interface through deferred binding. The generated class extends
		// AbstractGwtValidator, which is why the returned object fits this method's return type,
		// and it also implements javax.validation.Validator through GwtValidator.
		return GWT.create(GwtValidator.class);
	}
}
