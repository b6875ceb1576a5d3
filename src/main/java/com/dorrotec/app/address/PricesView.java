/*
 * A vertical white panel that lists price names in one text view and their amounts in a second,
 * with the total to pay in a third. bind builds the two lists in step, so position i in each
 * refers to the same entry.
 */
package com.dorrotec.app.address;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.model.Metadata;

import java.util.List;

public class PricesView extends LinearLayout {
    @InjectView(R.id.price_name_text)
    TextView mPriceNameText;
    @InjectView(R.id.price_value_text)
    TextView mPriceValueText;
    @InjectView(R.id.price_to_pay_text)
    TextView mPriceToPayText;

    public PricesView(Context context) {
        super(context);
        initPricesView();
    }

    public PricesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPricesView();
    }

    public PricesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPricesView();
    }

    /**
     * inject has to follow the inflate because the bound views only exist once the layout has been
     * attached.
     */
    private void initPricesView() {
        LayoutInflater.from(getContext()).inflate(R.layout.prices_view, this);
        ButterKnife.inject(this);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void bind(List<Metadata> prices, String priceToPay){
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // A separator goes before every entry except the first, so n entries give n-1 separators,
        // and an empty list leaves both views blank. For example, entries ("A", 3) and ("B", 12.5)
        // give "A"+SEPARATOR+"B" and YUAN+" 3.00"+SEPARATOR+YUAN+" 12.50".
        for(int i=0; i<prices.size(); i++){
            if(i>0){
                sb.append(Constants.SEPARATOR);
                sb2.append(Constants.SEPARATOR);

            }
            sb.append(prices.get(i).name);
            sb2.append(Constants.YUAN + " " + String.format("%.2f", Double.valueOf(prices.get(i).value)));

        }
        mPriceNameText.setText(sb);
        mPriceValueText.setText(sb2);

        // priceToPay is parsed with Double.valueOf, so a null or non-numeric string throws instead
        // of being shown.
        mPriceToPayText.setText(Constants.YUAN + " " + String.format("%.2f", Double.valueOf(priceToPay)));
    }
}
