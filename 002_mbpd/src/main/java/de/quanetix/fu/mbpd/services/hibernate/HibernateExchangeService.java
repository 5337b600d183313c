/*
 * Converts strains to and from flat tables. Export loads the requested strains, turns each one
 * into a row of cell texts through cell, text, parts, items and path, and writes the table as CSV
 * or XLS, or into a zip together with the strains' attachments. Import reads a tab-separated file
 * whose first line names the columns. It builds one Strain per line through strain and set,
 * resolves or creates the lookup entities through HibernateCrudHelper, and stores each strain in
 * its own transaction. Both directions share DATE and the separators '|' and '#', so a change on
 * one side must be matched on the other.
 */
package de.quanetix.fu.mbpd.services.hibernate;

import de.quanetix.fu.mbpd.domainmodel.ImportError;
import de.quanetix.fu.mbpd.domainmodel.entities.AbstractLevel;
import de.quanetix.fu.mbpd.domainmodel.entities.Alias;
import de.quanetix.fu.mbpd.domainmodel.entities.AntimicrobialResistance;
import de.quanetix.fu.mbpd.domainmodel.entities.ApprovalStatus;
import de.quanetix.fu.mbpd.domainmodel.entities.Blob;
import de.quanetix.fu.mbpd.domainmodel.entities.Classification;
import de.quanetix.fu.mbpd.domainmodel.entities.DocumentAttachment;
import de.quanetix.fu.mbpd.domainmodel.entities.ExportFormat;
import de.quanetix.fu.mbpd.domainmodel.entities.FieldIdentifier;
import de.quanetix.fu.mbpd.domainmodel.entities.GeneExistence;
import de.quanetix.fu.mbpd.domainmodel.entities.Genus;
import de.quanetix.fu.mbpd.domainmodel.entities.Geography;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyContinent;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyCountry;
import de.quanetix.fu.mbpd.domainmodel.entities.GeographyState;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelFour;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelOne;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelThree;
import de.quanetix.fu.mbpd.domainmodel.entities.LevelTwo;
import de.quanetix.fu.mbpd.domainmodel.entities.MicGroup;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherSourceFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.OtherStrainFeature;
import de.quanetix.fu.mbpd.domainmodel.entities.Presence;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Sex;
import de.quanetix.fu.mbpd.domainmodel.entities.Source;
import de.quanetix.fu.mbpd.domainmodel.entities.SourceCategory;
import de.quanetix.fu.mbpd.domainmodel.entities.Species;
import de.quanetix.fu.mbpd.domainmodel.entities.Storage;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.domainmodel.entities.SubSpecies;
import de.quanetix.fu.mbpd.domainmodel.interfaces.CrudEntity;
import de.quanetix.fu.mbpd.services.ExchangeService;
import de.quanetix.fu.mbpd.services.StrainService;
import de.quanetix.fu.mbpd.services.UserService;
import de.quanetix.fu.mbpd.services.dao.Dao;
import de.quanetix.fu.mbpd.ui.shared.EntityClassName;
import de.quanetix.fu.mbpd.ui.shared.exceptions.PersistenceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Exports strains to CSV or XLS and imports them from a tab-separated file. Both use one column
 * per FieldIdentifier, headed by the constant's name, and the same cells: several items are
 * joined with '|', the parts of one item with '#', hierarchies (classification, geography, storage
 * level) are written from the top down, dates as yyyy-MM-dd and enums by their constant names.
 */
@Component("exchangeService")
public class HibernateExchangeService implements ExchangeService {

    /**
     * Day pattern used both for writing dates in text and for reading them in date. The time
     * method appends the clock time for TIMESTAMP and CREATION_DATE, columns that the import does
     * not read back.
     */
    private static final String DATE = "yyyy-MM-dd";

    /**
     * Loads the strains and the blobs for export.
     */
    @Autowired
    private Dao dao;

    /**
     * Finds or creates the lookup entities and hierarchy members named in the import cells.
     */
    @Autowired
    private HibernateCrudHelper helper;

    /**
     * Stores each imported strain.
     */
    @Autowired
    private StrainService strainService;

    /**
     * Resolves the display name of the logged-in user for the audit fields of an import.
     */
    @Autowired
    private UserService userService;

    /**
     * Runs each import line in a transaction of its own.
     */
    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * Provides the localized message reported for constraint violations during import.
     */
    @Autowired
    private ResourceBundleMessageSource messageSource;

