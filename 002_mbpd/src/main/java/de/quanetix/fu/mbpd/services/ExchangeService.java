package de.quanetix.fu.mbpd.services;

import de.quanetix.fu.mbpd.domainmodel.ImportError;
import de.quanetix.fu.mbpd.domainmodel.entities.ExportFormat;
import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.io.File;
import java.util.List;

/**
 * Import of strains from a tab-separated file and export of strains to a file.
 */
public interface ExchangeService {

	/**
	 * Imports one strain per row; the rows that failed are returned, an empty list means success.
	 */
	List<ImportError> importStrains(File file) throws ServiceException, ValidationException;

	/**
	 * Writes the given fields of the strains into a new file in java.io.tmpdir.
	 */
	File exportStrains(List<Long> strainIds, ExportFormat format, List<FieldIdentifier> fields) throws ServiceException;
}
