/*
 * Receives a multipart POST and copies each named file part into its own temp file, then answers
 * with an XML-like fragment sent as text/html. Parts are read one at a time through
 * FileItemIterator. For a part with a non-empty name, a result element records the escaped client
 * filename and the temp file's absolute path. A part without a name adds an error nofile element.
 * A parse or I/O failure appends an empty error element after what was already built, and the
 * response is still written.
 */
package de.quanetix.fu.mbpd.ui.server.servlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Parses the multipart post-request manually. This servlet writes a temporary
 * file and returns a xml-structured response containing an area for error
 * reporting and the location of the file
 */
public class FileUploadServlet extends HttpServlet {

	private static final long serialVersionUID = -6338047856316885143L;
	private static Logger logger = Logger.getLogger(FileUploadServlet.class);

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		System.out.println("Start Fileupload Servlet");
		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		// Requests that are not multipart get a 400 status before any parsing starts.
		if (!isMultipart) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,
					"Not a multipart request");
			return;
		}

		FileItemFactory fileItemFactory = new DiskFileItemFactory();
		ServletFileUpload servletFileUpload = new ServletFileUpload(
				fileItemFactory);

		StringBuilder sb = new StringBuilder();
		try {

			FileItemIterator fileItemIterator = servletFileUpload
					.getItemIterator(request);

			while (fileItemIterator.hasNext()) {
				FileItemStream fileItemStream = fileItemIterator.next();
				String ending = fileItemStream.getName();

				if (StringUtils.isNotEmpty(ending)) {

					sb.append("<result>");
					sb.append("<filename>");
					sb.append(StringEscapeUtils.escapeXml(fileItemStream.getName()));
					// The temp file keeps the client's extension, e.g. "data.csv" gives the suffix
					// ".csv", and "data" gives just ".".
					ending = "." + FilenameUtils.getExtension(ending);

					sb.append("</filename>");

					InputStream in = fileItemStream.openStream();

					File tempFile = File.createTempFile("tmp", ending);
					// The file is removed only when the JVM exits, not when the request ends.
					tempFile.deleteOnExit();

					// The temp path is written before the copy runs. If copying fails, the result
					// still lists the path and an empty error element follows it.
					sb.append("<tmpname>");
					sb.append(tempFile.getAbsolutePath());
					sb.append("</tmpname>");
					sb.append("</result>");

					OutputStream out = new FileOutputStream(tempFile);
					try {
						IOUtils.copy(in, out);
					} finally {
						// Closing both streams in finally releases them even when the copy throws.
						in.close();
						out.close();
					}
				} else {
					sb.append("<error>nofile</error>");
				}

			}

		} catch (FileUploadException fue) {
			sb.append("<error></error>");
			logger.error(fue);
		} catch (Exception e) {
			sb.append("<error></error>");
			logger.error(e);
		}

		// The response is always a 200 with text/html, even when it carries error elements.
		response.setContentType("text/html");
		response.getWriter().write(sb.toString());

	}
}
