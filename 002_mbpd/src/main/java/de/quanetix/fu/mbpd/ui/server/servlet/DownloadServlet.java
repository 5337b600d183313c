/*
 * Sends a file that belongs to a strain as an HTTP download. doGet reads the type, name and
 * strainId parameters and gets the strain through the strainService bean from the Spring web
 * context. It then finds the attachment or sequence whose filename equals name and streams the
 * bytes from getBlob with an attachment Content-Disposition header. Attachments get a content type
 * from their extension; sequences are always sent as octet-stream. Any failure, including missing
 * parameters or no match, is logged and rethrown as ServletException.
 */
package de.quanetix.fu.mbpd.ui.server.servlet;

import de.quanetix.fu.mbpd.domainmodel.entities.DocumentAttachment;
import de.quanetix.fu.mbpd.domainmodel.entities.Sequence;
import de.quanetix.fu.mbpd.domainmodel.entities.Strain;
import de.quanetix.fu.mbpd.services.StrainService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DownloadServlet extends HttpServlet {

	private static final long serialVersionUID = -6338947856316811143L;
	private static Logger logger = Logger.getLogger(DownloadServlet.class);

	private static final String SEQUENCE = "sequence";
	private static final String ATTACHEMENT = "attachment";

	private static final String OCTET_STREAM = "application/octet-stream";

	/**
	 * Maps filename extensions to content types, e.g. "Report.DOCX" gives the wordprocessingml
	 * type. A name ending in ".docx" does not end with ".doc", so those two keys never both match.
	 */
	private static final Map<String, String> mimeTypes = new HashMap<String, String>() {
		private static final long serialVersionUID = 6459731164872773562L;
		{
			put(".doc", "application/msword");
			put(".docx",
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			put(".xls", "application/vnd.ms-excel");
			put(".zip", "application/zip");
		}
	};

	/**
	 * Returns the type of the first key that ends the filename, ignoring case, and octet-stream
	 * when none matches, e.g. "notes.txt".
	 */
	private String getMimeType(final String filename) {

		for (String key : mimeTypes.keySet()) {
			if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filename,
					key)) {
				return mimeTypes.get(key);
			}
		}
		return OCTET_STREAM;
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String fileName = null;
		InputStream is = null;
		String sType = request.getParameter("type");
		String sName = request.getParameter("name");
		String sStrainId = request.getParameter("strainId");

		try {
			// StringUtils.isEmpty treats null and "" alike, so an absent parameter and an empty
			// parameter are both rejected.
			if (StringUtils.isEmpty(sType) || StringUtils.isEmpty(sName)
					|| StringUtils.isEmpty(sStrainId)) {

				logger.warn("Missing Parameters: Type:" + sType + " | Name:"
						+ sName + " | Id:" + sStrainId);

				throw new ServletException("Missing parameters");
			}

			String mimetype = null;

			// A strainId that is not numeric throws NumberFormatException here, which the catch
			// below wraps in ServletException.
			Long strainId = Long.valueOf(sStrainId);
			WebApplicationContext applicationContext = WebApplicationContextUtils
					.getWebApplicationContext(getServletContext());
			StrainService sService = applicationContext.getBean(
					"strainService", StrainService.class);

			Strain strain = sService.fetchStrainData(strainId);
			if (ATTACHEMENT.equals(sType)) {

				if (strain.getDocumentAttachments() == null
						|| strain.getDocumentAttachments().isEmpty()) {
					throw new ServletException("Wrong parameters");
				}

				Iterator<DocumentAttachment> iter = strain.getDocumentAttachments().iterator();
				DocumentAttachment doc = null;

				while (iter.hasNext()) {

					DocumentAttachment a = iter.next();

					// The match is exact and case-sensitive, and the loop stops at the first
					// attachment with that filename.
					if (a.getFilename().equals(sName)) {
						logger.debug(a.getFilename() + "?=" + sName);
						doc = a;
						break;
					}
				}

				if (doc == null) {
					throw new ServletException("Wrong parameters");
				}

				fileName = doc.getFilename();
				mimetype = getMimeType(fileName);
				is = new ByteArrayInputStream(sService.getBlob(doc.getBlobId()));

			} else if (SEQUENCE.equals(sType)) {

				if (strain.getSequences() == null
						|| strain.getSequences().isEmpty()) {
					throw new ServletException("Wrong parameters");
				}
				Iterator<Sequence> iter = strain.getSequences().iterator();
				Sequence seq = null;

				while (iter.hasNext()) {
					Sequence t = iter.next();
					if (t.getFilename().equals(sName)) {
						seq = t;
						break;
					}
				}

				if (seq == null) {
					throw new ServletException("Wrong parameters");
				}

				fileName = seq.getFilename();
				// Sequences skip getMimeType, so a sequence file ending in ".zip" is still sent as
				// octet-stream.
				mimetype = OCTET_STREAM;
				is = new ByteArrayInputStream(sService.getBlob(seq.getBlobId()));

			} else {
				throw new ServletException("Type not available");
			}

			// Content type and headers are set before the body is copied, because they must go out
			// ahead of the bytes.
			response.setContentType(mimetype);
			response.setHeader("Content-Disposition", "attachment; filename=\""
					+ fileName + "\"");

			response.setHeader("Cache-Control", "must-revalidate");

			IOUtils.copy(is, response.getOutputStream());
			response.flushBuffer();
		} catch (Exception e) {
			// Both the ServletExceptions thrown above and any other failure end up here and leave
			// as ServletException.
			logger.error(e);
			throw new ServletException(e);
		}
	}
}
