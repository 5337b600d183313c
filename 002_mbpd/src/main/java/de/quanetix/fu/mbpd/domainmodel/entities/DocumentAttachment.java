/*
 * Metadata row for one attached file: type, filename and comment live here, while the bytes sit in
 * a separate Blob found by its string key.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Pattern;

import de.quanetix.fu.mbpd.domainmodel.interfaces.HasId;

/**
 * Document attached to a strain. The file's content is the Blob with the id blobId.
 */
@Entity
public class DocumentAttachment implements HasId {

  private static final long serialVersionUID = -7288944388402738048L;

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  @ManyToOne
  private AttachmentType type;

  /**
   * No constraint applies, so the filename may be null or empty.
   */
  private String filename;

  /**
   * Null passes the Pattern check, so an attachment may have no comment; only | and # are refused.
   */
  @Pattern(regexp = "[^|#]*", message = "validationInvalidChars")
  private String comment;

  /**
   * A plain string, not a relation, so JPA neither loads nor removes the matching Blob together
   * with this row.
   */
  private String blobId;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public AttachmentType getType() {
    return type;
  }

  public void setType(AttachmentType type) {
    this.type = type;
  }

  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getBlobId() {
    return blobId;
  }

  public void setBlobId(String blobId) {
    this.blobId = blobId;
  }
}
