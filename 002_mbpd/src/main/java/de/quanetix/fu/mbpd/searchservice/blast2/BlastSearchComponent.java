/*
 * Runs a sequence search against an external HTTP service and returns the strain ids it reports.
 * The input is normalized, checked against a fixed letter set and sent as the query parameter to
 * blastUrl. Each response line of the form id|... contributes one id. Connection failures become
 * ServiceException, and bad input, whether found locally or reported by the service, becomes
 * ValidationException.
 */
package de.quanetix.fu.mbpd.searchservice.blast2;

import de.quanetix.fu.mbpd.ui.shared.exceptions.ServiceException;
import de.quanetix.fu.mbpd.ui.shared.exceptions.ValidationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;

public class BlastSearchComponent {

  @Autowired
  private ResourceBundleMessageSource messageSource;

  private static Logger logger = Logger.getLogger(BlastSearchComponent.class);

  private static Pattern pattern = Pattern.compile("^[ACGTURYKMSWBDHVN-]*$");

  private String blastUrl;

  public Set<Long> searchStrains(String searchString) throws ValidationException, ServiceException {
    // Strips all whitespace and uppercases, so "acg t" becomes "ACGT".
    String urlString = searchString.replaceAll("\\s+", "").toUpperCase();

    // The anchors make the whole string match the set; an empty string passes.
    if (!pattern.matcher(urlString).find()) {
      throw new ValidationException(messageSource.getMessage("invalidCharsInFasta", null, null));
    }

    Set<Long> results = new HashSet<Long>();
    BufferedReader br = null;
    try {
      // The allowed characters are letters and hyphen, which need no URL encoding.
      URL url = new URL(blastUrl + "?query=" + urlString);
      URLConnection conn = url.openConnection();

      br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String inputLine;

      // each result line starts with "<strainId>|"
      while ((inputLine = br.readLine()) != null) {
        int index = -1;
        // index > 0 needs at least one character before the bar: "42|x" yields 42, while a line
        // starting with | is skipped.
        if ((index = inputLine.indexOf('|')) > 0) {
          try {
            Long strainId = Long.parseLong(inputLine.substring(0, index));
            if (!results.contains(strainId)) {
              results.add(strainId);
            }
          } catch (NumberFormatException nfe) {
            logger.error("Id is not a number: " + inputLine, nfe);
          }
        } else if ("invalid".equals(inputLine)) {
          throw new ValidationException(messageSource.getMessage("invalidCharsInFasta", null, null));
        }
      }

      br.close();

      return results;

    } catch (MalformedURLException me) {
      throw new ServiceException("Could not connect to blast service(apache)", me);
    } catch (IOException ioe) {
      throw new ServiceException("Could not connect to blast service(apache)");
    } finally {
      // Also closes the reader when an exception ended the loop early.
      IOUtils.closeQuietly(br);
    }

  }

  public void setBlastUrl(String blastUrl) {
    this.blastUrl = blastUrl;
  }

}
