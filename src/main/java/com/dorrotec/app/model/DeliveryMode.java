/*
 * Plain data holder for a delivery mode: its name, numeric id and introduction text.
 */
package com.dorrotec.app.model;

public class DeliveryMode {

  public String name;
  public int id;
  public String introduction;
}
