/*
 * Draws each Category as a single TextView row. The superclass inflates or reuses the row from the
 * layout id given to the constructor, so that layout must be a bare TextView.
 */
package com.melvinex.globalcoupons.coupons;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norveria.desidime.dto.Category;

import java.util.ArrayList;

/**
 * One category_raw row per category: its icon beside its name.
 */
public class CategoriesAdapter extends ArrayAdapter<Category> {

	public CategoriesAdapter(Activity context, int textViewResourceId, ArrayList<Category> categories) {
		super(context, textViewResourceId, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView rowView = (TextView) super.getView(position, convertView, parent);
		Category category = getItem(position);
		rowView.setText(category.name);
		// imageId is a drawable resource drawn left of the name; the zeros leave the other sides
		// empty.
		rowView.setCompoundDrawablesWithIntrinsicBounds(category.imageId, 0, 0, 0);
		return rowView;
	}
}
