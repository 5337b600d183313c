/*
 * Maintains Lucene indexes of catalog documents and serves searches, deletes and snapshots over
 * them. Records come from a catalog provider, a paged REST endpoint or a caller's list. Each
 * becomes a Document built from field selectors, with a link, a provider/type/pk unique id and a
 * non-stored catch-all field added. It goes to the file index for type "File" and to the
 * high-level object index otherwise. When the file index nears its preference-driven limit, writes
 * spill into overflow folders under a shared base directory, tracked in a map keyed by folder
 * path.
 */
package com.melrotra.dp.xsb.lucene.impl;

import com.melrotra.dp.xsb.catalog.catalogprovider.CatalogFactory;
import com.melrotra.dp.xsb.catalog.catalogprovider.CatalogProvider;
import com.melrotra.dp.xsb.commons.LogUtil;
import com.melrotra.dp.xsb.commons.XSBCategory;
import com.melrotra.dp.xsb.commons.XSBException;
import com.melrotra.dp.xsb.commons.XSBMessageType;
import com.melrotra.dp.xsb.commons.XSBStatus;
import com.melrotra.dp.xsb.commons.XSBSubtype;
import com.melrotra.dp.xsb.commons.context.EnumMessageSource;
import com.melrotra.dp.xsb.lucene.DocumentCursor;
import com.melrotra.dp.xsb.lucene.FieldSelector;
import com.melrotra.dp.xsb.lucene.FieldType;
import com.melrotra.dp.xsb.lucene.IndexResult;
import com.melrotra.dp.xsb.lucene.LuceneTemplate;
import com.melrotra.dp.xsb.lucene.MatchedDocument;
import com.melrotra.dp.xsb.lucene.SearchCriteria;
import com.melrotra.dp.xsb.lucene.SearchResults;
import com.melrotra.dp.xsb.lucene.XSBFieldQuery;
import com.melrotra.dp.xsb.lucene.XSBLogicQuery;
import com.melrotra.dp.xsb.lucene.XSBQuery;
import com.melrotra.dp.xsb.lucene.XSBRange;
import com.melrotra.dp.xsb.persistence.dao.NotificationDAO;
import com.melrotra.dp.xsb.persistence.dto.AlertDTO;
import com.melrotra.dp.xsb.persistence.dto.QueryIterator;
import com.melrotra.dp.xsb.restclient.CustomRestTemplate;
import com.melrotra.dp.xsb.service.preference.PreferenceService;
import com.melrotra.dp.xsb.service.preference.PreferenceServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.DoubleField;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatField;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexCommit;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.index.SlowCompositeReaderWrapper;
import org.apache.lucene.index.SnapshotDeletionPolicy;
import org.apache.lucene.index.Term;
import org.apache.lucene.sandbox.queries.DuplicateFilter;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class LuceneTemplateImpl implements LuceneTemplate {

    /**
     * Property read from each incoming JSON record for its primary key; its value becomes the last
     * part of the unique id.
     */
    private static final String PK = "pk";
    private static final Logger logger = LoggerFactory.getLogger(LuceneTemplateImpl.class);
    /**
     * Name of the unstored catch-all field: provider name, document type and every text value are
     * added to it, so a text query on field "*" can match any of them.
     */
    private static final String _HIDDEN = "_hidden";
    /**
     * Stored field holding the document's link back to its source record; search returns it as its
     * own property, not inside the data map.
     */
    private static final String LINK = "link";
    private Locale logLocale = Locale.US;
    
    /**
     * Stored field with the provider/type/pk id; unique searches drop later hits whose id was
     * already returned.
     */
    private static final String UNIQUEID = "luceneid";
    private static final String UNIQUEID_SEP = "/";
    private static final String FILECATALOG = "File";
    /**
     * Base directory scanned for overflow file-index folders. Any entry whose name contains
     * "file", other than exactly "lucfileidx", counts as one, and new ones are named "lucfileidx"
     * plus the current entry count.
     */
    private static final String luceneBasePath = "/data/lucene";
    /**
     * Shared by every LuceneIndex created here. It is sized to the folder limit in initLucene and
     * shut down only after all indexes are finalized.
     */
    private ScheduledExecutorService scheduledExecutor;
    private LuceneIndex hoIndex;
    private LuceneIndex fileIndex;
    /**
     * Overflow file indexes keyed by full folder path. It is filled at startup and whenever
     * indexing creates a folder, then looked up by search, delete and snapshot using the same path
     * form.
     */
    private Map<String, LuceneIndex> newIndexesMap = new HashMap<String, LuceneIndex>();
    /**
     * Name of the snapshot in progress, or null when none; snapshot refuses to start while it is
     * set, and releaseSnapshot clears it.
     */
    private String snapshotName = null;
    @Autowired
    private NotificationDAO notificationDAO;
    @Value("${lucene.repository}")
    private String repository;
    @Value("${lucene.file-repository}")
    private String fileRepo;
    /**
     * Upper bound on entries in the base directory; a new overflow folder is created only while
     * the directory holds fewer entries than this.
     */
    @Value("${lucene.max-index-folder-count:2}")
    private int maxIndexFolderCount;
    @Value("${lucene.reset}")
    private boolean resetIndexes;
    @Value("${lucene.upgradereqd}")
    private boolean upgradereqd;
    
    /**
     * Terms index divisors passed to the high-level object index and to file indexes when they are
     * built.
     */
    @Value("${lucene.hloReaderTermsIndexDivisor:1}")
    private int hloReaderTermsIndexDivisor;

    @Value("${lucene.fileReaderTermsIndexDivisor:1}")
    private int fileReaderTermsIndexDivisor;



    @Autowired
	private PreferenceServiceFactory preferenceServiceFactory;
    
	@Override
	public boolean isUpgradereqd() {
		return upgradereqd;
	}

	/**
	 * Total document budget from which warn and error counts are derived as percentages. The
	 * default stays in force until a preference supplies a value.
	 */
	private long maxIndexCount = Integer.MAX_VALUE;
    /**
     * Percent defaults that readAndSetGlobalLuceneConfig overwrites from preferences. Because they
     * are fields, a value read once persists for later calls even if the preference is later
     * absent.
     */
    private int maxFileIndexWarnPct = 70;
    private int maxFileIndexErrorPct = 90;
    private int maxHoIndexWarnPct = 70;
    private int maxHoIndexErrorPct = 90;

    /**
     * Snapshot file lists for overflow indexes keyed by folder path, rebuilt by each snapshot
     * call.
     */
    private Map<String, List<String>> newIndexesFileNames;

    @Override
    public Map<String, List<String>> getNewIndexesFileNames() {
		return newIndexesFileNames;
	}

	public Locale getLogLocale() {
		return logLocale;
	}

	public void setLogLocale(Locale logLocale) {
		this.logLocale = logLocale;
	}

	@Autowired
    private CatalogFactory catalogFactory;

    @Autowired
    private EnumMessageSource enumMessageSource;

    @Autowired
    private FileStorageListener fileStorageListener;
    /**
     * fileNames holds the high-level object index snapshot files returned by snapshot;
     * fileIdxNames holds the file index ones.
     */
    private List<String> fileNames,fileIdxNames;
    /**
     * Paging state for unique searchFileIndex calls. It holds ids returned on earlier pages, the
     * overflow folder the last page came from, the page counter and a cache of built pages by
     * number. A call with no start position resets all of it.
     */
    private Set<String> uniqueLuceneIds;
    private String currentSearchIndexForUnique;
    private int pageCount = 0;
    private Map<Integer, SearchResults> previousPageSearchResults;

    @Override
    public IndexResult index(String uri, List<FieldSelector> fs) {
        if (uri.startsWith("http:") || uri.startsWith("https:")) {
            return indexByRestApi(uri, fs);
        } else if (uri.startsWith("internal:")) {
            return indexByProvider(uri, fs);
        }
        throw new XSBException("unsupport protocol");
    }

    private CatalogProvider selectProvider(String catalogName) {
        // Passes null as the extra arguments to getCatalog and connect; the provider is looked up
        // afresh on every call.
        return catalogFactory.getCatalog(catalogName, null).connect(null);
    }

    @Override
    public void index(String providerName, String documentType, List<FieldSelector> fs, List<Object> catalogDocuments) {
        String linkPrefix = providerName + "/" + documentType + "/";
        // The comparison ignores case, so "file" and "FILE" also select the file index.
        LuceneIndex index = (documentType.equalsIgnoreCase(FILECATALOG)) ? fileIndex : hoIndex;
        // The writer is acquired before the try so the finally block can always release it.
        // Thresholds are reloaded for this index on every call.
        IndexWriter writer = index.acquireWriter();
        readAndSetGlobalLuceneConfig(index, documentType);
        LuceneIndex newIndex = null;
        IndexWriter newIndexWriter = null;

        try {
            // Check for new lucene index...
            if (documentType.equalsIgnoreCase(FILECATALOG)) {
                // Fast path: the batch fits when headroom (error count minus current documents)
                // strictly exceeds its size. Example: an error count of 900,000 with 899,500
                // documents leaves 500, so a 500-document batch falls through to the overflow
                // search.
                if (index.getMaxIndexErrorCount() - writer.numDocs() > catalogDocuments.size()) {
                    checkIndexOverflow(index, writer, catalogDocuments.size());
                } else if (newIndex != null && newIndexWriter != null && newIndex.getMaxIndexErrorCount() - newIndexWriter.numDocs() > catalogDocuments.size() ) {
                    checkIndexOverflow(newIndex, newIndexWriter, catalogDocuments.size()
                    );
                } else {
                    // Lists the base directory and keeps overflow folder names. The first folder
                    // whose writer has headroom becomes the target and ends the loop; otherwise
                    // the flag records that every folder is full.
                    File dirPath = new File(luceneBasePath);
                    String[] allIndexes = dirPath.list();
                    List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
                    fIndexes.removeIf(s -> s.equals("lucfileidx"));

                    boolean isNewIndexNeeded = false;
                    if (!fIndexes.isEmpty()) {
                        for (String idx : fIndexes) {
                            String repostr = luceneBasePath + "/" + idx;
                            // Index already available.
                            if (newIndexesMap.get(repostr) != null) {
                                newIndex = newIndexesMap.get(repostr);
                            }
                            newIndexWriter = newIndex.acquireWriter();
                            if (newIndex.getMaxIndexErrorCount() - newIndexWriter.numDocs() > catalogDocuments.size() ) {
                                readAndSetGlobalLuceneConfig(newIndex, documentType);
                                checkIndexOverflow(newIndex, newIndexWriter, catalogDocuments.size());
                                isNewIndexNeeded = false;
                                break;
                            }
                            else {
                                newIndex.releaseWriter();
                                newIndexWriter = null;
                                isNewIndexNeeded = true;
                            }
                        }
                    }

                    // A new overflow folder is made when none exist or all are full, and only
                    // while the directory has room. Example: with entries "lucfileidx" and
                    // "lucfileidx1" and a limit of 3, the new name is "lucfileidx2". The index is
                    // registered in the map before use so later calls find it.
                    if ((fIndexes.isEmpty() || isNewIndexNeeded) && allIndexes.length < maxIndexFolderCount) {
                        String newIndexName = "lucfileidx".concat(String.valueOf(allIndexes.length));
                        String repostr = luceneBasePath + "/" + newIndexName;
                        newIndex = new LuceneIndex(repostr, false, scheduledExecutor, fileReaderTermsIndexDivisor);
                        newIndexesMap.put(repostr, newIndex);
                        newIndexWriter = newIndex.acquireWriter();
                        isNewIndexNeeded = false;
                        readAndSetGlobalLuceneConfig(newIndex, documentType);
                        checkIndexOverflow(newIndex, newIndexWriter, catalogDocuments.size());
                    } else if ((fIndexes.isEmpty() || isNewIndexNeeded) && allIndexes.length >= maxIndexFolderCount) {
                        String message = "Lucene Index Overflow Error: Maximum index limit reached please remove some file index data to index files";
                        logger.error(message);
                        setAlertForIndexing(message, AlertType.ALERT_ERROR);
                        throw new Exception(message);
                    }
                }
            } else {
                // Non-file types have no overflow folders: the high-level object index is checked
                // directly, and an overflow throws.
                checkIndexOverflow(index, writer, catalogDocuments.size());
            }

            for (Object obj : catalogDocuments) {
                if (obj instanceof JSONObject) {
                    JSONObject jobj = (JSONObject) obj;
                    if (jobj.isNullObject())
                        continue;

                    // Besides the selector fields, each document gets a provider/type/_id link,
                    // the unique id, a stored documentType and the type in the catch-all field, so
                    // "*" searches match it.
                    Document doc = createLuceneDocument(providerName, jobj, fs);
                    doc.add(new StringField(LINK, linkPrefix + jobj.getString("_id"), Field.Store.YES));
                    doc.add(new StringField(UNIQUEID, generateUniqueId(providerName, documentType, getValidPK(jobj)), Field.Store.YES));
                    doc.add(new TextField("documentType", documentType, Field.Store.YES));

                    doc.add(new TextField(_HIDDEN, documentType, Field.Store.NO));
                    // Once an overflow writer is chosen, the whole batch goes there; the primary
                    // writer receives documents only when no overflow target was picked.
                    if (newIndexWriter == null)
                        writer.addDocument(doc);
                    else
                        newIndexWriter.addDocument(doc);
                }

                // flushWriter is called with the batch size and false for every list entry, and
                // again on the overflow index when one is in use.
                index.flushWriter(catalogDocuments.size(), false);
                if (newIndexWriter != null) {
                    newIndex.flushWriter(catalogDocuments.size(), false);
                }
            }

        } catch (Exception e) {
            throw new XSBException(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike. It records the live document count on each index,
            // releases its writer and puts the overflow index back into the map under its
            // repository path.
            index.setCurrentIndexCount(writer.numDocs());
            index.releaseWriter();

            if (newIndexWriter != null) {
                newIndex.setCurrentIndexCount(newIndexWriter.numDocs());
                newIndex.releaseWriter();
                newIndexesMap.put(newIndex.getLuceneRepo(), newIndex);
            }
        }
    }

    private IndexResult indexByProvider(String uri, List<FieldSelector> fs) {
        // Records are pulled from the provider iterator in chunks of this many.
        int chunkSize = 500;
        long thisCount = 0;
        long totalCount = 0;
        long t1 = System.currentTimeMillis();
        String providerName = "", documentType = "";
        Matcher m;
        String filter = null;
        String copyType = null;

        // Options come from the URI. filter takes the first bracketed list after "filter=",
        // non-greedy, so it ends at the first "]"; copytype accepts only baseonly or versiononly.
        Pattern p = Pattern.compile("filter=(\\[.*?\\])");
        m = p.matcher(uri);
        if (m.find()) {
            filter = m.group(1);
        }

        if (uri.contains("copytype")) {
            p = Pattern.compile(".*copytype=(baseonly|versiononly).*");
            m = p.matcher(uri);
            if (m.find()) {
                copyType = m.group(1);
            }
        }

        p = Pattern.compile("internal://(.*?)/(.*?)\\?");
        m = p.matcher(uri);
        if (m.find()) {
            providerName = m.group(1);
            documentType = m.group(2);
        }

        LuceneIndex newIndex = null;
        IndexWriter newIndexWriter = null;
        LuceneIndex index = (documentType.equalsIgnoreCase(FILECATALOG)) ? fileIndex : hoIndex;
        IndexWriter writer = index.acquireWriter();
        readAndSetGlobalLuceneConfig(index, documentType);
        QueryIterator itr = null;

        try {
            CatalogProvider catalogProvider = selectProvider(providerName);
            String linkPrefix = providerName + "/" + documentType + "/";
            logger.info(providerName + " provider queries " + documentType + " filter " + filter + " copytype " + copyType);
            itr = catalogProvider.query(documentType, filter, null, copyType);
            // fileStorageListener is consulted once, before any chunk is written.
            fileStorageListener.canWrite();
            // Stops when the iterator is null, returns null, or yields an empty JSON array; each
            // pass handles one chunk of up to 500 records.
            while (itr != null) {
                String jstr = itr.nextAsJson(chunkSize);
                if (jstr == null) {
                    logger.info("Indexing terminated because nextAsJson returns null");
                    break;
                }

                JSONArray array = JSONArray.fromObject(jstr);
                if (array.size() == 0) {
                    logger.info("Indexing terminated because JSONArray size zero");
                    break;
                }

                // The overflow decision is made per chunk, so a long run can move from the primary
                // index to an overflow folder part way through.
                try {
                    // Check for new lucene index...
                    if (documentType.equalsIgnoreCase(FILECATALOG)) {
                        if (index.getMaxIndexErrorCount() - writer.numDocs() > array.size()) {
                            checkIndexOverflow(index, writer, array.size());
                        } else if (newIndex != null && newIndexWriter != null && newIndex.getMaxIndexErrorCount() - newIndexWriter.numDocs() > array.size() ) {
                            checkIndexOverflow(newIndex, newIndexWriter, array.size()
                            );
                        } else {
                            if (newIndexWriter != null) {
                                newIndex.releaseWriter();
                                newIndexWriter = null;
                            }
                            File dirPath = new File(luceneBasePath);
                            String[] allIndexes = dirPath.list();
                            List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
                            fIndexes.removeIf(s -> s.equals("lucfileidx"));
                            boolean isNewIndexNeeded = false;
                            if (!fIndexes.isEmpty()) {
                                for (String idx : fIndexes) {
                                    String repostr = luceneBasePath + "/" + idx;
                                    // Index already available.
                                    if (newIndexesMap.get(repostr) != null) {
                                        newIndex = newIndexesMap.get(repostr);
                                        readAndSetGlobalLuceneConfig(newIndex, documentType);
                                    }
                                    newIndexWriter = newIndex.acquireWriter();
                                    if (newIndex.getMaxIndexErrorCount() - newIndexWriter.numDocs() > array.size() ) {
                                        readAndSetGlobalLuceneConfig(newIndex, documentType);
                                        checkIndexOverflow(newIndex, newIndexWriter, array.size());
                                        isNewIndexNeeded = false;
                                        break;
                                    }
                                    else {
                                        newIndex.releaseWriter();
                                        newIndexWriter = null;
                                        isNewIndexNeeded = true;
                                    }
                                }
                            }

                            if ((fIndexes.isEmpty() || isNewIndexNeeded) && allIndexes.length < maxIndexFolderCount) {
                                String newIndexName = "lucfileidx".concat(String.valueOf(allIndexes.length));
                                String repostr = luceneBasePath + "/" + newIndexName;
                                newIndex = new LuceneIndex(repostr, false, scheduledExecutor, fileReaderTermsIndexDivisor);
                                newIndexesMap.put(repostr, newIndex);
                                newIndexWriter = newIndex.acquireWriter();
                                isNewIndexNeeded = false;
                                readAndSetGlobalLuceneConfig(newIndex, documentType);
                                checkIndexOverflow(newIndex, newIndexWriter, array.size());
                            } else if ((fIndexes.isEmpty() || isNewIndexNeeded) && allIndexes.length >= maxIndexFolderCount) {
                                String message = "Lucene Index Overflow Error: Maximum index limit reached please remove some file index data to index files";
                                logger.error(message);
                                setAlertForIndexing(message, AlertType.ALERT_ERROR);
                                throw new Exception(message);
                            }

                        }
                    } else {
                        checkIndexOverflow(index, writer, array.size());
                    }
                } catch (Exception ex) {
                    // An overflow error skips only this chunk: the flag is set on the iterator,
                    // and the loop fetches the next chunk without writing this one.
                    itr.setIndexOverflowError(true);
                    continue;
                }

                for (int x = 0; x < array.size(); x++) {
                    JSONObject jobj = (JSONObject) array.get(x);
                    // A null JSON object ends processing of the current chunk only; later chunks
                    // are still read.
                    if (jobj.isNullObject()) {
                        logger.info("Indexing terminated because JSONObject is null object");
                        break;
                    }
                    // thisCount counts documents added by this call; it decides whether searchers
                    // are refreshed and is reported in the result.
                    thisCount++;
                    Document doc = createLuceneDocument(providerName, jobj, fs);
                    doc.add(new StringField(LINK, linkPrefix + jobj.getString("_id"), Field.Store.YES));
                    doc.add(new StringField(UNIQUEID, generateUniqueId(providerName, documentType, getValidPK(jobj)), Field.Store.YES));
                    doc.add(new TextField("documentType", documentType, Field.Store.YES));
                    doc.add(new TextField(_HIDDEN, documentType, Field.Store.NO));

                    if (newIndexWriter == null)
                        writer.addDocument(doc);
                    else
                        newIndexWriter.addDocument(doc);
                }
                index.flushWriter(array.size(), false);

                if (newIndexWriter != null) {
                    newIndex.flushWriter(array.size(), false);
                }
            }
        } catch (Exception e) {
            throw new XSBException(e.getMessage(), e);
        } finally {
            // Cleanup order is close the iterator, flush with (0, true), read totals and refresh
            // searchers. Writers are released in the inner finally, so they are freed even if
            // flushing throws.
            if (itr != null)
                itr.close();

            try {
                index.flushWriter(0, true);
                // totalCount is the document count of whichever index received writes: the
                // overflow writer when one was used, otherwise the primary.
                if (newIndexWriter == null)
                    totalCount = writer.numDocs();
                else {
                    newIndex.flushWriter(0, true);
                    totalCount = newIndexWriter.numDocs();
                }
                // Searchers are refreshed only when something was added, so an empty run leaves
                // readers as they were.
                if (thisCount > 0) {
                    index.refreshSearcher();
                    if (newIndexWriter != null)
                        newIndex.refreshSearcher();
                }
            } catch (Exception e) {
                throw new XSBException("Failed to persist to Lucene repository", e);
            } finally {
                index.setCurrentIndexCount(writer.numDocs());
                index.releaseWriter();
                if (newIndexWriter != null) {
                    newIndex.setCurrentIndexCount(newIndexWriter.numDocs());
                    newIndex.releaseWriter();
                    newIndexesMap.put(newIndex.getLuceneRepo(), newIndex);
                }
            }
        }
        long t2 = System.currentTimeMillis();
        // The result carries elapsed milliseconds, documents added by this call and the target
        // index's document count.
        IndexResult result = new IndexResult();
        result.setTime(t2 - t1);
        result.setThisCount(thisCount);
        result.setTotalCount(totalCount);
        logger.info("Indexed " + thisCount + " documents in " + (t2 - t1) + "milliseconds. Total index " + totalCount);
        return result;
    }

    private IndexResult indexByRestApi(String uri, List<FieldSelector> fs) {
        long thisCount = 0;
        long totalCount = 0;
        long t1 = System.currentTimeMillis();
        String providerName = "", documentType = "";

        // Provider and type are the two path segments after the catalog path in the URI and must
        // be followed by "?"; an unmatched URI leaves them empty.
        Pattern p = Pattern.compile("api/endeavour/catalog/(.*?)/(.*?)\\?");
        Matcher m = p.matcher(uri);
        if (m.find()) {
            providerName = m.group(1);
            documentType = m.group(2);
        }
        logger.info(providerName + " provider queries " + documentType);

        LuceneIndex index = (documentType.equalsIgnoreCase(FILECATALOG)) ? fileIndex : hoIndex;
        IndexWriter writer = index.acquireWriter();
        readAndSetGlobalLuceneConfig(index, documentType);
        LuceneIndex newIndex = null;
        IndexWriter newIndexWriter = null;
        
        // Pages are fetched with a fresh CustomRestTemplate, and each response's nextPage link is
        // followed until a page has no children.
        RestTemplate template = new CustomRestTemplate();
        String nextPage = uri;
        try {
            do {
                // Each "{...}" segment of the page URI becomes a template variable carrying the
                // original text, so the REST template substitutes it as a value instead of
                // expanding it. Example: "a{b}c" becomes "a{x0}c" with x0 = "{b}".
                Pattern p1 = Pattern.compile("\\{.*?\\}");
                Matcher m1 = p1.matcher(nextPage);
                // Changing {***} to x0,x1,x2 structure to avoid replacement of special characters in the link.
                StringBuilder uriVar = new StringBuilder("");
                Map<String, String> vars = new HashMap<String, String>();
                int current = 0, count = 0;
                while (m1.find()) {
                    uriVar.append(nextPage.substring(current, m1.start() + 1));
                    uriVar.append("x" + count);
                    current = m1.end() - 1;
                    vars.put("x" + count, nextPage.substring(m1.start(), m1.end()));
                    count++;
                }
                uriVar.append(nextPage.substring(current));

                // The response is read as a map whose "children" list holds the records of this
                // page.
                Map<String, Object> map = (Map<String, Object>) template.getForObject(uriVar.toString(), Object.class, vars);
                List<Map<String, Object>> children = (List<Map<String, Object>>) map.get("children");
                // An empty page ends paging even if the response still carries a nextPage link.
                if (children.isEmpty())
                    break;

                // Check for new lucene index...
                if (documentType.equalsIgnoreCase(FILECATALOG)) {
                    if (index.getMaxIndexErrorCount() - writer.numDocs() > children.size()) {
                        checkIndexOverflow(index, writer, children.size());
                    } else if (newIndex != null && newIndexWriter != null && newIndex.getMaxIndexErrorCount() - newIndexWriter.numDocs() > children.size() ) {
                        checkIndexOverflow(newIndex, newIndexWriter, children.size()
                        );
                    } else {
                        if (newIndexWriter != null) {
                            newIndex.releaseWriter();
                            newIndexWriter = null;
                        }
                        File dirPath = new File(luceneBasePath);
                        String[] allIndexes = dirPath.list();
                        List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
                        fIndexes.removeIf(s -> s.equals("lucfileidx"));
                        boolean isNewIndexNeeded = false;
                        if (!fIndexes.isEmpty()) {
                            for (String idx : fIndexes) {
                                String repostr = luceneBasePath + "/" + idx;
                                // Index already available.
                                if (newIndexesMap.get(repostr) != null) {
                                    newIndex = newIndexesMap.get(repostr);
                                }
                                newIndexWriter = newIndex.acquireWriter();
                                if (newIndex.getMaxIndexErrorCount() - newIndexWriter.numDocs() > children.size() ) {
                                    readAndSetGlobalLuceneConfig(newIndex, documentType);
                                    checkIndexOverflow(newIndex, newIndexWriter, children.size());
                                    isNewIndexNeeded = false;
                                    break;
                                }
                                else {
                                    newIndex.releaseWriter();
                                    newIndexWriter = null;
                                    isNewIndexNeeded = true;
                                }
                            }
                        }

                        if ((fIndexes.isEmpty() || isNewIndexNeeded) && allIndexes.length < maxIndexFolderCount) {
                            String newIndexName = "lucfileidx".concat(String.valueOf(allIndexes.length));
                            String repostr = luceneBasePath + "/" + newIndexName;
                            newIndex = new LuceneIndex(repostr, false, scheduledExecutor, fileReaderTermsIndexDivisor);
                            newIndexesMap.put(repostr, newIndex);
                            newIndexWriter = newIndex.acquireWriter();
                            isNewIndexNeeded = false;
                            readAndSetGlobalLuceneConfig(newIndex, documentType);
                            checkIndexOverflow(newIndex, newIndexWriter, children.size());
                        } else if ((fIndexes.isEmpty() || isNewIndexNeeded) && allIndexes.length >= maxIndexFolderCount) {
                            // With no folder room left, an error alert is raised and the exception
                            // is caught in place; nothing from this page is written, and paging
                            // goes on with the next page.
                            String message = "Lucene Index Overflow Error: Maximum index limit reached please remove some file index data to index files";
                            logger.error(message);
                            setAlertForIndexing(message, AlertType.ALERT_ERROR);
                            try {
                                throw new Exception(message);
                            } catch (Exception ex) {
                                nextPage = makeLink(map, "nextPage");
                                continue;
                            }
                        }

                    }
                } else {
                    checkIndexOverflow(index, writer, children.size());
                }

                for (Map<String, Object> child : children) {
                    thisCount++;
                    Document doc = createLuceneDocument(providerName, child, fs);

                    // The link comes from the record's links/self/href and the unique id from its
                    // "pk" property.
                    doc.add(new StringField(LINK, makeLink(child, "self"), Field.Store.YES));
                    doc.add(new StringField(UNIQUEID, generateUniqueId(providerName, documentType, (String) child.get(PK)), Field.Store.YES));
                    doc.add(new TextField("documentType", documentType, Field.Store.YES));
                    doc.add(new TextField(_HIDDEN, documentType, Field.Store.NO));
                    if (newIndexWriter == null)
                        writer.addDocument(doc);
                    else
                        newIndexWriter.addDocument(doc);
                }
                index.flushWriter(children.size(), false);

                if (newIndexWriter != null) {
                    newIndex.flushWriter(children.size(), false);
                }

                // The next page URI is read from links/nextPage/href of the page response.
                nextPage = makeLink(map, "nextPage");
            } while (nextPage != null);
        } catch (Exception e) {
            throw new XSBException(e.getMessage(), e);
        } finally {
            try {
                // Writer null checks guard the flush, count and release steps in cleanup.
                if (writer != null)
                    index.flushWriter(0, true);

                if (newIndexWriter == null) {
                	if(writer!=null)
                		totalCount = writer.numDocs();
                }
                else {
                    newIndex.flushWriter(0, true);
                    totalCount = newIndexWriter.numDocs();
                }
            } catch (Exception e) {
                throw new XSBException("Failed to persist to Lucene repository", e);
            } finally {
                if(writer!=null){
                    index.setCurrentIndexCount(writer.numDocs());
                    index.releaseWriter();               
                }
                if (newIndexWriter != null) {
                    newIndex.setCurrentIndexCount(newIndexWriter.numDocs());
                    newIndex.releaseWriter();
                    newIndexesMap.put(newIndex.getLuceneRepo(), newIndex);
                }
            }
        }

        long t2 = System.currentTimeMillis();
        IndexResult result = new IndexResult();
        result.setTime(t2 - t1);
        result.setThisCount(thisCount);
        result.setTotalCount(totalCount);
        logger.info("Indexed " + thisCount + " documents in " + (t2 - t1) + "milliseconds. Total index " + totalCount);
        return result;
    }

    private enum AlertType {
        ALERT_WARN,
        ALERT_ERROR
    }

    /**
     * Builds an active overflow alert with a fixed name, the SEARCH category, zero thresholds and
     * the given message; its WARN or ERROR type follows the AlertType.
     */
    private void setAlertForIndexing(String message, AlertType type) {
        AlertDTO alert = new AlertDTO();

        alert.setId(null);
        alert.setUUID(null);
        alert.setName("LUCENE_INDEX_OVERFLOW");
        alert.setCategory(XSBCategory.SEARCH.name());
        if (type == AlertType.ALERT_WARN)
            alert.setType(XSBMessageType.WARN.name());
        else if (type == AlertType.ALERT_ERROR)
            alert.setType(XSBMessageType.ERROR.name());

        alert.setThreshold(0L);
        alert.setThresholdWarning(0L);
        alert.setThresholdError(0L);
        alert.setSubType(XSBSubtype.ALERT.name());
        alert.setDataSource("LUCENE_SEARCH");
        alert.setNotificationTime(new Date());
        alert.setStatus(XSBStatus.ACTIVE.name());
        alert.setMessage(LogUtil.getLogMessage(null, message, new Object[0]));
        alert.setMessageName("ALERT_LUCENE_INDEX_OVERFLOW");
        try {
            // A failure to store the alert is only logged, so it never replaces the indexing
            // outcome or its exception.
            notificationDAO.addAlert(alert);
        } catch (Exception e) {
            logger.error(message);
        }
    }

    /**
     * Synchronized on this template, so concurrent batches check counts one at a time. Example
     * with error 900,000 and warn 700,000: 650,000 + 500 passes quietly; 699,800 + 500 = 700,300
     * passes with a warning alert; 899,800 + 500 = 900,300 raises an error alert and throws.
     */
    private synchronized void checkIndexOverflow(LuceneIndex index, IndexWriter writer, long indexCount) throws Exception {
        index.setCurrentIndexCount(writer.numDocs());
        long currentIndexCount = index.getCurrentIndexCount();
        long newIndexCount = currentIndexCount + indexCount;

        logger.info("LuceneTempalateImpl: currentIndexCount = " + Long.toString(currentIndexCount) + " requested = " + Long.toString(indexCount));

        // The total must stay strictly below the error count; reaching it exactly is already an
        // error.
        if (newIndexCount < index.getMaxIndexErrorCount()) {
            logger.debug("Lucene Index : Index Count = " + newIndexCount + " Max Index Count = " + index.getMaxIndexErrorCount());

            if (newIndexCount > index.getMaxIndexWarnCount()) {
                String message = "Lucene Index Overflow Warning: Index Count = " + newIndexCount + ", Max Index Count = " + index.getMaxIndexErrorCount();
                logger.warn(message);
                setAlertForIndexing(message, AlertType.ALERT_WARN);
            }
            return;
        }

        String message = "Lucene Index Overflow Error: Index Count = " + newIndexCount + ", Max Index Count = " + index.getMaxIndexErrorCount();
        logger.error(message);
        setAlertForIndexing(message, AlertType.ALERT_ERROR);
        throw new Exception(message);
    }

    /**
     * With a separator, values are split into pieces for the catch-all field while the named field
     * keeps the full text; without one, the whole value goes to both. Non-string values are
     * ignored when a separator is set.
     */
    private void addText(Document doc, Map<String, Object> catalog, FieldSelector fs, Field.Store store) {
        Object propertyPath = fs.getField();
        if (fs.getSeparator() != null) {
            ArrayList<String> terms = new ArrayList<>();
            // A list of property paths is joined into one value, adding the separator unless the
            // next value already starts with it. Example: "a,b" and "c" with "," give "a,b,c" and
            // pieces a, b, c.
            if (propertyPath instanceof List) {
                StringBuilder sb = new StringBuilder();
                for (Object o : (List) propertyPath) {
                    Object fieldValue = getProperty(catalog, o.toString());
                    if (fieldValue instanceof String) {
                        String strValue = (String) fieldValue;
                        parseAndAdd(strValue, fs.getSeparator(), terms);
                        if (sb.length() > 0 && !strValue.startsWith(fs.getSeparator()))
                            sb.append(fs.getSeparator());
                        sb.append(fieldValue);
                    }
                }

                // The joined text is stored only when longer than one character, so a
                // one-character result adds no named field, though its pieces still reach the
                // catch-all field.
                if (sb.length() > 1) {
                    doc.add(new TextField(fs.getName(), sb.toString(), store));
                }

            } else {
                Object fieldValue = getProperty(catalog, propertyPath.toString());
                if (fieldValue instanceof String) {
                    parseAndAdd((String) fieldValue, fs.getSeparator(), terms);
                    doc.add(new TextField(fs.getName(), fieldValue.toString(), store));
                }
            }
            if (!terms.isEmpty()) {
                for (String termValue : terms)
                    doc.add(new TextField(_HIDDEN, termValue, Field.Store.NO));
            }
        } else {
            Object value = getProperty(catalog, propertyPath.toString());
            if (value != null) {
                doc.add(new TextField(_HIDDEN, value.toString(), Field.Store.NO));
                doc.add(new TextField(fs.getName(), value.toString(), store));
            }
        }
    }

    private void parseAndAdd(String value, String separator, List<String> terms) {
        // split treats the separator as a regular expression. A value made only of separators,
        // such as ",," with ",", yields an empty array and is kept whole as one term; otherwise
        // empty pieces are dropped.
        String[] arr = value.split(separator);
        if (arr.length == 0)
            terms.add(value);
        else {
            for (String s : arr)
                if (!s.isEmpty()) {
                    terms.add(s);
                }
        }
    }

    /**
     * Every document starts with the provider name, stored and in the catch-all field, then gets
     * one field per selector. Missing properties are skipped; numeric types expect a Number and
     * throw ClassCastException otherwise.
     */
    private Document createLuceneDocument(String catalogName, Map<String, Object> catalog, List<FieldSelector> fs) {
        Document doc = new Document();

        doc.add(new TextField("catalogProvider", catalogName, Field.Store.YES));
        doc.add(new TextField(_HIDDEN, catalogName, Field.Store.NO));

        for (FieldSelector s : fs) {
            Field.Store store = s.isStore() ? Field.Store.YES : Field.Store.NO;
            if (s.getType() == FieldType.TEXT) {
                addText(doc, catalog, s, store);
                continue;
            }

            Object value = getProperty(catalog, s.getField().toString());
            if (value == null) // null check
                continue;

            Field field = null;
            switch (s.getType()) {
                case LONG:
                    field = new LongField(s.getName(), ((Number) value).longValue(), store);
                    break;
                case STRING:
                    field = new StringField(s.getName(), value.toString(), store);
                    break;
                case INT:
                    field = new IntField(s.getName(), ((Number) value).intValue(), store);
                    break;
                case DOUBLE:
                    field = new DoubleField(s.getName(), ((Number) value).doubleValue(), store);
                    break;
                case FLOAT:
                    field = new FloatField(s.getName(), ((Number) value).floatValue(), store);
                    break;
            }

            // field stays null for a type with no case here, and then no field is added.
            if (field != null) {
                doc.add(field);
            }
        }

        return doc;
    }

    /**
     * Walks a slash-separated path through nested maps: "links/self/href" reads
     * catalog["links"]["self"]["href"]. A key with no slash, or one starting with "/", is looked
     * up as written. A missing map at any hop gives null.
     */
    private Object getProperty(Map catalog, String key) {
        int loc = key.indexOf('/');

        while (loc > 0 && catalog != null) {
            catalog = (Map) catalog.get(key.substring(0, loc));
            key = key.substring(loc + 1);
            loc = key.indexOf('/');
        }

        return catalog == null ? null : catalog.get(key);
    }

    /**
     * Reads links/<linkType>/href and converts the value with toString, or gives null when the
     * link is missing.
     */
    private String makeLink(Map map, String linkType) {
        Object href = getProperty(map, "links/" + linkType + "/href");
        return href == null ? null : href.toString();
    }

    // Filters out documents with duplicate lucene ids.
    private Filter getProcessingFilterBasedOnCriteria(SearchCriteria criteria) {
        // The criteria argument is not consulted; the filter always keys on the unique id field.
        return new DuplicateFilter("luceneid");
    }

    /**
     * A null or "*" provider searches both indexes, "filecatalog" in any case only the file index,
     * and anything else only the high-level object index. The readers are those of the given
     * searchers, which the caller acquired and releases.
     */
    private IndexReader[] getIndexReaders(SearchCriteria criteria, IndexSearcher hoSearcher, IndexSearcher fileSearcher) {
        logger.info("catalogProvider = " + criteria.getProvider());
        if (criteria.getProvider() == null || criteria.getProvider().equals("*")) {
            return new IndexReader[]{fileSearcher.getIndexReader(), hoSearcher.getIndexReader()};
        } else if (criteria.getProvider().equalsIgnoreCase("filecatalog")) {
            return new IndexReader[]{fileSearcher.getIndexReader()};
        } else {
            return new IndexReader[]{hoSearcher.getIndexReader()};
        }
    }

    @Override
    public SearchResults search(SearchCriteria criteria) {
        long searchTime = 0, searchHits = 0, total = 0;
        ScoreDoc lastDoc = null;
        List<MatchedDocument> matches = Collections.emptyList();
        Query query = createLuceneQuery(criteria.getQuery());
        long t1 = System.currentTimeMillis();

        // These two searchers are released in the finally block however the search ends.
        IndexSearcher hoSearcher = hoIndex.acquireSearcher();
        IndexSearcher fileSearcher = fileIndex.acquireSearcher();

        // Create MultiReader
        MultiReader reader = new MultiReader(getIndexReaders(criteria, hoSearcher, fileSearcher));

        // Initialize composite reader (for per field missing use SlowCompositeReaderWrapper)
        SlowCompositeReaderWrapper compReader = null;
        try {
            compReader = new SlowCompositeReaderWrapper(reader);
            compReader.getFieldInfos().iterator();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Set composite reader
        IndexSearcher searcher = new IndexSearcher(compReader);

        DocumentCursor startPos = criteria.getStartPos();
        // The cursor's doc, score and shard rebuild the ScoreDoc, so searchAfter continues after
        // the previous page's last hit.
        ScoreDoc pos = startPos == null ? null : new ScoreDoc(startPos.getDoc(), startPos.getScore(), startPos.getShard());

        try {
            Filter df = null;
            // Unique mode keeps searching after the last hit, asking only for the shortfall, while
            // the page is short and the last batch held a duplicate. Example: 10 are needed and a
            // batch of 10 has 3 repeats, so 7 are kept and 3 more are requested. A batch with no
            // repeats or no hits ends the loop.
            if (criteria.isUnique()) {
                df = null;
                int iTotalCntRequired = criteria.getDocCount();
                int iActualCount = 0;
                boolean hasSkippedData = true;
                Set<String> idList = new HashSet<String>();
                matches = new LinkedList<MatchedDocument>();

                while ((iTotalCntRequired > iActualCount) && hasSkippedData) {
                    long st = System.currentTimeMillis();
                    // df is always null here, so no Lucene filter narrows the search.
                    TopDocs hits = searcher.searchAfter(pos, query, df, iTotalCntRequired - iActualCount);
                    total = reader.numDocs();
                    long end = System.currentTimeMillis();
                    searchTime += end - st;
                    searchHits = hits.totalHits;
                    hasSkippedData = false;
                    for (ScoreDoc scoreDoc : hits.scoreDocs) {
                        Document doc = searcher.doc(scoreDoc.doc);
                        if (!idList.contains(doc.getField(UNIQUEID).stringValue())) {
                            idList.add(doc.getField(UNIQUEID).stringValue());
                            MatchedDocument mdoc = new MatchedDocument();
                            mdoc.setScore(scoreDoc.score);
                            mdoc.setLink(doc.getField(LINK).stringValue());
                            mdoc.setLuceneid(doc.getField(UNIQUEID).stringValue());
                            Map<String, Object> data = new HashMap<>();
                            List<IndexableField> fields = doc.getFields();
                            for (IndexableField f : fields) {
                                retrieveStoredValue(data, f);
                            }
                            mdoc.setData(data);
                            iActualCount++;
                            matches.add(mdoc);
                        } else
                            hasSkippedData = true;

                        // The cursor advances over duplicates too, so the next batch or page does
                        // not return them again.
                        lastDoc = scoreDoc;
                        pos = lastDoc;
                    }
                }
            } else {
                // Non-unique mode runs one searchAfter for the requested count with no
                // de-duplication.
                TopDocs hits = searcher.searchAfter(pos, query, df, criteria.getDocCount());
                total = reader.numDocs();
                long t2 = System.currentTimeMillis();
                searchTime = t2 - t1;
                searchHits = hits.totalHits;
                matches = new LinkedList<MatchedDocument>();
                for (ScoreDoc scoreDoc : hits.scoreDocs) {
                    Document doc = searcher.doc(scoreDoc.doc);
                    MatchedDocument mdoc = new MatchedDocument();
                    mdoc.setScore(scoreDoc.score);
                    mdoc.setLink(doc.getField(LINK).stringValue());
                    mdoc.setLuceneid(doc.getField(UNIQUEID).stringValue());
                    Map<String, Object> data = new HashMap<>();
                    List<IndexableField> fields = doc.getFields();
                    for (IndexableField f : fields) {
                        retrieveStoredValue(data, f);
                    }
                    mdoc.setData(data);
                    matches.add(mdoc);
                    lastDoc = scoreDoc;
                }
            }

        } catch (Exception e) {
            logger.error("", e);
            throw new XSBException(e.getMessage(), e);
        } finally {
        	hoIndex.releaseSearcher(hoSearcher);
            fileIndex.releaseSearcher(fileSearcher);
        }

        SearchResults sr = new SearchResults();
        sr.setSearchTime(searchTime);
        sr.setHits(searchHits);
        // total is the document count of the composite reader, reported as the index size.
        sr.setResultSet(matches);
        sr.setIndexSize(total);

        if (lastDoc != null) {
            sr.setLastPosition(new DocumentCursor(lastDoc.doc, lastDoc.score, lastDoc.shardIndex));
        }
        logger.info("Found " + searchHits + " documents in " + searchTime + "milliseconds. Total index size " + total);
        return sr;
    }

    @Override
    public SearchResults searchFileIndex(SearchCriteria criteria, int pageNumber) {
        long searchTime = 0, searchHits = 0, total = 0;
        ScoreDoc lastDoc = null;
        List<MatchedDocument> matches = Collections.emptyList();
        Query query = createLuceneQuery(criteria.getQuery());
        long t1 = System.currentTimeMillis();

        IndexSearcher fileSearcher = fileIndex.acquireSearcher();

        // Create MultiReader
        MultiReader reader = new MultiReader(new IndexReader[]{fileSearcher.getIndexReader()});

        // Initialize composite reader (for per field missing use SlowCompositeReaderWrapper)
        SlowCompositeReaderWrapper compReader = null;
        try {
            compReader = new SlowCompositeReaderWrapper(reader);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Set composite reader
        IndexSearcher searcher = new IndexSearcher(compReader);

        DocumentCursor startPos = criteria.getStartPos();
        ScoreDoc pos = startPos == null ? null : new ScoreDoc(startPos.getDoc(), startPos.getScore(), startPos.getShard());
        try {
            Filter df = null;
            if (criteria.isUnique()) {
                df = null;
                int iTotalCntRequired = criteria.getDocCount();
                int iActualCount = 0;
                boolean hasSkippedData = true;
                LuceneIndex currentIndex = null;
                IndexSearcher currentSearcher = null;
                Set<String> idList = new HashSet<String>();

                // A page already built is returned unchanged when a cursor is given and its number
                // is cached; page 0 is never served from the cache.
                if (pos != null && pageNumber != 0 && previousPageSearchResults.containsKey(pageNumber))
                    return previousPageSearchResults.get(pageNumber);

                // No cursor means a new search, and all paging state is reset. With a cursor and a
                // recorded folder other than the file index, the searcher switches to that folder
                // so the cursor applies to the same reader.
                if (pos == null) {
                    uniqueLuceneIds = new HashSet<String>();
                    previousPageSearchResults = new HashMap<Integer, SearchResults>();
                    currentSearchIndexForUnique = null;
                    pageCount = 0;
                } else if (currentSearchIndexForUnique != null && !currentSearchIndexForUnique.equals(fileIndex.getLuceneRepo())) {
                    currentIndex = newIndexesMap.get(currentSearchIndexForUnique);
                    currentSearcher = currentIndex.acquireSearcher();
                    reader = new MultiReader(new IndexReader[]{currentSearcher.getIndexReader()});
                    compReader = new SlowCompositeReaderWrapper(reader);
                    searcher = new IndexSearcher(compReader);
                }

                matches = new LinkedList<MatchedDocument>();
                File dirPath = new File(luceneBasePath);
                String[] allIndexes = dirPath.list();
                List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
                fIndexes.removeIf(s -> s.equals("lucfileidx"));

                while ((iTotalCntRequired > iActualCount) && hasSkippedData) {
                    long st = System.currentTimeMillis();
                    TopDocs hits = searcher.searchAfter(pos, query, df, iTotalCntRequired - iActualCount);
                    total = reader.numDocs();
                    long end = System.currentTimeMillis();
                    searchTime += end - st;
                    searchHits = hits.totalHits;
                    hasSkippedData = false;
                    // do subsequent search
                    if (hits.scoreDocs.length == 0) {
                        if (currentSearchIndexForUnique != null) {
                            String str = currentSearchIndexForUnique.substring(currentSearchIndexForUnique.lastIndexOf("/") + 1);
                            fIndexes.removeIf(s -> s.equals(str));
                        }
                        if (!fIndexes.isEmpty()) {
                            for (String idx : fIndexes) {
                                String repostr = luceneBasePath + "/" + idx;
                                if (currentIndex != null)
                                    currentIndex.releaseSearcher(currentSearcher);
                                currentIndex = newIndexesMap.get(repostr);
                                currentSearcher = currentIndex.acquireSearcher();
                                reader = new MultiReader(new IndexReader[]{currentSearcher.getIndexReader()});
                                compReader = new SlowCompositeReaderWrapper(reader);
                                searcher = new IndexSearcher(compReader);
                                hits = searcher.searchAfter(null, query, df, iTotalCntRequired - iActualCount);
                                if (hits.totalHits > 0)
                                    break;
                            }
                        }
                    }

                    for (ScoreDoc scoreDoc : hits.scoreDocs) {
                        Document doc = searcher.doc(scoreDoc.doc);
                        // A hit is kept only if its unique id is new both on this page and on all
                        // earlier pages of the search.
                        if (!idList.contains(doc.getField(UNIQUEID).stringValue()) && !uniqueLuceneIds.contains(doc.getField(UNIQUEID).stringValue())) {
                            idList.add(doc.getField(UNIQUEID).stringValue());
                            MatchedDocument mdoc = new MatchedDocument();
                            mdoc.setScore(scoreDoc.score);
                            mdoc.setLink(doc.getField(LINK).stringValue());
                            mdoc.setLuceneid(doc.getField(UNIQUEID).stringValue());
                            Map<String, Object> data = new HashMap<>();
                            List<IndexableField> fields = doc.getFields();
                            for (IndexableField f : fields) {
                                retrieveStoredValue(data, f);
                            }
                            mdoc.setData(data);
                            iActualCount++;
                            matches.add(mdoc);
                        } else
                            hasSkippedData = true;

                        lastDoc = scoreDoc;
                        pos = lastDoc;
                        // The recorded folder is updated only when hits came from an overflow
                        // index, so the next page resumes there.
                        if (currentIndex != null)
                            currentSearchIndexForUnique = currentIndex.getLuceneRepo();
                    }

                    // Ids from this page join the cross-page set after each batch.
                    uniqueLuceneIds.addAll(idList);
                }
                if (currentIndex != null)
                    currentIndex.releaseSearcher(currentSearcher);
            } else {
                // Non-unique mode reads overflow folders first, each from the start, dropping the
                // folder just used on each round. Once none remain or none has hits, it searches
                // the primary file index and stops: after the caller's cursor, or from the start
                // when this call read hits from an overflow folder.
                int iTotalCountrequired = criteria.getDocCount();
                int iActualCount = 0;
                LuceneIndex currentIndex = null;
                IndexSearcher currentSearcher = null;
                MultiReader currentReader = null;
                SlowCompositeReaderWrapper currentCompReader = null;
                File dirPath = new File(luceneBasePath);
                String[] allIndexes = dirPath.list();
                List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
                fIndexes.removeIf(s -> s.equals("lucfileidx"));
                matches = new LinkedList<MatchedDocument>();
                boolean isMoreSearchNeeded = true;
                while ((iTotalCountrequired > iActualCount) && isMoreSearchNeeded) {
                    TopDocs hits = null;
                    // do subsequent search when startdoc is null.
                    if (currentIndex != null) {
                        String str = currentIndex.getLuceneRepo().substring(currentIndex.getLuceneRepo().lastIndexOf("/") + 1);
                        fIndexes.removeIf(s -> s.equals(str));
                    }
                    if (!fIndexes.isEmpty()) {
                        for (String idx : fIndexes) {
                            String repostr = luceneBasePath + "/" + idx;
                            if (currentIndex != null)
                                currentIndex.releaseSearcher(currentSearcher);
                            currentIndex = newIndexesMap.get(repostr);
                            currentSearcher = currentIndex.acquireSearcher();
                            currentReader = new MultiReader(new IndexReader[]{currentSearcher.getIndexReader()});
                            currentCompReader = new SlowCompositeReaderWrapper(currentReader);
                            searcher = new IndexSearcher(currentCompReader);
                            hits = searcher.searchAfter(null, query, df, iTotalCountrequired - iActualCount);
                            if (hits.totalHits > 0)
                                break;
                        }
                    }

                    // Falls back to the primary file index, and the loop ends after this batch. A
                    // position taken in an overflow folder means nothing there and is reset.
                    if (hits == null || hits.scoreDocs.length == 0 || fIndexes.isEmpty()) {
                        if (lastDoc != null)
                            pos = null;
                        searcher = new IndexSearcher(compReader);
                        hits = searcher.searchAfter(pos, query, df, iTotalCountrequired - iActualCount);
                        isMoreSearchNeeded = false;
                    }

                    // The index size comes from the last overflow reader opened when one was used,
                    // otherwise from the primary file index reader.
                    if (currentIndex != null)
                        total = currentReader.numDocs();
                    else
                        total = reader.numDocs();

                    long t2 = System.currentTimeMillis();
                    searchTime = t2 - t1;
                    searchHits = hits.totalHits;
                    for (ScoreDoc scoreDoc : hits.scoreDocs) {
                        Document doc = searcher.doc(scoreDoc.doc);
                        MatchedDocument mdoc = new MatchedDocument();
                        mdoc.setScore(scoreDoc.score);
                        mdoc.setLink(doc.getField(LINK).stringValue());
                        mdoc.setLuceneid(doc.getField(UNIQUEID).stringValue());
                        Map<String, Object> data = new HashMap<>();
                        List<IndexableField> fields = doc.getFields();
                        for (IndexableField f : fields) {
                            retrieveStoredValue(data, f);
                        }
                        mdoc.setData(data);
                        iActualCount += 1;
                        matches.add(mdoc);
                        lastDoc = scoreDoc;
                        pos = lastDoc;
                    }
                }
                if (currentIndex != null)
                    currentIndex.releaseSearcher(currentSearcher);
            }

        } catch (Exception e) {
            logger.error("", e);
            throw new XSBException(e.getMessage(), e);
        } finally {
            fileIndex.releaseSearcher(fileSearcher);
        }

        SearchResults sr = new SearchResults();
        sr.setSearchTime(searchTime);
        sr.setHits(searchHits);
        sr.setResultSet(matches);
        sr.setIndexSize(total);

        if (lastDoc != null) {
            sr.setLastPosition(new DocumentCursor(lastDoc.doc, lastDoc.score, lastDoc.shardIndex));
        }
        logger.info("Found " + searchHits + " documents in " + searchTime + "milliseconds. Total index size " + total);
        // Only unique searches count pages and cache their result under the new page number.
        if (criteria.isUnique()) {
            pageCount += 1;
            previousPageSearchResults.put(pageCount, sr);
        }
        return sr;
    }


    /**
     * Translates an XSBQuery tree: field queries by their type and logic queries into a
     * BooleanQuery. Anything else gives null.
     */
    private Query createLuceneQuery(XSBQuery xq) {
        if (xq instanceof XSBFieldQuery) {
            XSBFieldQuery xfq = (XSBFieldQuery) xq;
            switch (xfq.getType()) {
                case LONG:
                    return createLuceneLongQuery(xfq);
                case STRING:
                    return createLuceneStringQuery(xfq);
                case INT:
                    return createLuceneIntQuery(xfq);
                case DOUBLE:
                    return createLuceneDoubleQuery(xfq);
                case FLOAT:
                    return createLuceneFloatQuery(xfq);
                case TEXT:
                    return createLuceneTextQuery(xfq);
            }
        } else if (xq instanceof XSBLogicQuery) {
            return createLuceneLogicQuery((XSBLogicQuery) xq);
        }

        return null;
    }

    /**
     * AND maps to MUST, OR to SHOULD and NOT to MUST_NOT, and that one occurrence applies to every
     * sub-query.
     */
    private Query createLuceneLogicQuery(XSBLogicQuery xlq) {
        BooleanQuery query = new BooleanQuery();
        BooleanClause.Occur occur = null;

        switch (xlq.getOp()) {
            case AND:
                occur = BooleanClause.Occur.MUST;
                break;
            case OR:
                occur = BooleanClause.Occur.SHOULD;
                break;
            case NOT:
                occur = BooleanClause.Occur.MUST_NOT;
                break;
        }

        // A BooleanQuery with only MUST_NOT clauses matches nothing, so NOT adds a match-all
        // clause first; NOT(a, b) thus returns every document matching neither a nor b.
        if (occur == BooleanClause.Occur.MUST_NOT) {
        	query.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
        }
        for (XSBQuery xq : xlq.getTerms()) {
            query.add(createLuceneQuery(xq), occur);
        }
        return query;
    }

    /**
     * EQUAL becomes the inclusive range [v, v], and RANGE uses the given bounds and inclusivity;
     * other operators give null. The value must be a Double, or an XSBRange of Double, or the cast
     * throws.
     */
    private Query createLuceneDoubleQuery(XSBFieldQuery xfq) {
        if (xfq.getOp() == XSBFieldQuery.FieldOperator.EQUAL) {
            Double value = (Double) xfq.getValue();
            return NumericRangeQuery.newDoubleRange(xfq.getField(), value, value, true, true);
        } else if (xfq.getOp() == XSBFieldQuery.FieldOperator.RANGE) {
            XSBRange<Double> range = (XSBRange<Double>) xfq.getValue();
            return NumericRangeQuery.newDoubleRange(xfq.getField(), range.getLowerBound(), range.getUpperBound(), range.isLowerInclusive(),
                    range.isUpperInclusive());
        } else
            return null;
    }

    /**
     * Same pattern as the double case, for Float values.
     */
    private Query createLuceneFloatQuery(XSBFieldQuery xfq) {
        if (xfq.getOp() == XSBFieldQuery.FieldOperator.EQUAL) {
            Float value = (Float) xfq.getValue();
            return NumericRangeQuery.newFloatRange(xfq.getField(), value, value, true, true);
        } else if (xfq.getOp() == XSBFieldQuery.FieldOperator.RANGE) {
            XSBRange<Float> range = (XSBRange<Float>) xfq.getValue();
            return NumericRangeQuery.newFloatRange(xfq.getField(), range.getLowerBound(), range.getUpperBound(), range.isLowerInclusive(),
                    range.isUpperInclusive());
        } else
            return null;
    }

    /**
     * Same pattern for Long values; the query type must match the numeric type the field was
     * indexed with.
     */
    private Query createLuceneLongQuery(XSBFieldQuery xfq) {
        if (xfq.getOp() == XSBFieldQuery.FieldOperator.EQUAL) {
            Long value = (Long) xfq.getValue();
            return NumericRangeQuery.newLongRange(xfq.getField(), value, value, true, true);
        } else if (xfq.getOp() == XSBFieldQuery.FieldOperator.RANGE) {
            XSBRange<Long> range = (XSBRange<Long>) xfq.getValue();
            return NumericRangeQuery.newLongRange(xfq.getField(), range.getLowerBound(), range.getUpperBound(), range.isLowerInclusive(),
                    range.isUpperInclusive());
        } else
            return null;
    }

    /**
     * Same pattern for Integer values.
     */
    private Query createLuceneIntQuery(XSBFieldQuery xfq) {
        if (xfq.getOp() == XSBFieldQuery.FieldOperator.EQUAL) {
            Integer value = (Integer) xfq.getValue();
            return NumericRangeQuery.newIntRange(xfq.getField(), value, value, true, true);
        } else if (xfq.getOp() == XSBFieldQuery.FieldOperator.RANGE) {
            XSBRange<Integer> range = (XSBRange<Integer>) xfq.getValue();
            return NumericRangeQuery.newIntRange(xfq.getField(), range.getLowerBound(), range.getUpperBound(), range.isLowerInclusive(),
                    range.isUpperInclusive());
        } else
            return null;
    }

    /**
     * Field "*" searches the catch-all field. EQUAL "*" matches all documents; any other value is
     * a lowercased wildcard pattern in which "*" and "?" keep their wildcard meaning. RANGE
     * lowercases both bounds.
     */
    private Query createLuceneTextQuery(XSBFieldQuery xfq) {
        String field = xfq.getField();
        if (field.equals("*"))
            field = _HIDDEN;

        if (xfq.getOp() == XSBFieldQuery.FieldOperator.EQUAL) {
            String value = xfq.getValue().toString();
            if (value.equals("*")) {
                return new MatchAllDocsQuery();
            } else
                return new WildcardQuery(new Term(field, escape(value).toLowerCase()));
        } else if (xfq.getOp() == XSBFieldQuery.FieldOperator.RANGE) {
            XSBRange<String> range = (XSBRange<String>) xfq.getValue();
            return TermRangeQuery.newStringRange(field, escape(range.getLowerBound()).toLowerCase(), escape(range.getUpperBound()).toLowerCase(),
                    range.isLowerInclusive(), range.isUpperInclusive());
        } else
            return null;
    }

    /**
     * STRING fields are matched without lowercasing, since a StringField value is indexed as one
     * exact token; "*" alone matches everything.
     */
    private Query createLuceneStringQuery(XSBFieldQuery xfq) {
        String field = xfq.getField();
        if (xfq.getOp() == XSBFieldQuery.FieldOperator.EQUAL) {
            String value = xfq.getValue().toString();
            if (value.equals("*"))
                return new MatchAllDocsQuery();
            else
                return new WildcardQuery(new Term(field, escape(value)));
        } else if (xfq.getOp() == XSBFieldQuery.FieldOperator.RANGE) {
            XSBRange<String> range = (XSBRange<String>) xfq.getValue();
            return TermRangeQuery.newStringRange(field, escape(range.getLowerBound()), escape(range.getUpperBound()), range.isLowerInclusive(),
                    range.isUpperInclusive());
        } else
            return null;
    }

    /**
     * Copies one stored field into the data map, leaving out link and unique id because they have
     * their own properties. A numeric value is preferred over the string form, and a repeated name
     * becomes a list: two "tag" fields "a" and "b" give ["a", "b"].
     */
    private void retrieveStoredValue(Map<String, Object> data, IndexableField f) {
        if (!f.name().equals(LINK) && !f.name().equals(UNIQUEID)) {
            Object value = (f.numericValue() != null) ? f.numericValue() : f.stringValue();
            if (value != null) {
                if (data.containsKey(f.name())) {
                    Object existValue = data.get(f.name());
                    if (existValue instanceof List<?>) {
                        ((List<Object>) existValue).add(value);
                    } else {
                        List<Object> list = new ArrayList<>();
                        list.add(existValue);
                        list.add(value);
                        data.put(f.name(), list);
                    }
                } else {
                    data.put(f.name(), value);
                }
            }
        }
    }

    @PostConstruct
    public void initLucene() {
        // Removes the boolean clause limit, so large logic queries and expanding wildcard or range
        // queries do not fail on clause count.
        BooleanQuery.setMaxClauseCount(Integer.MAX_VALUE);
        // The pool size follows the folder limit. A failure to open any index stops startup.
        scheduledExecutor = Executors.newScheduledThreadPool(maxIndexFolderCount);

        logger.info(String.format("initLucene. hloReaderTermsDivisor = %d, fileReaderTermsIndexDivisor = %d", hloReaderTermsIndexDivisor, fileReaderTermsIndexDivisor));
        hoIndex = new LuceneIndex(repository, resetIndexes, scheduledExecutor, hloReaderTermsIndexDivisor);
        try {
            fileIndex = new LuceneIndex(fileRepo, resetIndexes, scheduledExecutor, fileReaderTermsIndexDivisor);

            // Each existing overflow folder under the base directory is opened and registered by
            // full path, so indexing, search, delete and snapshot can reach it.
            File dirPath = new File(luceneBasePath);
            String[] allIndexes = dirPath.list();
            List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
            fIndexes.removeIf(s -> s.equals("lucfileidx"));
            if (!fIndexes.isEmpty()) {
                for (String idx : fIndexes) {
                    String repostr = luceneBasePath + "/" + idx;
                    LuceneIndex index = new LuceneIndex(repostr, resetIndexes, scheduledExecutor, fileReaderTermsIndexDivisor);
                    newIndexesMap.put(repostr, index);
                }
            }
        } catch (Exception e) {
            logger.info("Error initializing fileIndex:", e);
            throw new XSBException(e.getMessage(), e);
        }
    }

    /**
     * Reloads five preferences and sets warn and error counts on the given index as percentages of
     * maxIndexCount, choosing file or high-level percentages by document type. Example:
     * maxIndexCount 1,000,000 with 70 and 90 gives 700,000 and 900,000.
     */
    private void readAndSetGlobalLuceneConfig(LuceneIndex index, String documentType) {
        try {
            Integer valueInt = (Integer) ((PreferenceService) preferenceServiceFactory.getService()).getValue("pref.protection.index.maxFileIndexWarnPct");
            if (valueInt != null) {
                maxFileIndexWarnPct = valueInt;
                logger.info("maxFileIndexWarnPct = " + maxFileIndexWarnPct);
            }

            valueInt = (Integer) ((PreferenceService) preferenceServiceFactory.getService()).getValue("pref.protection.index.maxFileIndexErrorPct");
            if (valueInt != null) {
                maxFileIndexErrorPct = valueInt;
                logger.info("maxFileIndexErrorPct = " + maxFileIndexErrorPct);
            }

            valueInt = (Integer) ((PreferenceService) preferenceServiceFactory.getService()).getValue("pref.protection.index.maxHoIndexWarnPct");
            if (valueInt != null) {
                maxHoIndexWarnPct = valueInt;
                logger.info("maxHoIndexWarnPct = " + maxHoIndexWarnPct);
            }

            valueInt = (Integer) ((PreferenceService) preferenceServiceFactory.getService()).getValue("pref.protection.index.maxHoIndexErrorPct");
            if (valueInt != null) {
                maxHoIndexErrorPct = valueInt;
                logger.info("maxHoIndexErrorPct = " + maxHoIndexErrorPct);
            }

            // If this preference is absent, the cast yields null and longValue throws. The catch
            // below then skips the threshold update, so the index keeps its previous counts.
            Long valueLong = ((Number) ((PreferenceService) preferenceServiceFactory.getService()).getValue("pref.protection.index.maxIndexCount")).longValue();
            if (valueLong != null) {
                maxIndexCount = valueLong;
                logger.info("maxIndexCount = " + maxIndexCount);
            }

            // The long cast truncates any fraction; with the default maxIndexCount the limits sit
            // just below Integer.MAX_VALUE in proportion.
            long maxFileIndexWarnCount = (long) ((maxFileIndexWarnPct / 100.0) * maxIndexCount);
            long maxFileIndexErrorCount = (long) ((maxFileIndexErrorPct / 100.0) * maxIndexCount);
            long maxHoIndexWarnCount = (long) ((maxHoIndexWarnPct / 100.0) * maxIndexCount);
            long maxHoIndexErrorCount = (long) ((maxHoIndexErrorPct / 100.0) * maxIndexCount);

            if (documentType.equalsIgnoreCase(FILECATALOG)) {
                index.setMaxIndexWarnCount(maxFileIndexWarnCount);
                index.setMaxIndexErrorCount(maxFileIndexErrorCount);
            } else {
                index.setMaxIndexWarnCount(maxHoIndexWarnCount);
                index.setMaxIndexErrorCount(maxHoIndexErrorCount);
            }
        } catch (Exception ex) {
            // Any failure is logged at info level, and indexing continues with the index's
            // existing thresholds.
            logger.info("Exception: " + ex);
        }
    }


    @PreDestroy
    public void finalizeLucene() throws Exception {
        hoIndex.finalizeLucene();
        fileIndex.finalizeLucene();
        if (!newIndexesMap.isEmpty()) {
            for (String repostr : newIndexesMap.keySet()) {
                newIndexesMap.get(repostr).finalizeLucene();
            }
        }
        scheduledExecutor.shutdown();
    }

    @Override
    public void delete(SearchCriteria criteria) {
        int count = delete(hoIndex, criteria);
        logger.info("Lucene high level object repository deletes " + count);
        count = delete(fileIndex, criteria);
        logger.info("Lucene file detail repository deletes " + count);

        File dirPath = new File(luceneBasePath);
        String[] allIndexes = dirPath.list();
        List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
        fIndexes.removeIf(s -> s.equals("lucfileidx"));

        if (!fIndexes.isEmpty()) {
            for (String idx : fIndexes) {
                String repostr = luceneBasePath + "/" + idx;
                delete(newIndexesMap.get(repostr), criteria);
            }
        }
    }

    @Override
    public void deleteHOIndex(SearchCriteria criteria) {
        int count = delete(hoIndex, criteria);
        logger.info("Lucene high level object repository deletes " + count);
    }

    public void backup(String outputFilePath) {
        // One timestamped name is shared by both snapshots, so they pair up.
        String name = "spp_"+ System.currentTimeMillis();
        backupIndividualIndex(hoIndex, outputFilePath, name );
        backupIndividualIndex (fileIndex, outputFilePath, name);
    }

    /**
     * Takes a snapshot, logs its file names and releases it at once, so files are only listed, not
     * held. IO failures are printed and swallowed.
     */
    private void backupIndividualIndex(LuceneIndex index, String outputFilePath, String snapshotName){
        logger.info(">>>>> backupIndividualIndex ");


        try {

            Map<String, String> snapshotList = ((SnapshotDeletionPolicy)index.getSnapshotPolicy()).getSnapshots();
            for(String key: snapshotList.keySet()) {
                logger.info(" Snapshot :"+key+" --- status ----"+ snapshotList.get(key));
            }
            logger.info(">>>>> done  snapshot list ");

            IndexCommit commit = ((SnapshotDeletionPolicy)index.getSnapshotPolicy()).snapshot(snapshotName);
            Collection<String> fileNames = commit.getFileNames();
            for (String filename: fileNames) {
                logger.info(">>>>> "+filename);
            }
            ((SnapshotDeletionPolicy)index.getSnapshotPolicy()).release(snapshotName);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the snapshotName field, so snapshot() must set it first. The snapshot is held until
     * releaseSnapshot, and file names are prefixed with the repository path. An IO failure releases
     * the snapshots taken so far and is rethrown.
     */
    private void snapshotAndGetFileName(LuceneIndex index, String repoPath, List<String> fileNames){
        logger.info(">>>>> backupIndividualIndex ");

        try {
            IndexCommit commit = ((SnapshotDeletionPolicy)index.getSnapshotPolicy()).snapshot(snapshotName);
            Collection<String> fileNameList = commit.getFileNames();
            for (String fileName: fileNameList) {
                fileNames.add(repoPath+"/"+fileName);
            }
        } catch (IOException e) {
            releaseSnapshot();
            throw new XSBException(e.getMessage(), e);
        }
    }

    /**
     * Same as snapshotAndGetFileName, but returns a new list; it is used once per overflow folder.
     */
    private List<String> snapshotNewIndexAndGetFileName(LuceneIndex index, String repoPath){
    	List<String> fileNames = new ArrayList<String>();
        logger.info(">>>>> backupIndividualIndex ");

        try {
            IndexCommit commit = ((SnapshotDeletionPolicy)index.getSnapshotPolicy()).snapshot(snapshotName);
            Collection<String> fileNameList = commit.getFileNames();
            for (String fileName: fileNameList) {
                fileNames.add(repoPath+"/"+fileName);
            }
        } catch (IOException e) {
            releaseSnapshot();
            throw new XSBException(e.getMessage(), e);
        }
        return fileNames;
    }

    /**
     * Returns the number of documents removed: counts are taken before the delete and after
     * flushing with (0, true). Example: 120 before and 95 after gives 25. Errors are rethrown as
     * XSBException, and the writer is always released with its live count recorded.
     */
    private int delete(LuceneIndex index, SearchCriteria criteria) {
        int countBefore = 0;
        int countAfter = 0;
        IndexWriter writer = index.acquireWriter();
        try {
            Query query = createLuceneQuery(criteria.getQuery());
            countBefore = writer.numDocs();
            writer.deleteDocuments(query);
        } catch (Exception e) {
            logger.error("", e);
            throw new XSBException(e.getMessage(), e);
        } finally {
            try {
                index.flushWriter(0, true);
                countAfter = writer.numDocs();
            } catch (Exception e) {
                logger.error("", e);
                throw new XSBException("Failed to persist to Lucene repository", e);
            } finally {
                index.setCurrentIndexCount(writer.numDocs());
                index.releaseWriter();
            }
        }
        return countBefore - countAfter;
    }

    /**
     * Returns the "pk" string, or an empty string when the object is null or the key is missing.
     * The unique id then ends in the separator, as in "prov/File/".
     */
    private String getValidPK(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                return jsonObject.getString(PK);
            } catch (Exception e) {
                logger.error("", e);
            }
        }
        return "";
    }

    private String escape(String in) {
        // Doubles each backslash, so a wildcard pattern matches it literally: a\b becomes a\\b.
        // Strings without one are returned as they are.
        return in.indexOf('\\') == -1 ? in : in.replaceAll("\\\\", "\\\\\\\\");
    }

    private String generateUniqueId(String providerName, String documentType, String pk) {
        // Example: provider "p1", type "File" and pk "42" give "p1/File/42".
        return providerName + UNIQUEID_SEP + documentType + UNIQUEID_SEP + pk;
    }

    public FileStorageListener getFileStorageListener() {
        return fileStorageListener;
    }

    public void setFileStorageListener(FileStorageListener fileStorageListener) {
        this.fileStorageListener = fileStorageListener;
    }

	@Override
	public List<String> getLucFileIdxContent() {
		return fileIdxNames;
	}
	
    @Override
    public List<String> snapshot(String name) {
        if (snapshotName != null)
            throw new XSBException("Snapshot failed. Another snapshot is already in progress. ");

        snapshotName = name != null? name: "spp_"+ System.currentTimeMillis();
        fileNames = new ArrayList<String>();
        fileIdxNames = new ArrayList<String>();
        newIndexesFileNames = new HashMap<String,List<String>>();
        snapshotAndGetFileName(hoIndex, repository, fileNames);
        snapshotAndGetFileName(fileIndex, fileRepo, fileIdxNames);

        File dirPath = new File(luceneBasePath);
        String[] allIndexes = dirPath.list();
        List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
        fIndexes.removeIf(s -> s.equals("lucfileidx"));

        if (!fIndexes.isEmpty()) {
            for (String idx : fIndexes) {
                String repostr = luceneBasePath + "/" + idx;
                newIndexesFileNames.put(repostr, snapshotNewIndexAndGetFileName(newIndexesMap.get(repostr), repostr));
            }
        }

        return fileNames;
    }

    @Override
    public void releaseSnapshot() {
        try{
            releaseSnapshot(hoIndex);
            releaseSnapshot(fileIndex);

            File dirPath = new File(luceneBasePath);
            String[] allIndexes = dirPath.list();
            List<String> fIndexes = Arrays.asList(allIndexes).stream().filter(i -> i.contains("file")).collect(Collectors.toList());
            fIndexes.removeIf(s -> s.equals("lucfileidx"));
            if (!fIndexes.isEmpty()) {
                for (String idx : fIndexes) {
                    String repostr = luceneBasePath + "/" + idx;
                    releaseSnapshot(newIndexesMap.get(repostr));
                }
            }
        }
        catch (Exception e) {
            logger.info("", e);
        }
        snapshotName = null;
    }

    /**
     * A release that fails, for example because this index's snapshot was never taken, is only
     * logged, so the other indexes are still released.
     */
    private void releaseSnapshot(LuceneIndex index) {
        try {
            ((SnapshotDeletionPolicy)index.getSnapshotPolicy()).release(snapshotName);
        } catch (Exception e) {
            logger.info("", e);
        }
    }
}