    /**
     * The table, or with DOCUMENTS or SEQUENCES among the fields a zip of the table and those
     * files under strainId/documents/ and strainId/sequences/.
     */
    @Override
    @Transactional(readOnly = true)
    public File exportStrains(final List<Long> strainIds, final ExportFormat format, final List<FieldIdentifier> fields) throws ServiceException {
        // Indexed by strainId so that the rows can follow the order of strainIds rather than the
        // order of the query result.
        Map<Long, Strain> strains = new HashMap<Long, Strain>();
        // The HashSet removes duplicate ids, so each strain is loaded only once.
        for (Strain strain : dao.findStrainsById(new HashSet<Long>(strainIds))) {
            strains.put(strain.getStrainId(), strain);
        }
        List<String[]> rows = new ArrayList<String[]>();
        // Header row of FieldIdentifier constant names; these are the names that importStrains
        // resolves with FieldIdentifier.valueOf.
        String[] names = new String[fields.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = fields.get(i).name();
        }
        rows.add(names);
        // The caller's list decides the row order. An id given twice gives two identical rows, and
        // an id without a stored strain gives no row.
        for (Long strainId : strainIds) {
            if (strains.containsKey(strainId)) {
                String[] row = new String[fields.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cell(strains.get(strainId), fields.get(i));
                }
                rows.add(row);
            }
        }
        // For example, XLS gives ".xls"; inside a zip the table entry keeps this extension.
        String extension = "." + format.name().toLowerCase();
        // Either of the two attachment fields turns the whole result into a zip.
        boolean attachments = fields.contains(FieldIdentifier.DOCUMENTS) || fields.contains(FieldIdentifier.SEQUENCES);
        try {
            // Created in java.io.tmpdir, the default location of createTempFile. Nothing in this
            // method deletes the file, so the caller owns it.
            File file = File.createTempFile("export", attachments ? ".zip" : extension);
            try (OutputStream out = new FileOutputStream(file)) {
                if (attachments) {
                    // The zip stream is only finished, never closed; the try-with-resources around
                    // it closes the underlying file stream.
                    ZipOutputStream zip = new ZipOutputStream(out);
                    // The first entry holds the table, for example strains.xls.
                    zip.putNextEntry(new ZipEntry("strains" + extension));
                    write(rows, format, zip);
                    // Only strains that exist add files. Entry names have the form
                    // strainId/documents/filename, for example 42/documents/a.pdf.
                    for (Long strainId : strains.keySet()) {
                        if (fields.contains(FieldIdentifier.DOCUMENTS)) {
                            for (DocumentAttachment document : strains.get(strainId).getDocumentAttachments()) {
                                zip(zip, strainId + "/documents/" + document.getFilename(), document.getBlobId());
                            }
                        }
                        if (fields.contains(FieldIdentifier.SEQUENCES)) {
                            for (Sequence sequence : strains.get(strainId).getSequences()) {
                                zip(zip, strainId + "/sequences/" + sequence.getFilename(), sequence.getBlobId());
                            }
                        }
                    }
                    // finish writes the zip's central directory without closing out, which the
                    // try-with-resources closes afterwards.
                    zip.finish();
                } else {
                    // Without attachments, the table is written straight into the file.
                    write(rows, format, out);
                }
            }
            return file;
        } catch (IOException e) {
            // Any IOException from creating or writing the file is reported as a ServiceException.
            throw new ServiceException("Could not write the export", e);
        }
    }

    /**
     * For XLS, each list entry i becomes sheet row i of a single sheet named Strains, and every
     * cell is stored as text, so numbers and dates appear as strings. Any other format is written
     * as CSV: each cell goes through escapeCsv, which quotes values that contain commas, quotes or
     * line breaks, and the cells are joined with commas and each row ends with CRLF.
     */
    private static void write(final List<String[]> rows, final ExportFormat format, final OutputStream out) throws IOException {
        if (format == ExportFormat.XLS) {
            try (HSSFWorkbook book = new HSSFWorkbook()) {
                HSSFSheet sheet = book.createSheet("Strains");
                for (int i = 0; i < rows.size(); i++) {
                    HSSFRow row = sheet.createRow(i);
                    for (int j = 0; j < rows.get(i).length; j++) {
                        row.createCell(j).setCellValue(rows.get(i)[j]);
                    }
                }
                book.write(out);
            }
        } else {
            // The writer is flushed but not closed. Closing it would close out, which the caller
            // still needs: in the zip case more entries follow.
            Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            for (String[] row : rows) {
                String[] cells = new String[row.length];
                for (int i = 0; i < row.length; i++) {
                    cells[i] = StringEscapeUtils.escapeCsv(row[i]);
                }
                writer.write(String.join(",", cells) + "\r\n");
            }
            writer.flush();
        }
    }

