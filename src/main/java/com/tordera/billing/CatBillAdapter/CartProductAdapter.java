/*
 * Lists the cart's products with name, price, GST percent, quantity and a computed line total, and
 * builds a one-line text summary per item through getName. The bound total and getName apply the
 * same formula to CartProduct's string fields, so price, count and gst must each parse as a
 * double, or Double.parseDouble throws NumberFormatException.
 */
package com.tordera.billing.CatBillAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordera.billing.R;
import com.tordera.billing.models.CartProduct;

import java.util.List;

public class CartProductAdapter extends RecyclerView.Adapter<CartProductAdapter.CustomViewHolder> {

    List<CartProduct> cartList;
    Context context;





    public CartProductAdapter(Context context, List<CartProduct> cartList, String key) {
        this.cartList = cartList;

        this.context = context;

    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.billing_product_new, parent, false);

        return new CustomViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {


        CartProduct cartProduct = cartList.get(position);


        holder.prod_name.setText(cartProduct.pr_name);
        holder.prod_amount.setText(String.format("%s",cartProduct.pr_price));
        // %% prints a literal percent sign, so a gst of "18" shows as "18 %".
        holder.prod_gst.setText(String.format("%s %%",cartProduct.pr_gst));
        // pr_count is a String, which both setText here and the parsing below rely on.
        holder.prod_qty.setText(cartProduct.pr_count);

        // Line total: price * quantity plus GST percentage
        double prod_value=Double.parseDouble(cartProduct.pr_price)*Double.parseDouble(cartProduct.pr_count);
        // Example: price "50", count "2" and gst "18" give 100, then 18, so the total is 118.0.
        double amount_new=(prod_value*Double.parseDouble(cartProduct.pr_gst))/100;
        double amount=prod_value+amount_new;

        // %s on a double uses its default text form, so 118 shows as "118.0 " with a trailing
        // space.
        holder.prod_Total.setText(String.format("%s ", amount));

    }

    public String getName(int pos) {
        CartProduct cartProduct = cartList.get(pos);
        double prod_value=Double.parseDouble(cartProduct.pr_price)*Double.parseDouble(cartProduct.pr_count);
        double amount_new=(prod_value*Double.parseDouble(cartProduct.pr_gst))/100;
        double amount=prod_value+amount_new;
        Log.e("TOTALVAL",""+amount);
       // For the example above this returns the name followed by ", quantity 2 Total amount
       // ,118.0".
       String s= cartList.get(pos).pr_name+", quantity "+cartProduct.pr_count +" Total amount ,"+String.valueOf(amount) ;
        return s;
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder  {
        protected TextView prod_name,prod_amount,prod_qty,prod_gst, prod_Total;
        protected ImageView pd_img;



        protected CustomViewHolder(View view) {
            super(view);

            prod_amount = (TextView)view.findViewById(R.id.prod_amount);
            prod_name = (TextView)view.findViewById(R.id.prod_name);
            prod_qty=(TextView) view.findViewById(R.id.prod_qty);
            prod_gst=(TextView) view.findViewById(R.id.prod_gst);
            prod_Total=(TextView) view.findViewById(R.id.prod_Total);
        }


    }
}
