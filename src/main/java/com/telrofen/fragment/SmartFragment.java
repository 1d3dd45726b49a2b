package com.telrofen.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrofen.view.ShowFailView;

/**
 * Base of the app's pages. Subclasses inflate mRootView in onCreateView (once, it is kept for
 * the fragment's life) and end with super.onCreateView, which wraps it in a ShowFailView.
 * startGetData runs once, when the view exists and the page is visible to the user (onResume,
 * or setUserVisibleHint(true) for pages of a ViewPager); tapping the failure image runs it again.
 */
public abstract class SmartFragment extends Fragment {
	protected View mRootView;
	/** true while the first startGetData is still to come. */
	protected boolean isInit;
	/** true once mRootView has been created; it is reused when the view is created again. */
	protected boolean isCreate = false;
	private ShowFailView mFailView;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so a view rebuilt for the same fragment does not load again, but a new
		// fragment does.
		isInit = true;
	}

	/**
	 * Subclasses must set mRootView before calling this, because it is used without a null check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The kept root view may still hang in the previous wrapper.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		mFailView = new ShowFailView(getActivity());
		mFailView.addDateView(mRootView, new ShowFailView.CallBackListener() {
			@Override
			public void failBgOnClick() {
				startGetData();
			}
		});
		isCreate = true;
		return mFailView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Outside a ViewPager the hint stays true, so resuming is what starts the first load.
		if (getUserVisibleHint()) {
			firstGetData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can arrive before onCreateView. firstGetData then waits, and onResume does the
		// load.
		if (isVisibleToUser) {
			firstGetData();
		}
	}

	private void firstGetData() {
		// Both flags are needed: the view has to exist and the first load must not have run yet.
		if (isInit && isCreate) {
			isInit = false;
			startGetData();
		}
	}

	protected abstract void startGetData();

	protected void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("正在加载...");
		}
		// One dialog per fragment, reused each time it is shown.
		mProgressDialog.show();
	}

	/** Also called by refreshes that never showed the dialog. */
	protected void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/** Covers the page with the failure image until it is tapped. */
	protected void showLoadFail() {
		// Pages that return mRootView themselves have no wrapper.
		if (mFailView != null) {
			mFailView.showLoadFail();
		}
	}
}
