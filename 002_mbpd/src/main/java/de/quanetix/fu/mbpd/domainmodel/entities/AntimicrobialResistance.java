/*
 * One test result that links a shared Antimicrobial row and a shared MicInterpretation row to a
 * measured value and a MicGroup. JPA maps the fields directly because @Id sits on a field, so the
 * MIC_-style accessor names have no effect on columns.
 */
package de.quanetix.fu.mbpd.domainmodel.entities;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import de.quanetix.fu.mbpd.domainmodel.interfaces.HasId;

/**
 * Result of testing a strain against an antimicrobial: the MIC value, its interpretation
 * standard and its group.
 */
@Entity
public class AntimicrobialResistance implements HasId {

  private static final long serialVersionUID = 1884680339112278091L;

  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE)
  private Long id;

  @ManyToOne
  private Antimicrobial antimicrobial;

  @ManyToOne
  private MicInterpretation micInterpretation;

  /**
   * Boxed Float, so a missing measurement stays null instead of becoming 0.0.
   */
  private Float micValue;

  /**
   * Stored as the constant name, e.g. RESISTANT, not the toString label Resistant or the ordinal;
   * renaming a constant breaks loading of existing rows, while reordering does not.
   */
  @Enumerated(EnumType.STRING)
  private MicGroup micGroup;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Antimicrobial getAntimicrobial() {
    return antimicrobial;
  }

  public void setAntimicrobial(Antimicrobial antimicrobial) {
    this.antimicrobial = antimicrobial;
  }

  public MicInterpretation getMIC_Interpretation() {
    return micInterpretation;
  }

  public void setMIC_Interpretation(MicInterpretation micInterpretation) {
    this.micInterpretation = micInterpretation;
  }

  public Float getMIC_Value() {
    return micValue;
  }

  public void setMIC_Value(Float micValue) {
    this.micValue = micValue;
  }

  public MicGroup getMIC_Group() {
    return micGroup;
  }

  public void setMIC_Group(MicGroup micGroup) {
    this.micGroup = micGroup;
  }
}
