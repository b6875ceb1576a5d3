/*
 * Serializable order record holding payment state, prices, status, cancel and delivery info, and
 * lists of price lines, images, status items, payment methods and goods. It also carries share,
 * complain, comment, success and status links and a speedOrder.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    /**
     * indexPage starts at 0, unlike the other ints, which take Java's default.
     */
    public int indexPage = 0;
    public boolean needsPayment;
    public String paymentId;
    public String paymentDueAt;
    public String priceToPay;
    public String totalPrice;
    public int totalCount;
    public int id;
    public int status;
    public String createdAt;
    public String orderStatus;
    public CancelOrder cancelOrder;
    public DeliveryInfo deliveryInfo;
    public List<Metadata> priceComponents;
    public List<Metadata> metadata;
    public List<GoodImage> goodImages;
    public List<orderStatus> statusItems;
    public List<PaymentMethods> paymentMethods;
    public List<GoodsItem> items;

    /**
     * The five share strings start as "", while the other String fields start null.
     */
    public String shareImgUrl = "";
    public String shareUrl = "";
    public String shareTitle = "";
    public String shareIcon = "";
    public String shareContent = "";

    public String complainBtnName;
    public String complainUrl;
    public String commentBtnName;
    public String commentUrl;
    public String successUrl;
    public String statusUrl;

    public SpeedOrder speedOrder;

    /**
     * Delivery progress given as a list of status strings with an index into it.
     */
    public static class DeliveryInfo implements Serializable {

        public List<String> statuses;
        public int index;

    }

    /**
     * One status item with a date, name, active flag, description and link.
     */
    public static class orderStatus implements Serializable {

        public String date;
        public String name;
        public boolean active;
        public String desc;
        public String url;

    }

    /**
     * Unlike the other nested types, it keeps id and name private behind setters and getters.
     */
    public static class PaymentMethods implements Serializable {

        private String id;
        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
