/*
 * Lists the products of a bill being edited, showing each one's name and quantity with delete and
 * edit buttons. The caller supplies a product list and a key list that are read at the same
 * position. When the trace model is CLICK, the buttons pass the row position, and for edit also
 * the product, to the hosting EditBillActivity, which the context must be.
 */
package com.tordera.billing.CatBillAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordera.billing.Constants;
import com.tordera.billing.EditBillActivity;
import com.tordera.billing.R;
import com.tordera.billing.models.CartProduct;

import java.util.ArrayList;
import java.util.List;

public class EditBillAdapter extends RecyclerView.Adapter<EditBillAdapter.CustomViewHolder> {

    List<CartProduct> cartList;
    List<String> mKeys = new ArrayList<>();
    Context context;

    public int mSelectedItem = -1;
    double total_cart_value=0.0;


    public EditBillAdapter(Context context, List<CartProduct> cartList, List<String> keys, String key) {
        this.cartList = cartList;
        this.mKeys = keys;
        this.context = context;

    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.editbilling_product, parent, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {

        // Captured as final so the edit handler sends the product that was bound to this row.
        final CartProduct prod=cartList.get(position);

        holder.prod_name.setText(prod.pr_name);
        holder.prod_qty.setText(prod.pr_count);


        // With any trace model other than CLICK, this method sets no button listeners.
        if(Constants.getTraceModel(context).equals(Constants.CLICK)){
            holder.delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EditBillActivity)context).delete(position);
                }
            });

             holder.edit_billingg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EditBillActivity)context).onEditBill(position,prod);
                }
            });
        }





    }



    /**
     * This uses the same position as cartList.
     */
    public String getKeyByPos(int pos) {
        return mKeys.get(pos);
    }

    /**
     * Returns the element stored in cartList, so changes to it alter what is shown after the next
     * rebind.
     */
    public CartProduct getProdbyPos(int pos) {
        return cartList.get(pos);
    }

    @Override
    public int getItemCount() {
        // Counts only cart products; this list has no extra back row.
        return cartList.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder  {
        protected TextView prod_name,prod_amount,prod_qty,prod_gst, prod_Total;
        protected ImageView delet,edit_billingg;



        protected CustomViewHolder(View view) {
            super(view);

            prod_amount = (TextView)view.findViewById(R.id.prod_amount);
            prod_name = (TextView)view.findViewById(R.id.prod_name);
            prod_qty=(TextView) view.findViewById(R.id.prod_qty);

            // In this layout the edit button's id is edit_billingg.
            edit_billingg=(ImageView)view.findViewById(R.id.edit_billingg);
            delet=(ImageView)view.findViewById(R.id.delet);

        }


    }
}
