/*
 * Generic base for list adapters: it keeps the items in a List and answers count and item lookups
 * from it, while subclasses supply getView. It creates its own Volley request queue and layout
 * inflater from the context, and captures MyDate's vid when the adapter is built.
 */
package com.alromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alromex.Tool.MyDate;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T>extends BaseAdapter{

	protected ImageLoader imageLoader;
	protected LayoutInflater mInflater = null;
	protected List<T> listItems;
	protected Context context;
	protected DisplayImageOptions options;
	protected RequestQueue queue;
	
	/**
	 * Read once at construction, so a later change to the stored vid does not reach an existing
	 * adapter.
	 */
	protected String vid = MyDate.getMyVid();
	
	public BaseListAdapter(Context context){
		this(context, new ArrayList<T>());
	}

	public BaseListAdapter(Context context, List<T> listItems){
		queue = Volley.newRequestQueue(context);
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;// 上下文
		this.listItems = listItems;
	}
	
	// 设置列表内容
	public void setList(List<T> listItems){
		// Replaces the list reference itself, then refreshes the attached views.
		this.listItems = listItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public T getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	public void clear(){
		listItems.clear();
		this.notifyDataSetChanged();
	}
}
