/*
 * Shows a bundled barcode image and lets the user save it as a PNG file. onCreateView turns on the
 * host activity's first right title node with a menu icon and routes its clicks here;
 * initPopupWindow builds a small popup whose one item, relabelled "下载", is routed here too.
 * onClick tells the two apart by view id: the title node drops the popup down beneath itself, and
 * the popup item decodes R.drawable.barcode and writes it to home_plus_barcode.png in the default
 * image folder. The host must be a BaseActivity whose getNavigationBar is already set when this
 * view is created.
 */
package com.bravanor.homeplus.sq.setting.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.FilePathUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HomePlusBarcodeFragment extends Fragment implements View.OnClickListener {

    private PopupWindow popupWindow;

    private ImageView barcodeImage;
    private TextView saveTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_plus_barcode_fragment, null);

        BaseActivity baseActivity = (BaseActivity) this.getActivity();
        barcodeImage = (ImageView) view.findViewById(R.id.barcode_image);
        baseActivity.getNavigationBar().setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.VISIBLE);
        baseActivity.getNavigationBar().setNodeBackground(NavigationBar.NavigationNode.RIGHT_NODE_01, R.drawable.menu_more);
        baseActivity.getNavigationBar().setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, this);

        initPopupWindow();

        return view;
    }

    /**
     * Reuses the operate_popup_view layout, so its item keeps the delete_item id that onClick
     * switches on.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.operate_popup_view, null);

        saveTextView = (TextView) view.findViewById(R.id.delete_item);
        saveTextView.setText("下载");
        saveTextView.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The explicit background together with setOutsideTouchable lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.navigation_right_node1:
            popupWindow.showAsDropDown(view);
            break;
        case R.id.delete_item:
            // Each save is encoded from the bundled resource rather than from the on-screen
            // ImageView, and it replaces any earlier file of the same name.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.barcode);
            String path = FilePathUtil.getDefaultImagePath(getActivity()) + "/home_plus_barcode.png";
            File imageFile = new File(path);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            // Declared outside the try so finally can flush and close it; it stays null if the
            // file cannot be opened, and then finally skips the close and the method returns after
            // printing the stack trace.
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                // PNG, as the file name says; PNG is lossless and ignores the quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                ToastUtil.showShortToast(getActivity(), "保存成功");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        default:
            break;
        }
    }

}
