package de.quanetix.fu.mbpd.ui.server.servlet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This Servlet is used to serve export files (either CSV or XLS), mime types
 * are being set depending on file extension.
 * 
 * To prevent remote attacks on the filesystem it only serves files that
 * reside in the directory specified by the system property java.io.tmpdir.
 * 
 * The file name must be specified by the request parameter 'file'
 */
public class ExportServlet extends HttpServlet {

	private static final long serialVersionUID = -6338947856316811143L;
	private static Logger logger = Logger.getLogger(ExportServlet.class);

	private static final Map<String, String> mimeTypes = new HashMap<String, String>() {
		private static final long serialVersionUID = 6459731164872773562L;
		{
			put(".xls", "application/msexcel");
			put(".csv", "text/comma-separated-values");
			put(".zip", "application/zip");
		}
	};

	private String getMimeType(final String filename) {

		for (String key : mimeTypes.keySet()) {
			if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filename,
					key)) {
				return mimeTypes.get(key);
			}
		}
		return "application/octet-stream";
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String fileParameter = request.getParameter("file");

		try {
			if (StringUtils.isEmpty(fileParameter)) {

				logger.warn("Missing Parameter: File: " + fileParameter);

				throw new ServletException("Missing parameters");
			}

			File file = new File(System.getProperty("java.io.tmpdir")
					+ File.separator, fileParameter);

			// reject names that resolve outside the temp directory
			File tmpDir = new File(System.getProperty("java.io.tmpdir"))
					.getCanonicalFile();
			if (!file.getCanonicalPath().startsWith(
					tmpDir.getPath() + File.separator)) {
				throw new ServletException("Invalid file");
			}

			String filename = file.getAbsolutePath();
			String mimetype = getMimeType(filename);
			
			response.setContentType(mimetype);
			response.setHeader("Cache-Control", "must-revalidate");

			response.setHeader("Content-Disposition", "attachment; filename=\""
					+ fileParameter + "\"");

			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			in.read(buffer);
			in.close();

			InputStream is = new ByteArrayInputStream(buffer);
			IOUtils.copy(is, response.getOutputStream());
			response.flushBuffer();

		} catch (Exception e) {
			logger.error(e);
			throw new ServletException(e);
		}
	}
}
