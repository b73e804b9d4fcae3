/*
 * Lists a user's orders, showing the order number, owner name, phone and car number, car model and
 * year, the maintenance text and the chosen store. The store phone view carries the store's phone
 * number as its tag. Taps on it go to a click listener supplied through setOnClickListener, which
 * can read the number from the tapped view.
 */
package com.bravanor.homeplus.sq.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Store;
import com.bravanor.homeplus.sq.car.model.UserOrder;

public class OrderAdapter extends AbstractBaseAdapter<UserOrder> {

    /**
     * Click handler for the store phone view. It is attached when each row view is created, so it
     * must be set before the list builds rows; rows that already exist keep the earlier value.
     */
    private View.OnClickListener onClickListener;

    public OrderAdapter(Context ctx) {
        super(ctx);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.user_orders_item;
    }

    private class ViewHolder implements IViewHolder<UserOrder> {
        TextView orderNum;
        TextView userName;
        TextView phone;
        TextView carNumber;
        TextView carModel;
        TextView carYear;
        TextView orderMaintain;
        TextView storeName;
        TextView storeAdress;
        TextView storePhone;

        @Override
        public void initViews(View view, int position) {
            orderNum = (TextView) view.findViewById(R.id.user_orders_num);
            userName = (TextView) view.findViewById(R.id.car_owner_name);
            phone = (TextView) view.findViewById(R.id.car_owner_phone);
            carNumber = (TextView) view.findViewById(R.id.car_number);
            carModel = (TextView) view.findViewById(R.id.car_model);
            carYear = (TextView) view.findViewById(R.id.car_year);
            storeName = (TextView) view.findViewById(R.id.store_name);
            storeAdress = (TextView) view.findViewById(R.id.store_name_adress);
            orderMaintain = (TextView) view.findViewById(R.id.order_maintain);
            storePhone = (TextView) view.findViewById(R.id.store_phone);
            // Attached once for each created view. The tag set in updateData tells the listener
            // which number belongs to this row.
            storePhone.setOnClickListener(onClickListener);
        }

        @Override
        public void updateData(UserOrder userOrder, int position) {
            orderNum.setText(userOrder.getOrderNum());
            // getUser() is dereferenced without a check, so every order must carry a user or
            // binding throws NullPointerException.
            userName.setText(userOrder.getUser().getRealName());
            phone.setText(userOrder.getUser().getMobile());
            carNumber.setText(userOrder.getUser().getCarNumber());
            carModel.setText(userOrder.getCarOrderModel());
            orderMaintain.setText(userOrder.getCarOrderMaintain());
            carYear.setText(userOrder.getCarOrderYear());
            Store store = userOrder.getStore();
            // When the order has no store, the store views and the phone tag are cleared, so a
            // reused row keeps nothing of the order it showed before.
            if (null != store) {
                storeName.setText(store.getStoreName());
                storeAdress.setText(store.getStoreAddress());
                storePhone.setTag(store.getStorePhone());
            } else {
                storeName.setText(null);
                storeAdress.setText(null);
                storePhone.setTag(null);
            }
        }
    }
}
