/*
 * Holds a validated order: the price to pay, price breakdown lines, items, bonuses, payment and
 * delivery options, the chosen bonus and delivery option ids, plus remainingBalance, canPlaceOrder
 * and cnpoReason. Most data is private and read through getters; only those last three are public
 * fields. Amounts stay strings throughout, so nothing here parses or sums prices. Bonus is the
 * only nested type that implements Parcelable, writing and reading its fields in one fixed order.
 */
package com.dorrotec.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ValidatedOrder {
    /**
     * Kept as a string, like the component values and item prices, so formatting is whatever the
     * data holds.
     */
    private String priceToPay;
    private int bonusId;
    private List<PriceComponents> priceComponents;
    private List<Items> items;
    private List<Bonus> bonus;
    private List<PaymentMethods> paymentMethods;
    /**
     * An int that defaults to 0 when the data leaves it unset, as does bonusId.
     */
    private int deliveryOptionId;
    private List<DeliveryOptions> deliveryOptions;
    private String orderString;
    public String remainingBalance;
    public int canPlaceOrder;
    public String cnpoReason;

    public int getDeliveryOptionId() {
        return deliveryOptionId;
    }

    public int getBonusId() {
        return bonusId;
    }

    public List<DeliveryOptions> getDeliveryOptions() {
        return deliveryOptions;
    }

    public List<PriceComponents> getPriceComponents() {
        return priceComponents;
    }

    public List<Items> getItems() {
        return items;
    }

    public String getPriceToPay() {
        return priceToPay;
    }

    public List<Bonus> getBonus() {
        return bonus;
    }

    public String getOrderString() {
        return orderString;
    }

    public List<PaymentMethods> getPaymentMethods() {
        return paymentMethods;
    }

    /**
     * One line of the price breakdown, keeping both rawName and name alongside a string value.
     */
    public static class PriceComponents{
        private String rawName;
        private String name;
        private String value;

        public String getRawName() {
            return rawName;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One ordered item; count and price are strings, not numbers.
     */
    public static class Items{
        private String textIndent;
        private String itemAttr;
        private String price;
        private String count;
        private String name;

        /**
         * The getter name differs from the field name; it returns textIndent.
         */
        public String getTxtIndent() {
            return textIndent;
        }

        public String getItemAttr() {
            return itemAttr;
        }

        public String getPrice() {
            return price;
        }

        public String getCount() {
            return count;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Bonus entry that can be passed inside an Android Parcel; checked starts false and is the
     * only field with a setter, so it is the only state that can change after construction.
     */
    public static class Bonus implements Parcelable {
        private int id;
        private String duration;
        private String title;
        private String subTitle;
        private String discount;
        private boolean usable;
        private boolean checked = false;

        public Bonus() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: id, duration, title,
         * usable, checked, subTitle, discount; changing one side without the other misreads every
         * later field.
         */
        protected Bonus(Parcel in) {
            id = in.readInt();
            duration = in.readString();
            title = in.readString();
            // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
            usable = in.readByte() != 0;
            checked = in.readByte() != 0;
            subTitle = in.readString();
            discount = in.readString();
        }

        /**
         * Android's Parcelable mechanism looks up this static CREATOR to rebuild single Bonus
         * objects and arrays of them.
         */
        public static final Creator<Bonus> CREATOR = new Creator<Bonus>() {
            @Override
            public Bonus createFromParcel(Parcel in) {
                return new Bonus(in);
            }

            @Override
            public Bonus[] newArray(int size) {
                return new Bonus[size];
            }
        };

        public String getSubTitle() {
            return subTitle;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }

        public int getId() {
            return id;
        }

        public String getDuration() {
            return duration;
        }

        public String getTitle() {
            return title;
        }

        public boolean isUsable() {
            return usable;
        }

        public String getDiscount() {
            return discount;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        /**
         * Note that subTitle and discount come after the two flag bytes, not with the other
         * strings, matching the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(duration);
            dest.writeString(title);
            dest.writeByte((byte) (usable ? 1 : 0));
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeString(subTitle);
            dest.writeString(discount);
        }
    }

    /**
     * Payment option whose id is a string, unlike DeliveryOptions, whose id is an int.
     */
    public static class PaymentMethods{
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class DeliveryOptions{
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
