/*
 * Shows payment channels as list rows, one PayType per row. getView inflates a row layout found by
 * resource name and keeps its child views in a holder stored as the row's tag, so recycled rows
 * skip the lookups. Each row shows one of two sub-layouts, picked by the item's name: a normal one
 * with icon and title, or a quick-pay one that also shows the card name and masked number held in
 * this adapter. setPayIcon turns the numeric type into a drawable, and the card setters must be
 * called before rows are bound for their values to appear.
 */
package cn.egame.terminal.sdk.pay.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.model.PayType;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

/**
 * 支付渠道adapter
 */
public final class PayTypeAdapter extends BaseAdapter {

	/**
	 * Shown only on the quick-pay row; they stay null until setCardName and setCardNumber are
	 * called.
	 */
	private String cardName;
	/**
	 * getView appends this after three masked groups of four, so only this text of the number is
	 * visible.
	 */
	private String cardNumber;

	/**
	 * Holds the caller's list itself, with PayType elements that getView casts. Changes the caller
	 * makes show up on the next getView pass.
	 */
	private ArrayList items;
	private Context context;

	public PayTypeAdapter(Context context, ArrayList payTypes) {
		this.context = context;
		this.items = payTypes;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable if the list is reordered.
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Drawables are looked up by name in the host package at runtime. Several codes share an icon
	 * (1 and 6; 3, 4 and 9). A type outside 1 to 9 leaves the view's current image in place, which
	 * on a recycled row is the previous item's icon.
	 */
	private void setPayIcon(int type, ImageView iconView) {
		switch (type) {
		case 1:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_credit_card", "drawable", context.getPackageName()));
			break;
		case 2:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_payment_aidou", "drawable", context.getPackageName()));
			break;
		case 3:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_payment_zhifubao", "drawable", context.getPackageName()));
			break;
		case 4:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_payment_zhifubao", "drawable", context.getPackageName()));
			break;
		case 5:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_payment_calls", "drawable", context.getPackageName()));
			break;
		case 6:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_credit_card", "drawable", context.getPackageName()));
			break;
		case 7:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_payment_weixin", "drawable", context.getPackageName()));
			break;
		case 8:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_payment_phone", "drawable", context.getPackageName()));
			break;
		case 9:
			iconView.setImageResource(context.getResources().getIdentifier("egame_sdk_tv_icon_payment_zhifubao", "drawable", context.getPackageName()));
			break;
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View container;
		PayTypeViewHolder holder;
		Logger.d("getView", "position" + position);
		PayType payType = (PayType) items.get(position);
		// A new row is built only when there is no view to recycle. Inflating with a null parent
		// means the row's own layout params are not applied from a parent.
		if (convertView == null) {
			holder = new PayTypeViewHolder();
			// Layout and view ids are resolved by name through getIdentifier rather than generated
			// R constants, so they come from whatever package the context belongs to.
			container = (LinearLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("egame_sdk_tv_pay_type_list_item", "layout", context.getPackageName()), null);
			holder.iconView = (ImageView) container.findViewById(context.getResources().getIdentifier("image", "id", context.getPackageName()));
			holder.titleView = (TextView) container.findViewById(context.getResources().getIdentifier("title", "id", context.getPackageName()));
			holder.normalLayout = (LinearLayout) container.findViewById(context.getResources().getIdentifier("eganme_nomal", "id", context.getPackageName()));
			holder.fastLayout = (LinearLayout) container.findViewById(context.getResources().getIdentifier("eganme_fast", "id", context.getPackageName()));
			holder.cardNameText = (TextView) container.findViewById(context.getResources().getIdentifier("card_name", "id", context.getPackageName()));
			holder.cardNumText = (TextView) container.findViewById(context.getResources().getIdentifier("card_num", "id", context.getPackageName()));
			holder.fastIconView = (ImageView) container.findViewById(context.getResources().getIdentifier("fast_image", "id", context.getPackageName()));
			holder.fastTitleView = (TextView) container.findViewById(context.getResources().getIdentifier("fast_title", "id", context.getPackageName()));
			container.setTag(holder);
		} else {
			container = convertView;
			holder = (PayTypeViewHolder) container.getTag();
		}

		// Only an exact match on this name selects the quick-pay layout. Both branches set the
		// visibility of both sub-layouts, because a recycled row may have last shown the other
		// kind.
		if ("信用卡快捷支付".equals(payType.name)) {
			holder.normalLayout.setVisibility(View.GONE);
			holder.fastLayout.setVisibility(View.VISIBLE);
			holder.fastTitleView.setText(payType.name);
			this.setPayIcon(payType.type, holder.fastIconView);
			holder.cardNameText.setText(cardName);
			holder.cardNumText.setText("**** **** **** " + cardNumber);
		} else {
			holder.normalLayout.setVisibility(View.VISIBLE);
			holder.fastLayout.setVisibility(View.GONE);
			holder.titleView.setText(payType.name);
			this.setPayIcon(payType.type, holder.iconView);
		}
		return container;
	}

	public final void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public final void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

}
