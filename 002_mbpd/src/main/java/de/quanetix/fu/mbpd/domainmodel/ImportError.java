package de.quanetix.fu.mbpd.domainmodel;

import java.io.Serializable;

/**
 * A row of an import file that could not be imported, with the reason.
 */
public class ImportError implements Serializable {

  private static final long serialVersionUID = 8872401391263340916L;

  private int rowNumber;

  private String errorMessage;

  public ImportError() {
  }

  public ImportError(int rowNumber, String errorMessage) {
    this.rowNumber = rowNumber;
    this.errorMessage = errorMessage;
  }

  public int getRowNumber() {
    return rowNumber;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
