/*
 * Lists PayDataItem orders with a selection mark on each row, a delete button shown only in edit
 * mode, and a status line that depends on each item's type. Every state change goes through
 * setMode. It updates the isclicked flags in the shared list or the edit status flag, may start a
 * server delete, and then refreshes the list. Edit mode is switched on and off by a broadcast with
 * action MyOrderActivity, handled by an inner receiver registered in the constructor, so the owner
 * must call unregisterReceivers when done. A successful delete later removes the item and
 * refreshes again.
 */
package com.alromex.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.alromex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.ToastTool;
import com.alromex.person.PayDataItem;
import com.alromex.volley.BaseStrVolleyInterFace;
import com.alromex.volley.BaseVolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPayAdapter extends BaseAdapter {
    /**
     * These are the mode codes for setMode. Codes 1 and 2 act on every item, 3 and 4 act on one
     * item chosen by position, and 5 and 6 switch edit status on and off.
     */
    public static final int MODE_SINGLE_SELECTED = 3;
    public static final int MODE_DELETE = 4;
    public static final int MODE_EDIT = 5;
    public static final int MODE_ALL_SELECTED = 1;
    public static final int MODE_ALL_CANCEL = 2;
    public static final int MODE_EXIT = 6;
    private BroadcastReceiver mBroadcastReceiver;//广播
    public static final String BROADCAST_ACTION = "MyOrderActivity";
    /**
     * Holds the most recent mode passed to setMode; nothing resets it afterwards.
     */
    public int Mode = 0;
    /**
     * True while in edit mode. getView shows the delete button on every row only while it is set.
     */
    private boolean status = false;
    /**
     * A single holder field shared by all getView calls. Each call reassigns it before use, so it
     * always points at the row currently being bound.
     */
    ViewHandler viewhandler;
    List<PayDataItem> mlist;
    Context mContext;
    LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;


    public NewPayAdapter(List<PayDataItem> mlist, Context mContext) {
        this.mlist = mlist;
        Log.d("mlist", mlist.size() + "");
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        InitImageLoader();
        InitDate();
    }

    private void InitDate() {
        mBroadcastReceiver = new findBroadcastReceiver();//创建BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);//为BroadcastReceiver指定action，即要监听的消息名字
        // Registered on the context passed to the constructor; it stays registered until
        // unregisterReceivers is called.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);//注册监听

    }

    /**
     * Calling this when the receiver is not registered, for example a second time, makes
     * unregisterReceiver throw IllegalArgumentException.
     */
    public void unregisterReceivers() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Applies newMode and always ends with notifyDataSetChanged, so rows redraw with the new
     * flags. itemPosition is read only for MODE_SINGLE_SELECTED and MODE_DELETE; the other modes
     * ignore it, which is why the receiver passes 0.
     */
    public void setMode(int newMode, int itemPosition) {
        this.Mode = newMode;
        int i;
        if (Mode == MODE_ALL_SELECTED) {
            for (i = 0; i < mlist.size(); i++) {
                mlist.get(i).isclicked = true;
            }
        }
        if (Mode == MODE_ALL_CANCEL) {
            for (i = 0; i < mlist.size(); i++) {
                mlist.get(i).isclicked = false;
            }
        }
        if (Mode == MODE_SINGLE_SELECTED) {

            // Toggles one item, so a second click on the same position clears its mark.
            mlist.get(itemPosition).isclicked = !mlist.get(itemPosition).isclicked;
        }
        if (Mode == MODE_DELETE) {
            // A selected item is not deleted. Instead a toast asks the user to deselect it first,
            // and nothing is sent.
            if (mlist.get(itemPosition).isclicked) {
                ToastTool.showToast(mContext, "请先取消选中订单再执行删除");
            } else {
                // The request type depends on which id is present: only order_id gives type 1, and
                // only comment_id gives type 2. If both are set or both are null, neither branch
                // runs and no request is sent.
                if ((mlist.get(itemPosition).comment_id == null) & (mlist.get(itemPosition).order_id != null)) {
                    delete(1, itemPosition);
                } else if ((mlist.get(itemPosition).order_id == null) & (mlist.get(itemPosition).comment_id != null)) {
                    delete(2, itemPosition);
                }
            }
        }

        if (Mode == MODE_EDIT) {
            status = true;
        }
        if (Mode == MODE_EXIT) {
            status = false;
        }
        notifyDataSetChanged();
    }

    //删除单个订单
    private void delete(int type, final int itemPosition) {
        // The POST always carries vid. Type 1 adds orderid and type 2 adds comment_id, each taken
        // from the item at itemPosition.
        String url = "http://api.example/index.php/Order/orderdel";
        final Map<String, String> params = new HashMap<>();
        params.put("vid", MyDate.getMyVid());
        if (type == 1) {
            params.put("orderid", mlist.get(itemPosition).order_id);
        } else if (type == 2) {
            params.put("comment_id", mlist.get(itemPosition).comment_id);
        }

        // The request is tagged orderdel. The callbacks below run when the response arrives, after
        // setMode has already returned and refreshed the list.
        BaseVolleyRequest.StringRequestPost(mContext, url, "orderdel", params, new BaseStrVolleyInterFace(mContext,
                BaseStrVolleyInterFace.mListener, BaseStrVolleyInterFace.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                // Success is judged only by the response text containing 1001 anywhere. In that
                // case the item is removed, the list refreshed and a success toast shown; any
                // other response changes nothing.
                if (result.contains("1001")) {
                    mlist.remove(itemPosition);
                    NewPayAdapter.this.notifyDataSetChanged();
                    ToastTool.showToast(mContext, "删除订单成功");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    private void InitImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren)
                .showImageForEmptyUri(R.drawable.moren)
                .showImageOnFail(R.drawable.moren).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows inflate pay_item and cache its views in a fresh holder. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewhandler = new ViewHandler();
            convertView = mInflater.inflate(R.layout.pay_item, null);
            viewhandler.icon = (ImageView) convertView.findViewById(R.id.pay_data_icon);
            viewhandler.title = (TextView) convertView
                    .findViewById(R.id.pay_item_title);
            viewhandler.money = (TextView) convertView
                    .findViewById(R.id.pay_item_money);
            viewhandler.delete = (ImageView) convertView.findViewById(R.id.pay_item_delete);
            viewhandler.edit = (ImageView) convertView.findViewById(R.id.pay_item_selet);
            viewhandler.order_id = (TextView) convertView.findViewById(R.id.pay_item_order_id);
            viewhandler.edit_light = (ImageView) convertView.findViewById(R.id.pay_item_selet_light);
            viewhandler.pb = (ProgressBar) convertView.findViewById(R.id.pay_item_pb);
            convertView.setTag(viewhandler);
        } else {
            viewhandler = (ViewHandler) convertView.getTag();
        }
        final PayDataItem dataItem = mlist.get(position);
        if (status) {
            viewhandler.delete.setVisibility(View.VISIBLE);
        } else {
            viewhandler.delete.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so a recycled row deletes the item at its current
        // position, not the one it showed before.
        viewhandler.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_DELETE, position);
            }
        });


        // Exactly one of the two selection icons is visible: the plain one for unselected items
        // and the highlighted one for selected items. INVISIBLE keeps the hidden icon's space, so
        // the row layout does not shift.
        if (mlist.get(position).isclicked) {
            viewhandler.edit.setVisibility(View.INVISIBLE);
            viewhandler.edit_light.setVisibility(View.VISIBLE);
        } else {
            viewhandler.edit.setVisibility(View.VISIBLE);
            viewhandler.edit_light.setVisibility(View.INVISIBLE);
        }

        viewhandler.title.setText(dataItem.title);
        viewhandler.order_id.setText(dataItem.order_id);
        viewhandler.orderid = dataItem.order_id;
        viewhandler.comment_id = dataItem.comment_id;
        imageLoader.displayImage(dataItem.img, viewhandler.icon, options);

        // Type 1 shows a progress bar and counts, type 2 a fixed ended label, and type 3 a price.
        // Any other type leaves pb and money as they were.
        switch (dataItem.type) {
            case 1:
                viewhandler.pb.setVisibility(View.VISIBLE);
                // Both strings are parsed as floats, and a non-numeric value makes parseFloat
                // throw NumberFormatException.
                float total = Float.parseFloat(dataItem.total);
                float num = Float.parseFloat(dataItem.num);
                // The int cast rounds the percentage down: num 3 of total 8 gives 37.5, which is
                // shown as 37.
                int progress = (int) ((num / total) * 100);
                // A zero result is raised to 1: num 1 of total 200 gives 0.5, which casts to 0 and
                // is shown as 1. A num of 0 also ends at 1.
                if (progress == 0) {
                    progress = 1;
                }
                viewhandler.pb.setProgress(progress);
                // The text shows the bought count, the total needed and the remaining count, using
                // the raw strings rather than the parsed floats.
                viewhandler.money.setText("已购买:" + dataItem.num + "  " + "总需:" + dataItem.total + "  " + "剩余:" + dataItem.rest);
                break;
            case 2:
                viewhandler.pb.setVisibility(View.GONE);
                viewhandler.money.setText("众筹结束");
                break;
            case 3:
                viewhandler.pb.setVisibility(View.GONE);
                // The comparison is on strings. Exactly "1" shows only the price; any other value
                // adds the count, so money 9.9 with num 3 gives "￥ 9.9     共3 份", and "01" also
                // takes the count branch.
                if (dataItem.num.equals("1")) {
                    viewhandler.money.setText("￥ " + dataItem.money);
                } else {
                    viewhandler.money.setText("￥ " + dataItem.money + "     共" + dataItem.num + " 份");
                }

                break;

        }

        return convertView;

    }

    class ViewHandler {
        public boolean isclicked = false;
        public ImageView delete;
        public ImageView edit;
        public ImageView edit_light;
        public TextView order_id;
        public String orderid;
        public String comment_id;
        public ImageView icon;
        public TextView title;
        public TextView money;
        public TextView proid;
        public TextView rest;
        public ProgressBar pb;

    }

    /**
     * Reads the boolean status extra: true enters edit mode and false leaves it, both through
     * setMode so the list redraws. getBoolean returns false for a missing key, so a broadcast
     * without it leaves edit mode.
     */
    private class findBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            status = intent.getExtras().getBoolean("status");
            if (status) {
                setMode(MODE_EDIT, 0);
            } else {
                setMode(MODE_EXIT, 0);
            }


        }
    }

}
