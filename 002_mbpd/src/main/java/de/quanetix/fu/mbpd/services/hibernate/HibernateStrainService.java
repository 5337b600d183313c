/*
 * Persists strains, their attachments and their sequences through the injected Dao, then brings
 * the search index and the FASTA export up to date. Each write path runs in the same order:
 * storeUploads turns temporary-file paths into Blob rows, the Dao writes the strain, and
 * searchService is updated. The export runs only when the strain's sequences were touched. update
 * and deleteStrain also work out which Blob rows the strain no longer references and remove them.
 * All state lives in the three injected collaborators; the service itself holds none between
 * calls.
 */
package de.quanetix.fu.mbpd.services.hibernate;

import de.quanetix.fu.mbpd.domainmodel.entities.Blob;
import de.quanetix.fu.mbpd.domainmodel.entities.DocumentAttachment;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.searchservice.SearchService;
import de.quanetix.fu.mbpd.searchservice.dto.SearchParameters;
import de.quanetix.fu.mbpd.services.StrainService;
import de.quanetix.fu.mbpd.services.dao.Dao;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stores strains with their files and keeps the search index (and the BLAST sequences) in step.
 * A document or sequence whose blobId is an absolute path is a new upload in the temporary
 * directory: it becomes a Blob row and blobId its id.
 */
@Component("strainService")
public class HibernateStrainService implements StrainService {

    private static final Logger logger = Logger.getLogger(HibernateStrainService.class);

    @Autowired
    private Dao dao;

    @Autowired
    private SearchService searchService;

    @Autowired
    private Export export;

    @Override
    @Transactional(readOnly = true)
    public Strain fetchStrainData(final Long strainId) throws ServiceException {
        // The lookup goes through the set-based finder with a one-element set, so an unknown id
        // gives an empty set and an exception rather than null.
        Set<Strain> strains = dao.findStrainsById(Collections.singleton(strainId));
        if (strains.isEmpty()) {
            throw new ServiceException("No strain with strainId " + strainId);
        }
        return strains.iterator().next();
    }

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR') or hasRole('ROLE_EDITOR')")
    @Transactional(rollbackFor = Exception.class)
    public Strain create(final Strain strain, final boolean keepStrainId) throws ServiceException, ValidationException {
        // With keepStrainId true and id 42 the strain keeps 42; with keepStrainId true but no id,
        // or keepStrainId false, the Dao hands out a fresh id.
        if (!keepStrainId || strain.getStrainId() == null) {
            strain.setStrainId(dao.getNewId(Strain.class));
        }
        // This must come before dao.create so that the persisted blobIds are Blob ids and not
        // temporary paths.
        storeUploads(strain);
        dao.create(strain);
        searchService.storeStrain(strain);
        // Only strains with sequences change the FASTA file, so the export is skipped otherwise.
        if (!strain.getSequences().isEmpty()) {
            export.exportSequencesToFasta();
        }
        return strain;
    }

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR') or hasRole('ROLE_EDITOR')")
    @Transactional(rollbackFor = Exception.class)
    public Strain update(final Strain strain) throws ServiceException, ValidationException {
        Strain stored = readStrain(strain.getStrainId());
        // read before the merge, which overwrites the stored instance
        Set<String> oldSequences = sequenceBlobIds(stored);
        Set<String> oldBlobs = blobIds(stored);
        storeUploads(strain);
        Strain result = dao.update(strain);
        // This leaves only ids that were referenced before and are no longer. For example, old
        // {a,b} and new {b,c} remove a; c is new and was never in the old set.
        oldBlobs.removeAll(blobIds(result));
        removeBlobs(oldBlobs);
        searchService.storeStrain(result);
        // The comparison is on blob id sets. A re-uploaded sequence gets a new UUID, so it counts
        // as a change even if its content is the same.
        if (!oldSequences.equals(sequenceBlobIds(result))) {
            export.exportSequencesToFasta();
        }
        return result;
    }

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR') or hasRole('ROLE_EDITOR')")
    @Transactional(rollbackFor = Exception.class)
    public void deleteStrain(final Long strainId) throws ServiceException {
        Strain strain = readStrain(strainId);
        // Blobs are removed while the loaded strain still lists them; removeBlobs ignores ids that
        // have no row.
        removeBlobs(blobIds(strain));
        dao.delete(strain);
        // The index entry is removed by id, since the entity itself is being deleted.
        searchService.removeStrains(strainId);
        if (!strain.getSequences().isEmpty()) {
            export.exportSequencesToFasta();
        }
    }

