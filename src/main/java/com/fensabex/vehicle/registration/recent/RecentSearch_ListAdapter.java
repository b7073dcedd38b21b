/*
 * Binds a list of saved searches to a RecyclerView, one inflated recentsearch_row per entry
 * showing the registration number, owner and vehicle class. Each row's click listener copies all
 * nine model fields into Intent extras and starts RecentSearchView_Activity, so these extra keys
 * must match what that screen reads. The adapter keeps a reference to the caller's list rather
 * than its own copy, so a caller that changes that list calls notifyDataChanged to redraw.
 */
package com.fensabex.vehicle.registration.recent;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensabex.vehicle.registration.R;

import java.util.List;

/**
 * One row per saved search; tapping a row opens it in RecentSearchView_Activity.
 */
public class RecentSearch_ListAdapter extends RecyclerView.Adapter<RecentSearch_ListAdapter.ViewHolder> {

    Context context;
    List<RecentSearch_Model> list;
    boolean isMoreDataAvailable = true;

    public RecentSearch_ListAdapter(Context context, List<RecentSearch_Model> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recentsearch_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous listener captures the model bound at this position; a recycled
        // holder gets a fresh listener on every bind, so a tap opens the row currently shown.
        final RecentSearch_Model model = list.get(position);
        holder.rowRegistrationNo.setText(model.getRegistrationNo());
        holder.rowOwnerName.setText(model.getOwnerName());
        holder.rowVehicleClass.setText(model.getVehicleClass());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecentSearchView_Activity.class);
                // The keys here are the database column names, which the recent-search test relies
                // on when it reads each extra back by column.
                intent.putExtra("RegistrationNo", model.getRegistrationNo());
                intent.putExtra("OwnerName", model.getOwnerName());
                intent.putExtra("VehicleClass", model.getVehicleClass());
                intent.putExtra("MakerModel", model.getMakerModel());
                intent.putExtra("RegistrationDate", model.getRegistrationDate());
                intent.putExtra("rto", model.getRto());
                intent.putExtra("FuelType", model.getFuelType());
                intent.putExtra("ChasiNo", model.getChasiNo());
                intent.putExtra("EngineNo", model.getEngineNo());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Wraps notifyDataSetChanged so callers can rebind every row after changing the shared list.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Caches the three TextViews once per inflated row so each bind avoids repeating findViewById
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView rowRegistrationNo, rowOwnerName, rowVehicleClass;

        ViewHolder(View itemView) {
            super(itemView);
            rowRegistrationNo = (TextView) itemView.findViewById(R.id.rowRegistrationNo);
            rowOwnerName = (TextView) itemView.findViewById(R.id.rowOwnerName);
            rowVehicleClass = (TextView) itemView.findViewById(R.id.rowVehicleClass);
        }
    }
}
