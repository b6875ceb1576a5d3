/*
 * Data holder pairing a delivery mode with its price, its price breakdown entries and the payment
 * methods it accepts.
 */
package com.dorrotec.app.model;

import java.util.List;

public class DeliveryOptions {
  public String priceToPay;
  public DeliveryMode deliveryMode;
  public List<Metadata> priceComponents;
  public List<String> paymentMethods;
}
