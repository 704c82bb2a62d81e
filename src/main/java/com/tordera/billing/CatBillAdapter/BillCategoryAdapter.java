/*
 * Shows the given categories in a RecyclerView, each row with its name and an image loaded from
 * the category's URL, followed by one extra back row. getItemCount reports one more than the
 * category count and getItemViewType marks that last position, so onCreateViewHolder and
 * onBindViewHolder pick the layout and holder from the type. When the trace model is CLICK, a tap
 * on any row hands its position to the hosting BillingSubCategoryActivity, which can resolve it
 * with getKeyByPos, getCategoryByPos or getName. The context must be that activity, because the
 * click handlers cast it.
 */
package com.tordera.billing.CatBillAdapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordera.billing.BillingSubCategoryActivity;
import com.tordera.billing.Constants;
import com.tordera.billing.R;
import com.tordera.billing.models.Category;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class BillCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as passed in, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    private List<Category> categoryList;
    private List<String> mKeys = new ArrayList<>();
    private Context context;
    private int mSelectedItem = -1;
    /**
     * Distinct view-type ids; RecyclerView only needs them to differ.
     */
    private int ITEM_TYPE_NORMAL=15;
    private int ITEM_TYPE_BACK=14;

    public BillCategoryAdapter(Context context, List<Category> categoryList, List<String> keys, String user_id) {
        this.categoryList = categoryList;
        this.mKeys = keys;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType only ever returns these two types, so one of the two branches always
        // runs.
        if (viewType == ITEM_TYPE_BACK){
            View itemView = LayoutInflater.from(context).
                    inflate(R.layout.item_back, viewGroup, false);

            return new BackViewHolder(itemView);
        }else if (viewType == ITEM_TYPE_NORMAL){
            View itemView = LayoutInflater.from(context).
                    inflate(R.layout.activity_product_details, viewGroup, false);

            return new CustomViewHolder(itemView);

        }
        return null;

    }

    // The extra last position holds the "back" item
    @Override
    public int getItemViewType(int position) {
        Log.e("CATSIZER",""+categoryList.size());
        // With three categories, positions 0 to 2 are normal rows and position 3, equal to the
        // size, is the back row.
        if(position==categoryList.size()){
            return ITEM_TYPE_BACK;
        }else{
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder customViewHolder, int i) {

        int viewType=getItemViewType(i);
        if(viewType==ITEM_TYPE_NORMAL){
            CustomViewHolder holder = (CustomViewHolder)customViewHolder;

            final Category category = categoryList.get(i);


            holder.pr_name.setText(category.cat_name);
            // no_image is the default drawable handed to the image loader for this view.
            UrlImageViewHelper.setUrlDrawable(holder.pd_img, category.cat_img,R.drawable.no_image);

            // Listeners are attached only when the trace model equals CLICK; otherwise this method
            // sets no click handler on the row.
            if(Constants.getTraceModel(context).equals(Constants.CLICK)){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mKeys is read at the same position as categoryList, so both lists
                        // must have the same order.
                        Log.e("RES", "" + mKeys.get(i));
                        ((BillingSubCategoryActivity)context).onSelectId(i);
                    }
                });

            }
        }else if(viewType==ITEM_TYPE_BACK){
            // The back row reports its own position, equal to categoryList.size(), which is not a
            // valid index for getCategoryByPos or getName.
            if(Constants.getTraceModel(context).equals(Constants.CLICK)){
                ((BackViewHolder)customViewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BillingSubCategoryActivity)context).onSelectId(i);
                    }
                });
            }
        }



    }



    /**
     * Indexes mKeys directly, so the back position or any index past the key list throws
     * IndexOutOfBoundsException.
     */
    public String getKeyByPos(int pos) {
        return mKeys.get(pos);
    }

    public Category getCategoryByPos(int pos) {
        return categoryList.get(pos);
    }

    public String getName(int pos) {
        return categoryList.get(pos).cat_name;
    }


    @Override
    public int getItemCount() {
        // The +1 is the back row, so an empty category list still yields one row.
        return categoryList.size()+1;
    }


    class CustomViewHolder extends RecyclerView.ViewHolder  {
        protected AppCompatTextView pr_name,amount;
        protected AppCompatTextView status;

        ImageView pd_img,delet,edit;

        protected CustomViewHolder(View view) {
            super(view);

            pr_name = (AppCompatTextView) view.findViewById(R.id.pr_name);
            amount = (AppCompatTextView) view.findViewById(R.id.amount);
            pd_img=(ImageView)view.findViewById(R.id.pd_img);
            delet=(ImageView)view.findViewById(R.id.delet);
            edit=(ImageView)view.findViewById(R.id.edit);

            // The shared product-details layout also has amount, delete and edit views, which this
            // list hides.
            amount.setVisibility(View.GONE);
            delet.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
        }


    }
    class BackViewHolder extends RecyclerView.ViewHolder {
        private ImageView back;
        public BackViewHolder(View view){
            super(view);
            back = (ImageView) view.findViewById(R.id.back);
        }

    }
}
