package de.quanetix.fu.mbpd.domainmodel.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * Content of an uploaded document or sequence file, stored under an id the strain service
 * assigns. Server side only.
 */
@Entity
public class Blob implements Serializable {

  private static final long serialVersionUID = -1867057465560046109L;

  @Id
  private String id;

  @Lob
  private byte[] data;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }
}
