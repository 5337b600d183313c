/*
 * Wraps one on-disk Lucene index with a shared, reference-counted IndexWriter and a near-real-time
 * SearcherManager built on it. Callers pair acquireWriter with releaseWriter; when the count drops
 * to zero, a task closes the writer after an idle delay, and a new acquire cancels that pending
 * close. Writes are counted through flushWriter, which commits and refreshes searchers once enough
 * documents accumulate or when forced. A SnapshotDeletionPolicy on the writer config lets commits
 * be pinned for snapshotting.
 */
package com.melrotra.dp.xsb.lucene.impl;

import com.melrotra.dp.xsb.commons.XSBException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.lucene.index.IndexDeletionPolicy;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.KeepOnlyLastCommitDeletionPolicy;
import org.apache.lucene.index.SnapshotDeletionPolicy;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LuceneIndex {
	private static final Logger logger =  LoggerFactory.getLogger(LuceneIndex.class);
	/**
	 * Seconds the writer must stay unreferenced before closeTask commits and closes it.
	 */
	private static final long IDLE = 6l; //IDLE Time in Seconds
	/**
	 * flushWriter commits once the running write count exceeds this; for example, 100 writes then
	 * 60 more gives 160 > 150, so it commits and resets the count to 0.
	 */
	private static final int REFRESH_RATE = 150;

	private final Directory index;
	private final IndexWriterConfig indexConf;

	private IndexWriter writer;

	private final ScheduledExecutorService scheduledExecutor;
	private volatile ScheduledFuture<?> writerCloseHandle;
	private final SearcherManager searcherManager;
	private final Runnable closeTask;
	private final Object writerLock = new Object();
	/**
	 * Number of outstanding acquireWriter calls, guarded by writerLock.
	 */
	private int writerCount;
	/**
	 * Documents written since the last commit, reset by every commitWriter.
	 */
	private AtomicInteger writeCount = new AtomicInteger(0); 
	private String luceneRepo=null; 
	private long maxIndexWarnCount=0;
	private long maxIndexErrorCount=0;
	private volatile AtomicLong currentIndexCount = new AtomicLong(0);

	private SnapshotDeletionPolicy snapshotDelPolicy;
	
	/**
	 * Order matters: the config and snapshot policy are set before any writer opens, the optional
	 * reset runs before the count is read, and the temporary writer is closed before acquireWriter
	 * opens the long-lived one. Any failure is rethrown as XSBException.
	 */
	public LuceneIndex(final String repository, final boolean reset, final ScheduledExecutorService ses, int readerTermsIndexDivisor) {
		this.scheduledExecutor = ses;

		try {
			logger.info("Open Lucene 4.2 from repository " + repository);
			this.setLuceneRepo(repository);
			this.index = FSDirectory.open(new File(repository));

			this.indexConf = new IndexWriterConfig(Version.LUCENE_42, new LowerCaseAnalyzer(Version.LUCENE_42));
			//Set SnapShot policy
			snapshotDelPolicy = new SnapshotDeletionPolicy (new KeepOnlyLastCommitDeletionPolicy());
			this.indexConf.setIndexDeletionPolicy(snapshotDelPolicy);
			//change Reader term index here.
			indexConf.setReaderTermsIndexDivisor(readerTermsIndexDivisor);
			
			if(reset) {
				// delete existing data
				logger.info("Clean lucene repository for fresh new indexes.");
				clearLuceneRepository();
			}

			// Need this to initialize
			IndexWriter mainWriter = new IndexWriter(this.index, this.indexConf);

			long currentCount = mainWriter.numDocs();
			logger.info("Initial index counter : " +currentCount+" for repository = "+repository);
			//Initialize
			this.setCurrentIndexCount(currentCount);
			// Lucene allows one open IndexWriter per directory, so this writer must close before
			// acquireWriter below opens another.
			mainWriter.close();
			
			// The constructor's own acquire leaves writerCount at 1 until a matching
			// releaseWriter; false means deletes need not be applied on reopen.
			this.searcherManager = new SearcherManager(acquireWriter(), false, new SearcherFactory());
			// closes the writer once it has been idle; an acquire that came after the close was
			// scheduled, too late to cancel it, keeps the writer open
			this.closeTask = new Runnable() {
				@Override
				public void run() {
					synchronized(writerLock){
						if(writerCount ==0){
							closeWriter();
						}
					}
				}
			};
		} catch(Exception e) {
			throw new XSBException(e.getMessage(), e);
		}

	}

	public void finalizeLucene() throws IOException {
		closeWriter();  // this includes commitWriter

		if(searcherManager!=null){
			searcherManager.close();
		}
	}

	private void clearLuceneRepository() throws IOException {
		// The previous open mode is restored afterwards so later writers do not also open in
		// CREATE mode and wipe the index.
		IndexWriterConfig.OpenMode openMode = this.indexConf.getOpenMode();
		this.indexConf.setOpenMode(IndexWriterConfig.OpenMode.CREATE);

		IndexWriter createWriter = new IndexWriter(this.index, this.indexConf);
		createWriter.close();

		this.indexConf.setOpenMode(openMode);
	}

	public IndexSearcher acquireSearcher() {
		// Each acquire must be paired with releaseSearcher, or the searcher's reader stays
		// referenced.
		return this.searcherManager.acquire();
	}

	public void releaseSearcher(final IndexSearcher searcher) {
		try {
			this.searcherManager.release(searcher);
		} catch (IOException e) {
			throw new XSBException(e.getMessage(), e);
		}
	}

	public void refreshSearcher() {
		try {
			this.searcherManager.maybeRefresh();
		} catch (IOException e) {
			throw new XSBException(e.getMessage(),e.getCause());
		}
	}

	public IndexDeletionPolicy getSnapshotPolicy(){
		return this.snapshotDelPolicy;
	}

	public IndexWriter acquireWriter() {
		// Cancelling without interrupting stops a pending idle close; for example, two acquires
		// give count 2, two releases bring it to 0 and schedule a close in 6 seconds, and an
		// acquire within that window cancels it and reopens nothing.
		if(this.writerCloseHandle!=null && !this.writerCloseHandle.isDone()){
			this.writerCloseHandle.cancel(false);
		}

		// re-use writer
		synchronized(this.writerLock){
			if(this.writer ==null){
				try {
					this.writer = new IndexWriter(this.index, this.indexConf);
					writerCount = 1;
				} catch (IOException e) {
					throw new XSBException(e.getMessage(), e);
				}
			}else{
				writerCount++;
			}

			return this.writer;
		}
	}

	public void releaseWriter(){
		synchronized(this.writerLock){
			// A close is scheduled only when the last holder releases.
			if(--writerCount ==0){
				this.writerCloseHandle = this.scheduledExecutor.schedule(this.closeTask, IDLE, TimeUnit.SECONDS);
			}

		}

	}

	private void closeWriter(){
		synchronized(this.writerLock){
			if (this.writer != null){
				//close at last
				try{
					commitWriter();
					this.writer.close();
				}catch(Exception e){
					logger.error("", e);
					// A writer whose commit or close failed still holds the write lock; rollback
					// releases it, dropping what was not committed.
					try {
						this.writer.rollback();
					} catch (Exception re) {
						logger.error("", re);
					}
					throw new XSBException(e.getMessage(),e);
				} finally {
					// Cleared even when commit or close fails, so the next acquireWriter opens a
					// fresh writer with the count restarted at 1.
					this.writer = null;
					writerCount = 0;
				}
			}
		}
	}

	private void commitWriter() {
		try {
			this.writer.commit();
		} catch(Exception e) {
			logger.info("",e);
			throw new XSBException(e.getMessage(),e);
		} finally {
			// The searcher refresh and counter reset run even if the commit throws.
			refreshSearcher();
			writeCount.set(0);
		}
	}

	public void flushWriter(final int numWrites, boolean forceCommit){
		// A forced commit is skipped only in the sense that the threshold branch already commits;
		// either path commits at most once per call.
		if((this.writeCount.addAndGet(numWrites))>REFRESH_RATE){
			logger.debug("Commit writer and refresh search because " +REFRESH_RATE+" docs have been added.");
			//Commit and refreshSearch
			commitWriter();
		}else if(forceCommit==true){
			commitWriter();
		}
	}
	
	
	/**
	 * @return the maxIndexErrorCount
	 */
	public long getMaxIndexErrorCount() {
		return maxIndexErrorCount;
	}

	/**
	 * @param maxIndexErrorCount the maxIndexErrorCount to set
	 */
	public void setMaxIndexErrorCount(long maxIndexErrorCount) {
		this.maxIndexErrorCount = maxIndexErrorCount;
	}

	/**
	 * @return the currentIndexCount
	 */
	public long getCurrentIndexCount() {
		return currentIndexCount.get();
	}


	  
	/**
	 * @param count the currentIndexCount to set
	 */
	public void setCurrentIndexCount(long count) {
		this.currentIndexCount.set(count);
	}

	/**
	 * @return the maxIndexWarnCount
	 */
	public long getMaxIndexWarnCount() {
		return maxIndexWarnCount;
	}

	/**
	 * @param maxIndexWarnCount the maxIndexWarnCount to set
	 */
	public void setMaxIndexWarnCount(long maxIndexWarnCount) {
		this.maxIndexWarnCount = maxIndexWarnCount;
	}

	/**
	 * @return the luceneRepo
	 */
	public String getLuceneRepo() {
		return luceneRepo;
	}

	/**
	 * @param luceneRepo the luceneRepo to set
	 */
	public void setLuceneRepo(String luceneRepo) {
		this.luceneRepo = luceneRepo;
	}
}
