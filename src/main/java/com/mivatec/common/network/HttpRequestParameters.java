/*
 * Collects name/value pairs in order and keeps a URL-encoded query string built in step with them.
 */
package com.mivatec.common.network;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpRequestParameters implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * No method in this class assigns it.
   */
  private String methodName;
  private List<ParametersNameValuePair> parameters = new ArrayList();
  private StringBuilder requsetString = new StringBuilder();

  public void addParameters(String name, String value) {
    ParametersNameValuePair parameter = new ParametersNameValuePair(name, value);
    this.parameters.add(parameter);
    // Each call appends "&name=value" with both parts percent-encoded; repeated names are kept,
    // not replaced.
    this.requsetString.append("&" + Uri.encode(name) + "=" + Uri.encode(value));
  }

  public String getRequsetString() {
    if ((this.requsetString == null) || (this.requsetString.length() == 0)) {
      return "";
    }
    // Drops the leading "&": after adding a=1 and b="x y", the builder holds "&a=1&b=x%20y" and
    // this returns "a=1&b=x%20y".
    return this.requsetString.toString().substring(1);
  }

  public String getMethodName() {
    return this.methodName;
  }

  /**
   * Returns the list field itself, so changes made through it do not update the query string.
   */
  public List<ParametersNameValuePair> getParameters() {
    return this.parameters;
  }
}