    /**
     * Adds one entry holding the blob's bytes. A null blobId, or a null result from readBlob, adds
     * nothing, so that attachment is simply absent from the zip.
     */
    private void zip(final ZipOutputStream out, final String name, final String blobId) throws IOException, ServiceException {
        Blob blob = blobId == null ? null : dao.readBlob(blobId);
        if (blob != null) {
            out.putNextEntry(new ZipEntry(name));
            out.write(blob.getData());
        }
    }

    /**
     * Turns one field of one strain into its cell text. A strain without a source is read through
     * an empty Source, so the source fields give empty cells instead of failing.
     */
    private static String cell(final Strain s, final FieldIdentifier field) {
        Source source = s.getSource() == null ? new Source() : s.getSource();
        switch (field) {
            case STRAIN_ID: return text(s.getStrainId());
            case COLLECTION: return text(s.getCollection());
            case STORAGES: return items(s.getStorages());
            // Written as institution#person. Without a person, parts drops the trailing '#', so
            // institution X alone gives "X".
            case SUPPLIER: return parts(s.getSupplierInstitution(), s.getSupplierPerson());
            case SUPPLY_DATE: return text(s.getSupplyDate());
            case ORIGINAL_STRAIN_DESIGNATION: return text(s.getOriginalStrainDesignation());
            case SOP: return text(s.getSop());
            case ALIASES: return items(s.getAliases());
            case COMMENT_ADMINISTRATIVE: return text(s.getCommentAdministrative());
            case PROJECTS: return items(s.getProjects());
            // Category first, then the patho type; set reads p[0] as the category in the same way.
            case PATHO_TYPE: return s.getPathoType() == null ? "" : parts(s.getPathoType().getCategory(), s.getPathoType());
            // Genus, species and subspecies as far as they are set, for example "G#P#S".
            case CLASSIFICATION: return path(s.getClassification());
            case ECOR_GROUP: return text(s.getEcorGroup());
            case ISOLATION_DATE: return text(s.getIsolationDate());
            case SEROVAR: return text(s.getSerovar());
            case BIOVAR: return text(s.getBiovar());
            case GENOVAR: return text(s.getGenovar());
            case TOXOVAR: return text(s.getToxovar());
            case LYSOTYPE: return text(s.getLysotype());
            case SOURCE_CATEGORY: return text(source.getCategory());
            case SOURCE_DETAIL: return text(source.getDetail());
            case SOURCE_NAME: return text(source.getName());
            case SOURCE_AGE_GROUP: return text(source.getAgeGroup());
            case SOURCE_REPORT: return text(source.getReport());
            case SOURCE_SEX: return text(source.getSex());
            case SOURCE_SAMPLING_DATE: return text(source.getSamplingDate());
            case SOURCE_SAMPLE_TYPE: return text(source.getType());
            case SOURCE_GEOGRAPHY: return path(source.getGeography());
            case SOURCE_GEOGRAPHY_DETAILS: return text(source.getGeographyDetails());
            case OTHER_SOURCE_FEATURES: return items(s.getOtherSourceFeatures());
            case QUOTATION_NAME: return text(s.getQuotationName());
            case QUOTATION_LINK: return text(s.getQuotationLink());
            case MLST_SYSTEM: return text(s.getMLST_System());
            case SEQUENCE_TYPE: return text(s.getSequenceType());
            case SEQUENCE_TYPE_COMPLEX: return text(s.getSequenceTypeComplex());
            case ANTIMICROBIAL_RESISTANCES: return items(s.getAntimicrobialResistances());
            case OTHER_STRAIN_FEATURES: return items(s.getOtherStrainFeatures());
            // The boolean is written through toString as true or false, which set reads back with
            // parseBoolean.
            case MULTIRESISTANCE: return text(s.isMultiresistant());
            case GENE_EXISTENCES: return items(s.getGeneExistences());
            case COMMENT_GENE_PROFILE: return text(s.getCommentGeneProfile());
            case APPROVAL_STATUS: return text(s.getApprovalStatus());
            case LAST_CHANGE_USER: return text(s.getLastChangeUser());
            // time rather than text, so these cells include the clock time as well.
            case TIMESTAMP: return time(s.getTimestamp());
            case COMMENT_STRAIN_FEATURES: return text(s.getCommentStrainFeatures());
            case CREATOR: return text(s.getCreator());
            case CREATION_DATE: return time(s.getCreationDate());
            case DOCUMENTS: return items(s.getDocumentAttachments());
            case SEQUENCES: return items(s.getSequences());
            // Any field not handled above gives an empty cell.
            default: return "";
        }
    }

