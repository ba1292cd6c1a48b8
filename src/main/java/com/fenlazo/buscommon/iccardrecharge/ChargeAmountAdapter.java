/*
 * Backs a selectable grid of recharge amounts. Each int in the array becomes one item, labeled
 * with the amount plus a yuan suffix. Tapping an item records its position as the single selection
 * and redraws every item, so only that one shows the selected background. Callers read the choice
 * through getSelectedPosition, which returns -1 until the first tap.
 */
package com.fenlazo.buscommon.iccardrecharge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlazo.buscommon.R;

public class ChargeAmountAdapter extends RecyclerView.Adapter<ChargeAmountAdapter.AmountViewHolder> {
    /**
     * Kept by reference; the item count and labels follow this array.
     */
    private int[] amounts;
    /**
     * Index of the one highlighted item, or -1 when nothing is chosen yet.
     */
    private int selectedPosition = -1;

    public ChargeAmountAdapter(int[] amounts) {
        this.amounts = amounts;
    }

    @NonNull
    @Override
    public AmountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_iccardrecharge_item, parent, false);
        final AmountViewHolder holder=new AmountViewHolder(view);
        holder.tvAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than at creation, because a recycled
                // holder gets rebound to different positions.
                int position=holder.getAdapterPosition();
                ChargeAmountAdapter.this.selectedPosition=position;
                // A full refresh is needed so the previously selected item also loses its
                // highlight.
                ChargeAmountAdapter.this.notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AmountViewHolder holder, int position) {
        int amount = amounts[position];
        holder.tvAmount.setText(amount + "元");
        holder.tvAmount.setBackgroundResource(position == selectedPosition ?
                R.drawable.icon_iccard_price_xuanzhong : R.drawable.icon_iccard_price_weixuan);
    }

    @Override
    public int getItemCount() {
        return amounts.length;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class AmountViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvAmount;

        public AmountViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvAmount = itemView.findViewById(R.id.tv_item);
        }
    }
}
