package com.mivatec.common.network;

import java.io.Serializable;

public class ParametersNameValuePair implements Serializable {
  private static final long serialVersionUID = 1L;
  private final String name;
  private final String value;

  public ParametersNameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return this.name;
  }

  public String getValue() {
    return this.value;
  }
}
