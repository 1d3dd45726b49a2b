/*
 * Returns a fixed address carrying lmid 334 and builds a page for each lmid: 337 gets
 * ListTalkaboutFragment, 336 gets the bannerless HomepageFragment_novp, and any other id gets
 * HomepageFragment.
 */
package com.smart.nettv.fragment;

import com.telrofen.fragment.SmartFragment;

public class Information_newFragment extends ColFragment<SmartFragment> {

	
	
	private String newurl;

	public String getNewurl() {
		return newurl;
	}

	public void setNewurl(String newurl) {
		this.newurl = newurl;
	}
	@Override
	protected String getUrl() {
		return "http://api.example/do/firststage_myapi/xwlm.php?lmid=334";
	}
	@Override
	protected SmartFragment getFragment(int lmid,String title) {
		if(lmid==337)
		{
			return ListTalkaboutFragment.createFragment(lmid,title);
		}
		else if(lmid==336)
		{
			return HomepageFragment_novp.createFragment(lmid,title);
		}
		else
		{
			return HomepageFragment.createFragment(lmid,title);
		}
		
	}
}
