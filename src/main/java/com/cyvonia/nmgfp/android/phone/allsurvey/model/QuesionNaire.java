/*
 * Serializable record for one household row, with strings for code, name, state and address and an
 * int population, each read and set through plain accessors with no checks.
 */
package com.cyvonia.nmgfp.android.phone.allsurvey.model;

import java.io.Serializable;

/**
 * 摸底排查列表中的一户：户编码、户主姓名、脱贫状态、家庭人口和地址
 */
public class QuesionNaire implements Serializable {
  private String code;
  private String name;
  private String state;
  /**
   * Starts at 0 when it is never set, while the string fields stay null.
   */
  private int population;
  private String address;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public int getPopulation() {
    return population;
  }

  public void setPopulation(int population) {
    this.population = population;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }
}
