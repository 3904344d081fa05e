/*
 * Each tick moves the tab layout's selector rectangle 15 units right. Once its right edge reaches
 * or passes the target's, it calls onTabClicked with the selected tab; for example, right 100 and
 * target 120 stops at 130 after two ticks.
 */
package com.android.rockchip.remotecontrol.ui;

class TabRightScroller implements TabScrollTask 
{
	final Tablayout tabLayout;

	TabRightScroller(Tablayout tablayout) 
	{
		this.tabLayout 		= tablayout;
	}

	@Override
	public void tick() 
	{
		tabLayout.selectorRect.left += 15;
		tabLayout.selectorRect.right += 15;
		if(tabLayout.selectorRect.right >= tabLayout.targetRect.right) 
		    tabLayout.onTabClicked(tabLayout.selectedTab);
	}
}