    /**
     * null gives an empty string, a Date a yyyy-MM-dd day, an enum its constant name, a lookup
     * entity its name, and anything else its toString. A new SimpleDateFormat is built on each
     * call because instances are not thread-safe.
     */
    private static String text(final Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof Date) {
            return new SimpleDateFormat(DATE).format((Date) value);
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof CrudEntity) {
            return ((CrudEntity) value).getName();
        }
        return value.toString();
    }

    private static String time(final Date value) {
        return value == null ? "" : new SimpleDateFormat(DATE + " HH:mm:ss").format(value);
    }

    private static String parts(final Object... parts) {
        // trailing empty parts are left out
        String[] texts = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            texts[i] = text(parts[i]);
        }
        // For example ("M", "", true, "") gives "M##true". Inner empty parts keep their position,
        // so the import's part(item, i) still finds every part at its index.
        return String.join("#", texts).replaceAll("#+$", "");
    }

    /**
     * Joins the item texts with '|'. An empty collection gives an empty cell, which the import
     * then skips.
     */
    private static String items(final Collection<?> items) {
        List<String> texts = new ArrayList<String>();
        for (Object item : items) {
            texts.add(item(item));
        }
        return String.join("|", texts);
    }

    /**
     * The part order for each type must match the order in which set reads it back. For a storage,
     * the level path is appended as extra parts, for example "M#cond#true#L1#L2".
     */
    private static String item(final Object item) {
        if (item instanceof Storage) {
            Storage st = (Storage) item;
            return parts(st.getMedium(), st.getConditions(), st.isMain(), path(st.getAbstractLevel()));
        } else if (item instanceof Alias) {
            return ((Alias) item).getName();
        } else if (item instanceof OtherSourceFeature) {
            OtherSourceFeature f = (OtherSourceFeature) item;
            return parts(f.getFeature(), f.getValue());
        } else if (item instanceof AntimicrobialResistance) {
            AntimicrobialResistance r = (AntimicrobialResistance) item;
            // Antimicrobial, interpretation, MIC value and MIC group, in the order that set reads
            // them.
            return parts(r.getAntimicrobial(), r.getMIC_Interpretation(), r.getMIC_Value(), r.getMIC_Group());
        } else if (item instanceof OtherStrainFeature) {
            OtherStrainFeature f = (OtherStrainFeature) item;
            return parts(f.getMethod(), f.getSystem(), f.getValue(), f.getComment());
        } else if (item instanceof GeneExistence) {
            GeneExistence g = (GeneExistence) item;
            return parts(g.getGene(), g.getGeneCategory(), g.getPresence());
        } else if (item instanceof DocumentAttachment) {
            DocumentAttachment d = (DocumentAttachment) item;
            // Documents and sequences are listed only by file name and comment; the import skips
            // these columns.
            return parts(d.getFilename(), d.getType(), d.getComment());
        } else if (item instanceof Sequence) {
            Sequence q = (Sequence) item;
            return parts(q.getFilename(), q.getComment());
        }
        // a project
        return ((CrudEntity) item).getName();
    }

    /** The names from the top of the hierarchy down to the entity, joined with '#'. */
    private static String path(final CrudEntity entity) {
        // Picks the parent for each hierarchy type. Any other entity, including the top of a
        // hierarchy, gets null, which ends the recursion.
        CrudEntity parent = entity instanceof Species ? ((Species) entity).getGenus()
                : entity instanceof SubSpecies ? ((SubSpecies) entity).getSpecies()
                : entity instanceof GeographyCountry ? ((GeographyCountry) entity).getContinent()
                : entity instanceof GeographyState ? ((GeographyState) entity).getCountry()
                : entity instanceof LevelTwo ? ((LevelTwo) entity).getLevelOne()
                : entity instanceof LevelThree ? ((LevelThree) entity).getLevelTwo()
                : entity instanceof LevelFour ? ((LevelFour) entity).getLevelThree() : null;
        // For example, a SubSpecies S under Species P under Genus G gives "G#P#S", and a null
        // entity gives "".
        return entity == null ? "" : parent == null ? entity.getName() : path(parent) + "#" + entity.getName();
    }

    /**
     * Each line in its own transaction: a line that fails is reported and the others are stored.
     * The columns CREATOR, CREATION_DATE, LAST_CHANGE_USER and TIMESTAMP are set by the import,
     * DOCUMENTS and SEQUENCES are skipped (the file holds no file contents).
     */
    @Override
    @PreAuthorize("hasRole('ROLE_ADMINISTRATOR') or hasRole('ROLE_EDITOR')")
    public List<ImportError> importStrains(final File file) throws ServiceException, ValidationException {
        // only files that FileUploadServlet wrote, as the file is removed
        HibernateStrainService.uploadedFile(file.getPath());
        // The finally block below deletes the file whatever the outcome.
        try {
            // Reads the whole file into memory as UTF-8 lines.
            List<String> lines = FileUtils.readLines(file, StandardCharsets.UTF_8);
            List<FieldIdentifier> columns = new ArrayList<FieldIdentifier>();
            // The first line sets the column order, and an empty file gives no columns and no
            // strains. Names are trimmed. An unknown name stops the whole import before any line
            // is stored.
            for (String column : lines.isEmpty() ? new String[0] : lines.get(0).split("\t")) {
                try {
                    columns.add(FieldIdentifier.valueOf(column.trim()));
                } catch (IllegalArgumentException e) {
                    throw new ValidationException("Unknown column " + column);
                }
            }
            // The principal is cast to String, so the authentication must carry the user name as
            // its principal. The display name becomes creator and last change user of every
            // imported strain.
            String user = userService.fetchUserByName((String) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getDisplayName();
            TransactionTemplate transaction = new TransactionTemplate(transactionManager);
            // REQUIRES_NEW gives each line its own transaction and suspends any outer one, so a
            // failing line is rolled back on its own.
            transaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            List<ImportError> errors = new ArrayList<ImportError>();
            for (int i = 1; i < lines.size(); i++) {
                // Limit -1 keeps trailing empty cells, so the cells stay aligned with the columns.
                String[] cells = lines.get(i).split("\t", -1);
                // Blank lines are skipped without an error entry.
                if (lines.get(i).trim().isEmpty()) {
                    continue;
                }
                try {
                    transaction.execute(new TransactionCallback<Strain>() {
                        @Override
                        public Strain doInTransaction(final TransactionStatus status) {
                            try {
                                // true keeps a strainId given in the file.
                                return strainService.create(strain(columns, cells, user), true);
                            } catch (Exception e) {
                                // Wraps checked exceptions from building or storing the strain so
                                // they can leave the callback. TransactionTemplate rolls back on a
                                // RuntimeException and rethrows it.
                                throw new IllegalStateException(e.getMessage(), e);
                            }
                        }
                    });
                } catch (DataIntegrityViolationException e) {
                    // DataIntegrityViolationException is itself a RuntimeException, so it must be
                    // caught first. It is reported with the localized message instead of the
                    // database text.
                    errors.add(new ImportError(i + 1, messageSource.getMessage("interceptor.error.constrainViolation", null, null)));
                } catch (RuntimeException e) {
                    // Any other failure is reported with its message, including checked ones
                    // wrapped above, for example "SUPPLY_DATE: Unparseable date: ...".
                    errors.add(new ImportError(i + 1, e.getMessage()));
                }
            }
            // An empty list means every non-blank line was stored.
            return errors;
        } catch (IOException e) {
            throw new ServiceException("Could not read the import file", e);
        } finally {
            // Removes the upload even when reading or storing fails.
            file.delete();
        }
    }

    /**
     * Each strain starts as a DRAFT with an empty Source, so the source columns have an object to
     * fill. An APPROVAL_STATUS column overrides the DRAFT status.
     */
    private Strain strain(final List<FieldIdentifier> columns, final String[] cells, final String user) throws ValidationException {
        Strain strain = new Strain();
        strain.setSource(new Source());
        strain.setApprovalStatus(ApprovalStatus.DRAFT);
        // On a line shorter than the header, the remaining columns stay unset; cells beyond the
        // header are ignored.
        for (int i = 0; i < columns.size() && i < cells.length; i++) {
            try {
                // Empty cells keep their defaults, and values are trimmed before set sees them.
                if (!cells[i].trim().isEmpty()) {
                    set(strain, columns.get(i), cells[i].trim());
                }
            } catch (Exception e) {
                // Prefixes the column name, so the import error shows which cell failed.
                throw new ValidationException(columns.get(i).name() + ": " + e.getMessage(), e);
            }
        }
        // The audit fields always come from the importing user and the current time, because set
        // has no case for those columns.
        Date now = new Date();
        strain.setCreator(user);
        strain.setCreationDate(now);
        strain.setLastChangeUser(user);
        strain.setTimestamp(now);
        return strain;
    }

    /**
     * Dispatches on the column. p holds the cell split on '#' with empty parts kept and serves the
     * single hierarchical fields; list fields go through items instead.
     */
    private void set(final Strain s, final FieldIdentifier field, final String v) throws ServiceException, ValidationException, ParseException {
        Source source = s.getSource();
        String[] p = v.split("#", -1);
        switch (field) {
            // Long.valueOf throws NumberFormatException for non-numeric text, which is reported as
            // a line error.
            case STRAIN_ID: s.setStrainId(Long.valueOf(v)); break;
            case COLLECTION: s.setCollection(named(EntityClassName.COLLECTION, v)); break;
            case STORAGES:
                for (String[] item : items(v)) {
                    Storage storage = new Storage();
                    storage.setMedium(named(EntityClassName.MEDIUM, part(item, 0)));
                    storage.setConditions(part(item, 1));
                    // parseBoolean gives true only for "true", ignoring case; anything else,
                    // including a missing part, gives false.
                    storage.setMain(Boolean.parseBoolean(part(item, 2)));
                    // The parts from index 3 on form the level path: "M##true#L1#L2" gives the
                    // levels [L1, L2].
                    storage.setAbstractLevel(part(item, 3) == null ? null : level(Arrays.copyOfRange(item, 3, item.length)));
                    s.getStorages().add(storage);
                }
                break;
            case SUPPLIER:
                // For a non-empty cell, split always returns at least one element, so p[0] exists.
                s.setSupplierInstitution(named(EntityClassName.SUPPLIERINSTITUTION, p[0]));
                if (part(p, 1) != null) {
                    // The person is saved against the institution resolved just above.
                    s.setSupplierPerson(helper.saveSupplierPersonIfNotExists(s.getSupplierInstitution(), entity(EntityClassName.SUPPLIERPERSON, p[1])));
                }
                break;
            case SUPPLY_DATE: s.setSupplyDate(date(v)); break;
            case ORIGINAL_STRAIN_DESIGNATION: s.setOriginalStrainDesignation(v); break;
            case SOP: s.setSop(v); break;
            case ALIASES:
                for (String[] item : items(v)) {
                    Alias alias = new Alias();
                    // Only the first '#' part of an alias item is used.
                    alias.setName(item[0]);
                    s.getAliases().add(alias);
                }
                break;
            case COMMENT_ADMINISTRATIVE: s.setCommentAdministrative(v); break;
            case PROJECTS:
                for (String[] item : items(v)) {
                    // Each project is looked up by name and created when missing.
                    s.getProjects().add(named(EntityClassName.PROJECT, item[0]));
                }
                break;
            // p[0] is the category and p[1] the patho type, in the order that cell writes them;
            // part gives null when the type is missing.
            case PATHO_TYPE: s.setPathoType(helper.savePathoTypeIfNotExists(entity(EntityClassName.PATHOTYPE, part(p, 1)), entity(EntityClassName.PATHOTYPECATEGORY, p[0]))); break;
            // One to three names, genus first; any names beyond the third are ignored.
            case CLASSIFICATION: s.setClassification(classification(p)); break;
            case ECOR_GROUP: s.setEcorGroup(named(EntityClassName.ECORGROUP, v)); break;
            case ISOLATION_DATE: s.setIsolationDate(date(v)); break;
            case SEROVAR: s.setSerovar(named(EntityClassName.SEROVAR, v)); break;
            case BIOVAR: s.setBiovar(named(EntityClassName.BIOVAR, v)); break;
            case GENOVAR: s.setGenovar(named(EntityClassName.GENOVAR, v)); break;
            case TOXOVAR: s.setToxovar(named(EntityClassName.TOXOVAR, v)); break;
            case LYSOTYPE: s.setLysotype(named(EntityClassName.LYSOTYPE, v)); break;
            // Enum cells must hold the exact constant name, since valueOf rejects any other case
            // or spelling.
            case SOURCE_CATEGORY: source.setCategory(SourceCategory.valueOf(v)); break;
            case SOURCE_DETAIL: source.setDetail(named(EntityClassName.SOURCEDETAIL, v)); break;
            case SOURCE_NAME: source.setName(v); break;
            case SOURCE_AGE_GROUP: source.setAgeGroup(named(EntityClassName.AGEGROUP, v)); break;
            case SOURCE_REPORT: source.setReport(v); break;
            case SOURCE_SEX: source.setSex(Sex.valueOf(v)); break;
            case SOURCE_SAMPLING_DATE: source.setSamplingDate(date(v)); break;
            case SOURCE_SAMPLE_TYPE: source.setType(named(EntityClassName.SAMPLETYPE, v)); break;
            case SOURCE_GEOGRAPHY: source.setGeography(geography(p)); break;
            case SOURCE_GEOGRAPHY_DETAILS: source.setGeographyDetails(v); break;
            case OTHER_SOURCE_FEATURES:
                for (String[] item : items(v)) {
                    OtherSourceFeature feature = new OtherSourceFeature();
                    feature.setFeature(named(EntityClassName.FEATURE, part(item, 0)));
                    feature.setValue(part(item, 1));
                    s.getOtherSourceFeatures().add(feature);
                }
                break;
            case QUOTATION_NAME: s.setQuotationName(v); break;
            case QUOTATION_LINK: s.setQuotationLink(v); break;
            case MLST_SYSTEM: s.setMLST_System(named(EntityClassName.MLST_SYSTEM, v)); break;
            // Integer.valueOf rejects decimals and text.
            case SEQUENCE_TYPE: s.setSequenceType(Integer.valueOf(v)); break;
            case SEQUENCE_TYPE_COMPLEX: s.setSequenceTypeComplex(Integer.valueOf(v)); break;
            case ANTIMICROBIAL_RESISTANCES:
                for (String[] item : items(v)) {
                    AntimicrobialResistance resistance = new AntimicrobialResistance();
                    resistance.setAntimicrobial(named(EntityClassName.ANTIMICROBIAL, part(item, 0)));
                    resistance.setMIC_Interpretation(named(EntityClassName.MIC_INTERPRETATION, part(item, 1)));
                    // A float in Java notation such as "0.5"; a missing part leaves the value
                    // null.
                    resistance.setMIC_Value(part(item, 2) == null ? null : Float.valueOf(item[2]));
                    resistance.setMIC_Group(part(item, 3) == null ? null : MicGroup.valueOf(item[3]));
                    s.getAntimicrobialResistances().add(resistance);
                }
                break;
            case OTHER_STRAIN_FEATURES:
                for (String[] item : items(v)) {
                    OtherStrainFeature feature = new OtherStrainFeature();
                    feature.setMethod(named(EntityClassName.METHOD, part(item, 0)));
                    feature.setSystem(named(EntityClassName.OTHERSTRAINFEATURESYSTEM, part(item, 1)));
                    feature.setValue(part(item, 2));
                    feature.setComment(part(item, 3));
                    s.getOtherStrainFeatures().add(feature);
                }
                break;
            // Any text other than "true" (case ignored) gives false.
            case MULTIRESISTANCE: s.setMultiresistant(Boolean.parseBoolean(v)); break;
            case GENE_EXISTENCES:
                for (String[] item : items(v)) {
                    GeneExistence gene = new GeneExistence();
                    gene.setGene(named(EntityClassName.GENE, part(item, 0)));
                    gene.setGeneCategory(named(EntityClassName.GENECATEGORY, part(item, 1)));
                    gene.setPresence(part(item, 2) == null ? null : Presence.valueOf(item[2]));
                    s.getGeneExistences().add(gene);
                }
                break;
            case COMMENT_GENE_PROFILE: s.setCommentGeneProfile(v); break;
            case APPROVAL_STATUS: s.setApprovalStatus(ApprovalStatus.valueOf(v)); break;
            case COMMENT_STRAIN_FEATURES: s.setCommentStrainFeatures(v); break;
            // Columns without a case here, such as CREATOR or DOCUMENTS, are read but ignored.
            default: break;
        }
    }

    /**
     * Splits on '|' (escaped, because split takes a regex), then each item on '#' with empty parts
     * kept. String.split drops trailing empty items, so "a|b|" gives two items.
     */
    private static List<String[]> items(final String cell) {
        List<String[]> items = new ArrayList<String[]>();
        for (String item : cell.split("\\|")) {
            items.add(item.split("#", -1));
        }
        return items;
    }

    private static String part(final String[] parts, final int i) {
        // Returns null for a missing or blank part and the trimmed part otherwise. For example,
        // part({"M", ""}, 1) and part({"M"}, 2) are both null.
        return i < parts.length && !parts[i].trim().isEmpty() ? parts[i].trim() : null;
    }

    private static Date date(final String value) throws ParseException {
        // A new format on each call, since SimpleDateFormat is not thread-safe. Non-lenient
        // parsing makes an impossible value such as month 13 fail instead of rolling over.
        SimpleDateFormat format = new SimpleDateFormat(DATE);
        format.setLenient(false);
        return format.parse(value);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CrudEntity> T entity(final EntityClassName className, final String name) {
        // Builds a fresh, unsaved instance that carries only the name, used either as a lookup key
        // or as the entity to create.
        T entity = (T) className.getNewInstance();
        entity.setName(name);
        return entity;
    }

    /** The stored entity of that name, created when missing; null for no name. */
    private <T extends CrudEntity> T named(final EntityClassName className, final String name) throws PersistenceException {
        // Null and empty names skip the lookup; part has already turned blank text into null.
        return name == null || name.isEmpty() ? null : helper.createEntityIfNotExist(className, HibernateExchangeService.<T>entity(className, name));
    }

    /**
     * Links unsaved genus, species and subspecies from parent to child, then hands the lowest one
     * to the helper. The number of names decides the level: "G#P" yields a Species.
     */
    private Classification classification(final String[] names) throws ValidationException, PersistenceException {
        Genus genus = entity(EntityClassName.GENUS, names[0]);
        if (names.length == 1) {
            return helper.createEntityIfNotExist(EntityClassName.GENUS, genus);
        }
        Species species = entity(EntityClassName.SPECIES, names[1]);
        species.setGenus(genus);
        if (names.length == 2) {
            return helper.saveSpeciesIfnotExists(species);
        }
        SubSpecies subSpecies = entity(EntityClassName.SUBSPECIES, names[2]);
        subSpecies.setSpecies(species);
        return helper.saveSubSpeciesIfnotExists(subSpecies);
    }

    /**
     * Unlike classification, no parent link is set here; the continent and country are passed to
     * the helper separately.
     */
    private Geography geography(final String[] names) throws ValidationException, PersistenceException {
        GeographyContinent continent = entity(EntityClassName.GEOGRAPHYCONTINENT, names[0]);
        if (names.length == 1) {
            return helper.createEntityIfNotExist(EntityClassName.GEOGRAPHYCONTINENT, continent);
        }
        GeographyCountry country = entity(EntityClassName.GEOGRAPHYCOUNTRY, names[1]);
        if (names.length == 2) {
            return helper.saveGeographyCountryIfNotExists(continent, country);
        }
        return helper.saveGeographyStateIfNotExists(continent, country, entity(EntityClassName.GEOGRAPHYSTATE, names[2]));
    }

    /**
     * A storage level from level one down; the helper resolves two levels, the third and fourth
     * are looked up among the children of the level above.
     */
    private AbstractLevel level(final String[] names) throws ServiceException, ValidationException {
        LevelOne one = named(EntityClassName.LEVELONE, names[0]);
        if (names.length == 1) {
            return one;
        }
        // Level two is resolved by the helper with the stored level one as its parent.
        LevelTwo two = (LevelTwo) helper.saveLevelIfExists(2, one, entity(EntityClassName.LEVELTWO, names[1]), null, null);
        if (names.length == 2) {
            return two;
        }
        // An existing child of level two with the same name is reused; only a missing one is
        // stored through saveLevelThree with its full ancestor chain.
        LevelThree three = child(EntityClassName.LEVELTWO, two.getId(), names[2]);
        if (three == null) {
            three = helper.saveLevelThree(one, two, entity(EntityClassName.LEVELTHREE, names[2]));
        }
        if (names.length == 3) {
            return three;
        }
        // The same reuse-or-create step as for level three, one level further down.
        LevelFour four = child(EntityClassName.LEVELTHREE, three.getId(), names[3]);
        return four != null ? four : helper.saveLevelFour(one, two, three, entity(EntityClassName.LEVELFOUR, names[3]));
    }

    @SuppressWarnings("unchecked")
    private <T extends CrudEntity> T child(final EntityClassName parent, final Long parentId, final String name) throws PersistenceException {
        // A linear scan in which the first child whose name equals the given one exactly
        // (case-sensitive) wins; null is returned when none matches.
        for (CrudEntity child : helper.listAllChildrenInner(parent, parentId)) {
            if (child.getName().equals(name)) {
                return (T) child;
            }
        }
        return null;
    }
}
