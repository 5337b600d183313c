/*
 * Records one sequence file of a strain: a file name, an optional comment and the id of the stored
 * content. The strain_id column in its table is written through Strain.sequences.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Pattern;

import de.quanetix.fu.mbpd.domainmodel.interfaces.HasId;

/**
 * Sequence file of a strain. The file's content is the Blob with the id blobId. The strain
 * is a read-only back reference; Strain.sequences writes the join column.
 */
@Entity
public class Sequence implements HasId {

  private static final long serialVersionUID = -3144991165827980447L;

  /**
   * The provider fills this from a database sequence on persist, so it stays null until the
   * Sequence is saved.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  private String filename;

  @Pattern(regexp = "[^|#]*", message = "validationInvalidChars")
  private String comment;

  private String blobId;

  /**
   * setStrain alone never moves a sequence to another strain. The join column changes only when
   * the sequence is added to or removed from a strain's sequences set.
   */
  @ManyToOne
  @JoinColumn(name = "strain_id", insertable = false, updatable = false)
  private Strain strain;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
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

  public Strain getStrain() {
    return strain;
  }

  public void setStrain(Strain strain) {
    this.strain = strain;
  }
}
