/*
 * Home screen with four image tiles, each opening SolutionList for one top-level category.
 * openSolution builds a GalnovexSolutionType from the tile's id and name with next type "L0" and
 * passes it under the "solutiontype" extra, the key SolutionList reads. The title bar shows the
 * fixed text 解决方案; the left and right buttons are hidden and their click handlers do nothing.
 */
package com.galnovex.solution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.groupclient.R;
import com.galnovex.solution.model.GalnovexSolutionType;

public class SolutionsListHome extends Activity {
	Context mContext;
	 
	TextView mTitleLeftTV;
	TextView mTitleCenterTV;
	TextView mTitleRightTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_solutions);
		mContext = this;
		
		mTitleLeftTV = (TextView)findViewById(R.id.left);
		mTitleLeftTV.setBackgroundResource(R.drawable.title_btn_back_selector);
		mTitleLeftTV.setVisibility(View.GONE);
		mTitleLeftTV.setGravity(Gravity.CENTER);
		mTitleLeftTV.setTextColor(Color.WHITE);
		mTitleLeftTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mTitleCenterTV = (TextView)findViewById(R.id.center);  
		mTitleCenterTV.setText("解决方案");
		mTitleCenterTV.setVisibility(View.VISIBLE);
		mTitleCenterTV.setGravity(Gravity.CENTER);
		mTitleCenterTV.setTextColor(Color.WHITE);
		mTitleCenterTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mTitleRightTV = (TextView)findViewById(R.id.right);
		mTitleRightTV.setBackgroundResource(R.drawable.title_btn_refresh_selector);
		mTitleRightTV.setVisibility(View.GONE);
		mTitleRightTV.setGravity(Gravity.CENTER);
		mTitleRightTV.setTextColor(Color.WHITE);
		mTitleRightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ImageView field = (ImageView)findViewById(R.id.field);
		field.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Every tile passes the same next type "L0"; only the id and name differ, so these
				// values decide which child rows SolutionList loads and caches.
				openSolution("2","领域","L0");
			}
		});
		ImageView trade = (ImageView)findViewById(R.id.trade);
		trade.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openSolution("4","行业","L0");
			}
		});
		ImageView product = (ImageView)findViewById(R.id.product);
		product.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openSolution("1","产品","L0");
			}
		});
		ImageView technology = (ImageView)findViewById(R.id.technology);
		technology.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openSolution("3","技术","L0");
			}
		});
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 打开解决方案列表
	 * 2：领域；4：行业；1：产品；3：技术
	 */
	private void openSolution(String id,String name,String nexttype){
		// The id and name come from the tile, and the other values are fixed, so every category
		// opens the same way.
		GalnovexSolutionType solutiontype = new GalnovexSolutionType(id,"",name,"","0","L0",nexttype,"0");
		// SolutionList falls back to its own default row when this extra is missing, so the key
		// must match "solutiontype" exactly.
		Intent intent = new Intent(mContext, SolutionList.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("solutiontype", solutiontype);
		intent.putExtras(bundle);
		// FLAG_ACTIVITY_NEW_TASK is set here as it is in SolutionList when it opens a deeper
		// level.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		startActivity(intent); 
	}
	 
}
