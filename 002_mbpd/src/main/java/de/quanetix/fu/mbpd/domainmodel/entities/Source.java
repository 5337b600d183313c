/*
 * Holds where and from what a strain was isolated, stored as columns of the strain's own row
 * rather than in a table of its own. A Source therefore has no id and is saved, loaded and removed
 * only together with its Strain. Enum values are stored by constant name, and the lookup values
 * are stored as foreign keys to their entities.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Source a strain was isolated from. It is embedded in the strain's table with columns prefixed
 * "source_".
 */
@Embeddable
public class Source implements Serializable {

  private static final long serialVersionUID = 2591519488951865421L;

  /**
   * Stored as the constant's name, e.g. "ANIMAL", not the display text "Animal" that toString
   * gives. Renaming a SourceCategory constant means it no longer matches the values already
   * stored.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "source_category")
  private SourceCategory category;

  /**
   * Points to a SourceDetail, which carries a SourceCategory of its own beside the category field
   * above.
   */
  @ManyToOne
  @JoinColumn(name = "source_detail_id")
  private SourceDetail detail;

  @Column(name = "source_name")
  private String name;

  @ManyToOne
  @JoinColumn(name = "source_ageGroup_id")
  private AgeGroup ageGroup;

  /**
   * 4000 is the column length used for the schema, so the report must fit in 4000 characters.
   */
  @Column(name = "source_report", length = 4000)
  private String report;

  /**
   * Also stored by name, e.g. "UNKNOWN" rather than "Unknown".
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "source_sex")
  private Sex sex;

  @Column(name = "source_samplingDate")
  private Date samplingDate;

  @ManyToOne
  @JoinColumn(name = "source_type_id")
  private SampleType type;

  @ManyToOne
  @JoinColumn(name = "source_geography_id")
  private Geography geography;

  @Column(name = "source_geographyDetails")
  private String geographyDetails;

  public SourceCategory getCategory() {
    return category;
  }

  public void setCategory(SourceCategory category) {
    this.category = category;
  }

  public SourceDetail getDetail() {
    return detail;
  }

  public void setDetail(SourceDetail detail) {
    this.detail = detail;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public AgeGroup getAgeGroup() {
    return ageGroup;
  }

  public void setAgeGroup(AgeGroup ageGroup) {
    this.ageGroup = ageGroup;
  }

  public String getReport() {
    return report;
  }

  public void setReport(String report) {
    this.report = report;
  }

  public Sex getSex() {
    return sex;
  }

  public void setSex(Sex sex) {
    this.sex = sex;
  }

  public Date getSamplingDate() {
    return samplingDate;
  }

  public void setSamplingDate(Date samplingDate) {
    this.samplingDate = samplingDate;
  }

  public SampleType getType() {
    return type;
  }

  public void setType(SampleType type) {
    this.type = type;
  }

  public Geography getGeography() {
    return geography;
  }

  public void setGeography(Geography geography) {
    this.geography = geography;
  }

  public String getGeographyDetails() {
    return geographyDetails;
  }

  public void setGeographyDetails(String geographyDetails) {
    this.geographyDetails = geographyDetails;
  }
}
