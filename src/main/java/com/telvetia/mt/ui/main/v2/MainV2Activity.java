package com.telvetia.mt.ui.main.v2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import annotations.Nullable;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;

/**
 * Activity that only inflates the main_v2 layout; initData does nothing, so saved state is
 * ignored.
 */
public final class MainV2Activity extends AppBaseActivity
{
	@Override
	@SuppressLint("MissingInflatedId")
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_v2);
	}
	
	@Override
	protected void initData(@Nullable Bundle savedInstanceState)
	{
		
	}
}
