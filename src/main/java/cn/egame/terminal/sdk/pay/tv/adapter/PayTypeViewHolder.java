/*
 * Plain holder for the views of one pay-way list row; its package-private fields can be set and
 * read only by code in this package.
 */
package cn.egame.terminal.sdk.pay.tv.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付方式列表行的控件
 */
final class PayTypeViewHolder {
    ImageView iconView;
    TextView titleView;
    LinearLayout normalLayout;
    LinearLayout fastLayout;
    TextView cardNameText;
    TextView cardNumText;
    ImageView fastIconView;
    TextView fastTitleView;
}
