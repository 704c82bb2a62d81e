package com.tordera.billing.CatBillAdapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.tordera.billing.DownloadTask;
import com.tordera.billing.R;
import com.tordera.billing.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the products under product/<key>, which it loads itself, plus one extra "back" row at the
 * end. Positions 0 to size-1 map to productList, and position productList.size() is the back row.
 * Row taps are handled by BillingProductActivity in every mode.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Product> productList;
    private List<String> mKeys = new ArrayList<>();
    private Context context;
    private int ITEM_TYPE_NORMAL = 15;
    private int ITEM_TYPE_BACK = 14;

    public ProductAdapter(Context context, List<Product> productList, String key) {
        this.productList = productList;
        this.context = context;

        FirebaseDatabase.getInstance().getReference().child("product").child(key).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Product product = dataSnapshot.getValue(Product.class);
                // The product and its key are appended together, so index i matches in both lists.
                ProductAdapter.this.productList.add(product);
                mKeys.add(dataSnapshot.getKey());
                // The clip is saved as the product key plus ".mp3", where the product screen looks
                // for it, as is done for categories and sub-categories.
                if (product.pr_audio != null)
                    new DownloadTask(ProductAdapter.this.context, FirebaseAuth.getInstance().getCurrentUser().getUid(), product.pr_audio, dataSnapshot.getKey() + ".mp3");
                notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                if (mKeys.contains(dataSnapshot.getKey())) {
                    int index = mKeys.indexOf(dataSnapshot.getKey());
                    ProductAdapter.this.productList.remove(index);
                    mKeys.remove(index);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_BACK) {
            return new BackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_back, viewGroup, false));
        }
        return new CustomViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_product_details, viewGroup, false));
    }

    // The extra last position holds the "back" item
    @Override
    public int getItemViewType(int position) {
        return position == productList.size() ? ITEM_TYPE_BACK : ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == ITEM_TYPE_NORMAL) {
            CustomViewHolder holder = (CustomViewHolder) viewHolder;
            Product product = productList.get(i);
            holder.pr_name.setText(product.pr_name);
            holder.amount.setText(product.pr_price);
            UrlImageViewHelper.setUrlDrawable(holder.pd_img, product.pr_img, R.drawable.no_image);
        }
    }

    /**
     * This uses the same index as productList. The back position has no entry here.
     */
    public String getKeyByPos(int pos) {
        return mKeys.get(pos);
    }

    public Product getProdbyPos(int pos) {
        return productList.get(pos);
    }

    public String getName(int pos) {
        return productList.get(pos).pr_name;
    }

    public String getPrice(int pos) {
        return productList.get(pos).pr_price;
    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing back row.
        return productList.size() + 1;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView pr_name, amount;
        ImageView pd_img;

        CustomViewHolder(View view) {
            super(view);
            pr_name = (AppCompatTextView) view.findViewById(R.id.pr_name);
            amount = (AppCompatTextView) view.findViewById(R.id.amount);
            pd_img = (ImageView) view.findViewById(R.id.pd_img);
            // The shared layout also holds delete and edit icons, which this list hides.
            view.findViewById(R.id.delet).setVisibility(View.GONE);
            view.findViewById(R.id.edit).setVisibility(View.GONE);
        }
    }

    class BackViewHolder extends RecyclerView.ViewHolder {
        BackViewHolder(View view) {
            super(view);
        }
    }
}
