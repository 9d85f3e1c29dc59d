/*
 * Shows a fixed list of shopping categories and opens CategoryActivity for the one tapped. Three
 * parallel arrays (display names, short codes and icon resources) are matched by index into
 * Category objects for the list adapter. A tap logs an analytics event and passes only the short
 * code on under the SELECTED_CATEGORY key.
 */
package com.melvinex.globalcoupons.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvinex.globalcoupons.IndiaCouponsApplication;
import com.melvinex.globalcoupons.R;
import com.melvinex.globalcoupons.ui.BaseFragment;
import com.norveria.desidime.dto.Category;
import com.norveria.desidime.util.Utility;

import java.util.ArrayList;

public class CategoriesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Index i of CATEGORIES, CATEGORIES_CODE and sCategoriesIcons describes the same category, so
	 * all three must keep the same order and length; adding a category means extending each array
	 * and buildIconsArray.
	 */
	public static final String[] CATEGORIES = {"Clothing","Bus, Flights & Hotels", "Mobiles & Tablets", "Office",
		 		"Computers & Laptops", "Home Furnishing & Appliances", "Books", "Food",
		 		"Kids & Babies","Jewellery", "Fashion Accessories"};
	public static final String[] CATEGORIES_CODE = {"Cloth","Bus", "Mobiles", "Office",
		 		"Computers", "Home", "Books", "Food",
		 		"Kids","Jewellery", "Fashion"};
	 
	 /**
	  * Static, so all instances share it; each call to buildIconsArray replaces it with a new
	  * array of CATEGORIES.length entries.
	  */
	 public static int[] sCategoriesIcons;
	 
	 private CategoriesAdapter mAdapter;
	 private ListView mListView;
	 
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.categories_layout, null);
	        initAd(view);
	        mListView = (ListView)view.findViewById(R.id.categories_listview);
	        // Must precede createCategoriesList, which reads sCategoriesIcons by index.
	        buildIconsArray();
	        mAdapter = new CategoriesAdapter(getActivity(), R.layout.category_raw, createCategoriesList());
	        mListView.setOnItemClickListener(this);
	        mListView.setAdapter(mAdapter);
	        return view;
	 }
	 
	 private static void buildIconsArray(){
		 sCategoriesIcons = new int[CATEGORIES.length];
		 sCategoriesIcons[0] = R.drawable.clothing;
		 sCategoriesIcons[1] = R.drawable.travel;
		 sCategoriesIcons[2] = R.drawable.phone;
		 sCategoriesIcons[3] = R.drawable.office;
		 sCategoriesIcons[4] = R.drawable.computer;
		 sCategoriesIcons[5] = R.drawable.furniture;
		 sCategoriesIcons[6] = R.drawable.books;
		 sCategoriesIcons[7] = R.drawable.food;
		 sCategoriesIcons[8] = R.drawable.kids;
		 sCategoriesIcons[9] = R.drawable.jewellery;
		 sCategoriesIcons[10] = R.drawable.fashion;
	 }
	 
	 private ArrayList<Category> createCategoriesList(){
		 ArrayList<Category> list = new ArrayList<Category>();
		 for(int i=0; i<CATEGORIES.length; i++){
			 Category category = new Category();
			 category.name = CATEGORIES[i];
			 category.codeName = CATEGORIES_CODE[i];
			 category.imageId = sCategoriesIcons[i];
			 list.add(category);
		 }
		 return list;
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Utility.hideKeyboard(getActivity());
		Category category = mAdapter.getItem(position);
		IndiaCouponsApplication application = (IndiaCouponsApplication)getActivity().getApplication();
		// The event uses the code name, not the display name; for example, index 0 gives
		// Category_Cloth.
		application.sendEvent("Category_"+category.codeName);
		Intent intent = new Intent(getActivity(), CategoryActivity.class);
		// The next screen gets the short code, e.g. "Bus" for "Bus, Flights & Hotels", not the
		// text shown in the list.
		intent.putExtra(CouponsGridFragment.SELECTED_CATEGORY, category.codeName);
		startActivity(intent);
	}
	
}