    @Override
    @Transactional(readOnly = true)
    public Set<Strain> searchStrains(final SearchParameters searchParameters) throws ServiceException {
        // The search yields only ids; the full strains are loaded from the Dao, so index entries
        // without a database row drop out.
        return dao.findStrainsById(searchService.searchStrainsByText(searchParameters));
    }

    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR')")
    @Transactional(readOnly = true)
    public void startReindex() throws ServiceException {
        // Emptying first keeps strains that were deleted from the database out of the rebuilt
        // index.
        searchService.empty();
        searchService.storeStrains(dao.findAllStrains());
        export.exportSequencesToFasta();
        logger.info("Search index rebuilt.");
    }

    @Override
    @Transactional(readOnly = true)
    public byte[] getBlob(final String blobId) throws ServiceException {
        Blob blob = dao.readBlob(blobId);
        if (blob == null) {
            throw new ServiceException("No file with id " + blobId);
        }
        return blob.getData();
    }

    private Strain readStrain(final Long strainId) throws ServiceException {
        Strain strain = (Strain) dao.read(Strain.class, strainId);
        if (strain == null) {
            throw new ServiceException("No strain with strainId " + strainId);
        }
        return strain;
    }

    /**
     * Turns new uploads into Blob rows and points every sequence back at its strain (the FASTA
     * export reads it from there).
     */
    private void storeUploads(final Strain strain) throws ServiceException {
        for (DocumentAttachment document : strain.getDocumentAttachments()) {
            document.setBlobId(storeUpload(document.getBlobId()));
        }
        for (Sequence sequence : strain.getSequences()) {
            sequence.setBlobId(storeUpload(sequence.getBlobId()));
            sequence.setStrain(strain);
        }
    }

    private String storeUpload(final String blobId) throws ServiceException {
        // A null or relative blobId is taken as an existing Blob id and returned unchanged.
        if (blobId == null || !new File(blobId).isAbsolute()) {
            return blobId;
        }
        File file = uploadedFile(blobId);
        try {
            Blob blob = new Blob();
            // The random UUID becomes the new blobId stored on the attachment or sequence.
            blob.setId(UUID.randomUUID().toString());
            blob.setData(FileUtils.readFileToByteArray(file));
            dao.create(blob);
            return blob.getId();
        } catch (IOException e) {
            throw new ServiceException("Could not read upload " + blobId, e);
        }
    }

    /**
     * The file of an upload: only files that FileUploadServlet wrote into the temporary directory,
     * never other files of the server.
     */
    static File uploadedFile(final String path) throws ServiceException {
        try {
            // Canonical paths resolve ".." and symbolic links, so "/tmp/../home/f" becomes
            // "/home/f" and fails the prefix test below.
            File file = new File(path).getCanonicalFile();
            File tmpDir = new File(System.getProperty("java.io.tmpdir")).getCanonicalFile();
            // The appended separator keeps "/tmpx/f" from matching a temporary directory "/tmp".
            // It also rejects the temporary directory itself.
            if (file.getPath().startsWith(tmpDir.getPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            throw new ServiceException("Invalid upload " + path, e);
        }
        // Reached when the canonical path lies outside the temporary directory.
        throw new ServiceException("Invalid upload " + path);
    }

    private void removeBlobs(final Set<String> blobIds) throws ServiceException {
        for (String blobId : blobIds) {
            Blob blob = dao.readBlob(blobId);
            // A null check covers ids with no stored row, including a null blobId collected from
            // an attachment without a file.
            if (blob != null) {
                dao.removeBlob(blob);
            }
        }
    }

    private static Set<String> sequenceBlobIds(final Strain strain) {
        // A HashSet collapses blobIds shared by several sequences, and a null id is kept as a
        // single entry.
        Set<String> blobIds = new HashSet<String>();
        for (Sequence sequence : strain.getSequences()) {
            blobIds.add(sequence.getBlobId());
        }
        return blobIds;
    }

    private static Set<String> blobIds(final Strain strain) {
        // The mutable set of sequence ids is reused, and document ids are added to it.
        Set<String> blobIds = sequenceBlobIds(strain);
        for (DocumentAttachment document : strain.getDocumentAttachments()) {
            blobIds.add(document.getBlobId());
        }
        return blobIds;
    }
}
