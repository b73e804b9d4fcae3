/*
 * Binds a list of car models mixed with year headings into one row layout. Each row shows either a
 * single year label or the model's name and comment, with visibility switched so that only one of
 * the two appears.
 */
package com.bravanor.homeplus.sq.car.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.AbstractBaseAdapter;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.CarModel;

public class CarModelAdapter extends AbstractBaseAdapter<CarModel> {
    public CarModelAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.car_model_item;
    }

    private class ViewHolder implements IViewHolder<CarModel> {
        TextView modelName;
        TextView modelType;
        TextView modelPower;
        View parent;

        @Override
        public void initViews(View view, int position) {
            modelName = (TextView) view.findViewById(R.id.car_model_name);
            modelType = (TextView) view.findViewById(R.id.car_model_type);
            modelPower = (TextView) view.findViewById(R.id.car_model_power);
            parent = view.findViewById(R.id.car_model_parent);
        }

        @Override
        public void updateData(CarModel carModel, int position) {
            // A value of 1 marks a year heading, and any other value is a model row. Both branches
            // set both visibilities because a row view can be reused for the other kind.
            if (1 == carModel.getIsYearModel()) {
                modelName.setVisibility(View.VISIBLE);
                parent.setVisibility(View.GONE);
                modelName.setText(carModel.getYearModel());
            } else {
                modelName.setVisibility(View.GONE);
                parent.setVisibility(View.VISIBLE);
                modelType.setText(carModel.getModelName());
                modelPower.setText(carModel.getModelCommnet());
            }
        }
    }
}
