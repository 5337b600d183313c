package de.quanetix.fu.mbpd.ui.client.usecases.search;

import static org.junit.Assert.assertEquals;

import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.Source;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The search table's column sort, which runs in the browser as plain Java.
 */
public class StrainComparatorTest {

	private Strain strain(long id, Date samplingDate) {
		Strain strain = new Strain();
		strain.setStrainId(id);
		Source source = new Source();
		source.setSamplingDate(samplingDate);
		strain.setSource(source);
		return strain;
	}

	@Test
	public void samplingDatesSortInTimeOrderWithMissingOnesLast() {
		// 1960 lies before 1970 (negative milliseconds), 1999 has a millisecond value of one digit
		// fewer than 2005.
		List<Strain> strains = new ArrayList<Strain>(Arrays.asList(strain(1, null),
				strain(2, new Date(1104537600000L)), strain(3, new Date(915148800000L)),
				strain(4, new Date(-315619200000L))));
		Collections.sort(strains, new StrainComparator(FieldIdentifier.SOURCE_SAMPLING_DATE));
		List<Long> ids = new ArrayList<Long>();
		for (Strain strain : strains) {
			ids.add(strain.getStrainId());
		}
		assertEquals(Arrays.asList(4L, 3L, 2L, 1L), ids);
	}
}
