/*
 * RecyclerView adapter that lists shipping addresses, one row each with name, phone, a one-line
 * full address and a default marker. The whole list is replaced through setAddresses, which
 * redraws every row; with no list set the adapter reports zero rows. Binding fills the row and
 * attaches two click listeners. Each listener hands the bound bean, its position and an action
 * string ("item" for the row, "edit" for the edit icon) to the single registered
 * OnAddressActionListener. If no listener is registered, clicks do nothing.
 */
package com.talvalio.malls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.views.view_common.CircleNumBgNTextView;
import com.layout.mall.R;
import com.melvolor.models.AddressModel;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private Context context;
    /**
     * Holds the caller's list reference itself, so changes the caller makes to that list appear
     * only after another setAddresses or notify call.
     */
    private List<AddressModel.DataBean> addresses;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and redraws everything. Passing null empties the view, because
     * getItemCount then returns 0.
     */
    public void setAddresses(List<AddressModel.DataBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }
    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id belongs to a slot in the list rather than
        // to a particular address.
        return position;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
       bindHolder(holder, position);
    }

    public AddressViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        return new AddressViewHolder(LayoutInflater.from(context)
                                              .inflate(R.layout.adp_address_manager, parent, false));
    }

    public void bindHolder(AddressViewHolder holder, int position) {
        fillAddressItem(holder,position);
    }
    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView        nameView;
        private TextView        phoneView;
        private TextView        addressView;
        private CircleNumBgNTextView defaultTag;
        private ImageView       editView;

        public AddressViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_address);
            nameView = (TextView) view.findViewById(R.id.tv_user_name);
            phoneView = (TextView) view.findViewById(R.id.tv_user_phone);
            addressView = (TextView) view.findViewById(R.id.tv_user_address);
            // Marker view shown only for the default address.
            defaultTag = (CircleNumBgNTextView) view.findViewById(R.id.cntv_nomal);
            editView = (ImageView) view.findViewById(R.id.iv_edit);

        }
    }

    private void fillAddressItem(AddressViewHolder holder, int position) {
        try {
            // position comes from RecyclerView and is below getItemCount, so get() is in range as
            // long as the list has not changed since the last notify.
            if (addresses != null && addresses.size() > 0) {
                final AddressModel.DataBean bean = addresses.get(position);
                if (bean != null) {
                    String address          = bean.getAddress();
                    String name             = bean.getName();
                    String phone            = bean.getPhone();
                    String province         = bean.getProvince();
                    String city             = bean.getCity();
                    String district         = bean.getDistrict();

                    holder.nameView.setText(name);
                    holder.phoneView.setText(phone);

                    // Province, city, district and street are joined after the label with no
                    // separators. Through string concatenation, a null part prints as the text
                    // "null".
                    holder.addressView.setText("收货地址:" + province + city + district + address);

                    // Only is_default equal to 1 shows the tag. Any other value hides it with
                    // INVISIBLE, which keeps its space so the row layout does not shift.
                    if (bean.getIs_default() == 1) {
                        holder.defaultTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.defaultTag.setVisibility(View.INVISIBLE);
                    }

                    // Copied into a final local so the anonymous listeners can capture it. The
                    // value is the position at bind time and is not updated if rows move without a
                    // rebind.
                    final int adapterPosition = position;
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAddressAction(bean,adapterPosition,ITEM);
                            }
                        }
                    });
                    holder.editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAddressAction(bean,adapterPosition,EDIT);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Read when a click happens, not at bind time, so a listener registered after rows are bound
     * still receives their clicks.
     */
    private OnAddressActionListener listener;

    public void setOnAddressActionListener(OnAddressActionListener listener) {
        this.listener = listener;
    }
    /**
     * type is "item" for a tap on the whole row and "edit" for a tap on the edit icon.
     */
    public interface OnAddressActionListener {
        void onAddressAction(AddressModel.DataBean model, int position,String type);
    }

    private static final String ITEM = "item";
    private static final String EDIT = "edit";
}
