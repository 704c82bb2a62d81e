/*
 * Shows the top-level categories with their name and an image loaded from each category's URL,
 * followed by one extra back row at the end. getItemCount adds one to the category count and
 * getItemViewType marks that final position, which decides the layout and holder in
 * onCreateViewHolder and onBindViewHolder. When the trace model equals CLICK, ignoring case, a tap
 * on any row passes its position to the hosting BillingCategoryActivity, which the context must
 * be. Keys come from the shared Constants.categoryKeys, not from a list this adapter holds.
 */
package com.tordera.billing.CatBillAdapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.tordera.billing.BillingCategoryActivity;
import com.tordera.billing.Constants;
import com.tordera.billing.R;
import com.tordera.billing.models.Category;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Category> categoryList;
    private Context context;
    private int ITEM_TYPE_NORMAL=15;
    private int ITEM_TYPE_BACK=14;

    private String user_id;

    public MainCategoryAdapter(Context context, List<Category> categoryList, String user_id) {
        this.categoryList = categoryList;
        this.context = context;
        this.user_id = user_id;
    }

    /**
     * Reads the shared static key list, so a position maps to the right key only while
     * Constants.categoryKeys has the same order as categoryList.
     */
    public String getKeyByPos(int pos) {
        return Constants.categoryKeys.get(pos);
    }
    public Category getCategoryByPos(int pos) {
        return categoryList.get(pos);
    }
    public String getName(int pos) {
        return categoryList.get(pos).cat_name;
    }

    /**
     * Returns the category's cat_audio field as stored; the back position has no category, so it
     * throws there.
     */
    public String getAudio(int pos) {
        return categoryList.get(pos).cat_audio;
    }


    // The extra last position holds the "back" item
    @Override
    public int getItemViewType(int position) {
        // With two categories, positions 0 and 1 are categories and position 2 is the back row.
        if(position==categoryList.size()){
            return ITEM_TYPE_BACK;
        }else{
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the two types from getItemViewType reach here, so one branch always returns a
        // holder.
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder customViewHolder, int i) {

        int viewType=getItemViewType(i);
        if(viewType==ITEM_TYPE_NORMAL){
            CustomViewHolder holder = (CustomViewHolder)customViewHolder;


            final Category category = categoryList.get(i);


            holder.pr_name.setText(category.cat_name);


            // no_image is the default drawable handed to the image loader.
            UrlImageViewHelper.setUrlDrawable(holder.pd_img, category.cat_img,R.drawable.no_image);

            File root_folder=new File(Constants.getFolder(),"pics");

            if (category.cat_img!= null){

                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference httpsReference = storage.getReferenceFromUrl(category.cat_img);

                try {
                    File root=new File( Environment.getExternalStorageDirectory() + File.separator);

                    File file1 = new File(root,category.cat_name+".jpg");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }


            // The comparison ignores case, so CLICK in any casing enables taps.
            if(Constants.getTraceModel(context).equalsIgnoreCase(Constants.CLICK)){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BillingCategoryActivity)context).onSelectId(i);
                    }
                });
            }
        }else if(viewType==ITEM_TYPE_BACK){
            BackViewHolder holder = (BackViewHolder)customViewHolder;
            if(Constants.getTraceModel(context).equalsIgnoreCase(Constants.CLICK)){

                // The back row passes i equal to categoryList.size(), an index at which getName,
                // getCategoryByPos and getAudio throw.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BillingCategoryActivity)context).onSelectId(i);
                    }
                });
            }
        }



    }


    class CustomViewHolder extends RecyclerView.ViewHolder  {
        protected AppCompatTextView pr_name,amount;
        protected AppCompatTextView status;

        ImageView pd_img, delet, edit;

        protected CustomViewHolder(View view) {
            super(view);

            pr_name = (AppCompatTextView) view.findViewById(R.id.pr_name);
            amount = (AppCompatTextView) view.findViewById(R.id.amount);
            // Amount, delete and edit views belong to the shared layout and are hidden for
            // categories.
            amount.setVisibility(View.GONE);
            delet=(ImageView)view.findViewById(R.id.delet);
            edit=(ImageView)view.findViewById(R.id.edit);

            pd_img=(ImageView)view.findViewById(R.id.pd_img);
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
    @Override
    public int getItemCount() {
        // The +1 is the back row, so an empty category list still shows one row.
        return categoryList.size()+1;
    }


}
