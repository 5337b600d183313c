/*
 * Writes every stored sequence into one FASTA file and then requests a configured URL, logging an
 * error when any response line is exactly "error". Each Sequence from dao.listAll has its blob's
 * bytes read as text. Lines starting with ">" become a header built from the strain id, blob id
 * and line index, and all other lines are copied unchanged. fastaFilePath, blastUrl and dao come
 * from setters or injection and must be set before exporting. The DAO reads run in one read-only
 * transaction.
 */
package de.quanetix.fu.mbpd.services.hibernate;

import de.quanetix.fu.mbpd.domainmodel.entities.Blob;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.services.dao.Dao;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class Export {

    private static Logger logger = Logger.getLogger(Export.class);

    private String fastaFilePath;

    private String blastUrl;

    @Autowired
    private Dao dao;

    /**
     * Any failure is rethrown as ServiceException before callUrl is reached, and the finally
     * closes the writer quietly even after the normal close.
     */
    @Transactional(readOnly = true)
    public void exportSequencesToFasta() throws ServiceException {
        int count = 0;
        BufferedWriter bufferWriter = null;
        try {
            File file = new File(fastaFilePath);
            // Deleting and recreating the file makes each run replace the previous export instead
            // of appending to it.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileWriter fileWriter = new FileWriter(file);
            bufferWriter = new BufferedWriter(fileWriter);
            List<Sequence> sequences = (List<Sequence>) dao.listAll(Sequence.class);
            for (Sequence seq : sequences) {
                // An unknown blob id yields null, so reading its data fails and the catch turns
                // that into ServiceException.
                Blob b = dao.readBlob(seq.getBlobId());
                // No charset is given, so the bytes are decoded with the platform default.
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(
                        b.getData())));
                String readLine = null;
                int index = 0;
                while ((readLine = bufferReader.readLine()) != null) {
                    if (readLine.startsWith(">")) {
                        bufferWriter.write(">" + seq.getStrain().getStrainId() + "|" + seq.getBlobId() + index);
                        // count totals header lines across all sequences and is handed to callUrl.
                        count++;
                    } else {
                        bufferWriter.write(readLine);
                    }
                    bufferWriter.newLine();
                    index++;
                }
                bufferReader.close();
            }
            bufferWriter.close();
            fileWriter.close();

        } catch (IOException ioe) {
            logger.error("Error while export", ioe);
            throw new ServiceException("Error while export", ioe);
        } catch (Exception e) {
            logger.error("Error while export", e);
            throw new ServiceException("Error while export", e);
        } finally {
            IOUtils.closeQuietly(bufferWriter);
        }

        // Runs only after a complete export, so BLAST is never rebuilt from a partial file.
        callUrl(count);
    }

    /**
     * Reads the whole response and only logs errors, so a failing URL never makes the export
     * throw.
     */
    private void callUrl(int size) {
        BufferedReader br = null;
        try {
            URL url = new URL(blastUrl);
            URLConnection conn = url.openConnection();
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                if ("error".equals(inputLine)) {
                    logger.error("Failed to export the blast database");
                }
            }
            br.close();
        } catch (MalformedURLException me) {
            logger.error(me);
        } catch (IOException ioe) {
            logger.error(ioe);
        } finally {
            IOUtils.closeQuietly(br);
        }
    }

    public void setBlastUrl(String url) {
        this.blastUrl = url;
    }

    public void setFastaFilePath(String fastaFilePath) {
        this.fastaFilePath = fastaFilePath;
    }

    public void setDao(Dao dao) {
        this.dao = dao;
    }

}
