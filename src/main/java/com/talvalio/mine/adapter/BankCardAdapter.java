/*
 * Shows bound bank cards in a RecyclerView, each row with the bank name, last four digits and a
 * check icon whose selected state mirrors the card's check flag. The host supplies the list
 * through setCards and drives single selection through selectCard. Row clicks are reported to
 * CardClickListener with the card and its position.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.layout.mine.R;
import com.melvolor.models.BindCardListModel;

import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.CardViewHolder> {
    private Context context;
    private List<BindCardListModel.DataBean> cards;
    private CardClickListener listener;

    public BankCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, parent, false);
        return new CardViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(CardViewHolder holder, int position) {
        bindCard(holder, position);
    }

    private void bindCard(CardViewHolder holder, final int position) {
        if (cards != null && cards.size() > 0) {
            final BindCardListModel.DataBean card = cards.get(position);
            String bankName = card.getBank();
            holder.bankName.setText(bankName);
            String cardNum = card.getCard_end_four();
            holder.cardEndNum.setText(cardNum);
            // Set on every bind because holders are recycled and would otherwise keep the previous
            // card's check state.
            holder.checkIcon.setSelected(card.isCheck());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // card and position are the ones captured when this row was last bound.
                        listener.onCardClicked(card, position);
                    }
                }
            });
        }
    }

    /**
     * Checks every card whose getId equals id, clears all the rest, then redraws all rows. With
     * ids 3, 7, 9 and id 7, only the second card ends checked; an id matching no card leaves every
     * card unchecked.
     */
    public void selectCard(int id) {
        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                if (id == cards.get(i).getId()) {
                    cards.get(i).setCheck(true);
                } else {
                    cards.get(i).setCheck(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    public void setCards(List<BindCardListModel.DataBean> cards) {
        // Stores the caller's list itself, so later selectCard calls change the caller's card
        // objects.
        this.cards = cards;
        notifyDataSetChanged();
    }

    public void setOnCardClickListener(CardClickListener listener) {
        this.listener = listener;
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        private TextView bankName;
        private TextView cardEndNum;
        private ImageView bankIcon;
        private ImageView checkIcon;

        public CardViewHolder(View itemView) {
            super(itemView);
            bankIcon = (ImageView) itemView.findViewById(R.id.iv_card_icon);
            bankName = (TextView) itemView.findViewById(R.id.tv_card_name);
            cardEndNum = (TextView) itemView.findViewById(R.id.tv_card_endnum);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
    /**
     * Fires on a click anywhere in the row, not only on the check icon.
     */
    public interface CardClickListener {
        void onCardClicked(BindCardListModel.DataBean cardInfo, int position);
    }
}
