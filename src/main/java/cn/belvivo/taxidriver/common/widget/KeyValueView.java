package cn.belvivo.taxidriver.common.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.utils.NumberFormatUtil;
import cn.belvivo.taxidriver.utils.NumberUtils;
import cn.belvivo.taxidriver.utils.ViewUtil;

/**
 * One fee row: the item's name on the left, its amount in yuan on the right. The amount comes in
 * fen; type 0 is an added item, type 1 a deducted one, shown with a minus sign (250 gives "-2.50元").
 */
public class KeyValueView extends LinearLayout {

    public KeyValueView(Context context, String key, int valueCents, int type) {
        super(context);
        setOrientation(HORIZONTAL);
        setPadding(0, 0, 0, ViewUtil.dp2px(8));

        TextView keyView = new TextView(context);
        keyView.setText(key);
        keyView.setTextSize(14);
        keyView.setTextColor(getResources().getColor(R.color.text_second));
        addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView valueView = new TextView(context);
        valueView.setText((type == 1 ? "-" : "") + NumberUtils.convert(NumberFormatUtil.fen2yuan(valueCents), 2)
                + getResources().getString(R.string.money_symbol));
        valueView.setTextSize(14);
        valueView.setTextColor(getResources().getColor(R.color.text_first));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
